package com.miletor.shotclassifier.achievements;

public final class R {
	
	/**Integer resources**/
	public static final class integer {
		public static final int achievements_shots_taken_JR_1_level = 2131296391;
		public static final int achievements_shots_taken_JR_1_difficulty = 2131296390;
		
		public static final int achievements_shots_taken_JR_10_level = 2131296389;
		public static final int achievements_shots_taken_JR_10_difficulty = 2131296388;
		
		public static final int achievements_shots_taken_JR_100_level = 2131296387;
		public static final int achievements_shots_taken_JR_100_difficulty = 2131296386;
		
		public static final int achievements_shots_taken_JR_1000_level = 2131296385;
		public static final int achievements_shots_taken_JR_1000_difficulty = 2131296384;
		
		public static final int achievements_shots_taken_JR_10000_level = 2131296383;
		public static final int achievements_shots_taken_JR_10000_difficulty = 2131296382;
		
		public static final int achievements_shots_taken_JR_50_level = 2131296397;
		public static final int achievements_shots_taken_JR_50_difficulty = 2131296396;
		
		public static final int achievements_shots_taken_JR_500_level = 2131296395;
		public static final int achievements_shots_taken_JR_500_difficulty = 2131296394;
		
		public static final int achievements_shots_taken_JR_5000_level = 2131296393;
		public static final int achievements_shots_taken_JR_5000_difficulty = 2131296392;
		
		
		public static final int achievements_shots_made_FR_1_level = 2131296319;
		public static final int achievements_shots_made_FR_1_difficulty = 2131296318;
		
		public static final int achievements_shots_made_FR_10_level = 2131296317;
		public static final int achievements_shots_made_FR_10_difficulty = 2131296316;
		
		public static final int achievements_shots_made_FR_100_level = 2131296315;
		public static final int achievements_shots_made_FR_100_difficulty = 2131296314;
		
		public static final int achievements_shots_made_FR_1000_level = 2131296313;
		public static final int achievements_shots_made_FR_1000_difficulty = 2131296312;
		
		public static final int achievements_shots_made_FR_10000_level = 2131296311;
		public static final int achievements_shots_made_FR_10000_difficulty = 2131296310;
		
		public static final int achievements_shots_made_FR_50_level = 2131296329;
		public static final int achievements_shots_made_FR_50_difficulty = 2131296328;
		
        public static final int achievements_shots_made_FR_500_level = 2131296327;
		public static final int achievements_shots_made_FR_500_difficulty = 2131296326;
		
		public static final int achievements_shots_made_FR_5000_level = 2131296325;
		public static final int achievements_shots_made_FR_5000_difficulty = 2131296324;
		
		public static final int achievements_shots_made_FR_25000_level = 2131296321;
		public static final int achievements_shots_made_FR_25000_difficulty = 2131296320;
		
		public static final int achievements_shots_made_FR_50000_level = 2131296323;
		public static final int achievements_shots_made_FR_50000_difficulty = 2131296322;
		
		
		public static final int achievements_shots_taken_FR_1_level = 2131296355;
		public static final int achievements_shots_taken_FR_1_difficulty = 2131296354;
		
		public static final int achievements_shots_taken_FR_10_level = 2131296353;
		public static final int achievements_shots_taken_FR_10_difficulty = 2131296352;
		
		public static final int achievements_shots_taken_FR_100_level = 2131296351;
		public static final int achievements_shots_taken_FR_100_difficulty = 2131296350;
			
		public static final int achievements_shots_taken_FR_1000_level = 2131296349;
		public static final int achievements_shots_taken_FR_1000_difficulty = 2131296348;
			
		public static final int achievements_shots_taken_FR_10000_level = 2131296347;
		public static final int achievements_shots_taken_FR_10000_difficulty = 2131296346;
			
		public static final int achievements_shots_taken_FR_50_level = 2131296365;
		public static final int achievements_shots_taken_FR_50_difficulty = 2131296364;
		
		public static final int achievements_shots_taken_FR_500_level = 2131296363;
		public static final int achievements_shots_taken_FR_500_difficulty = 2131296362;
		
		public static final int achievements_shots_taken_FR_5000_level = 2131296361;
		public static final int achievements_shots_taken_FR_5000_difficulty = 2131296360;
		
		public static final int achievements_shots_taken_FR_25000_level = 2131296357;
		public static final int achievements_shots_taken_FR_25000_difficulty = 2131296356;
		
		public static final int achievements_shots_taken_FR_50000_level = 2131296359;
		public static final int achievements_shots_taken_FR_50000_difficulty = 2131296358;
		
		
		public static final int achievements_shots_made_FT_1_level = 2131296339;
		public static final int achievements_shots_made_FT_1_difficulty = 2131296338;
		
		public static final int achievements_shots_made_FT_10_level = 2131296337;
		public static final int achievements_shots_made_FT_10_difficulty = 2131296336;
		
		public static final int achievements_shots_made_FT_100_level = 2131296335;
		public static final int achievements_shots_made_FT_100_difficulty = 2131296334;
			
		public static final int achievements_shots_made_FT_1000_level = 2131296333;
		public static final int achievements_shots_made_FT_1000_difficulty = 2131296332;
			
		public static final int achievements_shots_made_FT_10000_level = 2131296331;
		public static final int achievements_shots_made_FT_10000_difficulty = 2131296330;
			
		public static final int achievements_shots_made_FT_50_level = 2131296345;
		public static final int achievements_shots_made_FT_50_difficulty = 2131296344;
		
		public static final int achievements_shots_made_FT_500_level = 2131296343;
		public static final int achievements_shots_made_FT_500_difficulty = 2131296342;
		
		public static final int achievements_shots_made_FT_5000_level = 2131296341;
		public static final int achievements_shots_made_FT_5000_difficulty = 2131296340;
		
		
		
		public static final int achievements_shots_taken_FT_1_level = 2131296375;
		public static final int achievements_shots_taken_FT_1_difficulty = 2131296374;
		
		public static final int achievements_shots_taken_FT_10_level = 2131296373;
		public static final int achievements_shots_taken_FT_10_difficulty = 2131296372;
		
		public static final int achievements_shots_taken_FT_100_level = 2131296371;
		public static final int achievements_shots_taken_FT_100_difficulty = 2131296370;
			
		public static final int achievements_shots_taken_FT_1000_level = 2131296369;
		public static final int achievements_shots_taken_FT_1000_difficulty = 2131296368;
			
		public static final int achievements_shots_taken_FT_10000_level = 2131296367;
		public static final int achievements_shots_taken_FT_10000_difficulty = 2131296366;
			
		public static final int achievements_shots_taken_FT_50_level = 2131296381;
		public static final int achievements_shots_taken_FT_50_difficulty = 2131296380;
		
		public static final int achievements_shots_taken_FT_500_level = 2131296379;
		public static final int achievements_shots_taken_FT_500_difficulty = 2131296378;
		
		public static final int achievements_shots_taken_FT_5000_level = 2131296377;
		public static final int achievements_shots_taken_FT_5000_difficulty = 2131296376;
		
		
		public static final int achievements_scored_10_in_gt_level = 2131296293;
		public static final int achievements_scored_10_in_gt_difficulty = 2131296292;
		
		public static final int achievements_scored_15_in_gt_level = 2131296295;
		public static final int achievements_scored_15_in_gt_difficulty = 2131296294;
		
		public static final int achievements_scored_20_in_gt_level = 2131296297;
		public static final int achievements_scored_20_in_gt_difficulty = 2131296296;
			
		public static final int achievements_scored_25_in_gt_level = 2131296299;
		public static final int achievements_scored_25_in_gt_difficulty = 2131296298;
			
		public static final int achievements_scored_30_in_gt_level = 2131296301;
		public static final int achievements_scored_30_in_gt_difficulty = 2131296300;
			
		public static final int achievements_scored_35_in_gt_level = 2131296303;
		public static final int achievements_scored_35_in_gt_difficulty = 2131296302;
		
		public static final int achievements_scored_40_in_gt_level = 2131296305;
		public static final int achievements_scored_40_in_gt_difficulty = 2131296304;
		
        public static final int achievements_scored_45_in_gt_level = 2131296307;
		public static final int achievements_scored_45_in_gt_difficulty = 2131296306;
		
		public static final int achievements_scored_50_in_gt_level = 2131296309;
		public static final int achievements_scored_50_in_gt_difficulty = 2131296308;
		
		
		public static final int achievements_played_buzzer_beater_for_beginner_1_level = 2131296269;
		public static final int achievements_played_buzzer_beater_for_beginner_1_difficulty = 2131296268;
		
		public static final int achievements_played_buzzer_beater_for_beginner_2_level = 2131296271;
		public static final int achievements_played_buzzer_beater_for_beginner_2_difficulty = 2131296270;
		
		public static final int achievements_played_buzzer_beater_for_beginner_3_level = 2131296273;
		public static final int achievements_played_buzzer_beater_for_beginner_3_difficulty = 2131296272;
		
		public static final int achievements_played_buzzer_beater_for_beginner_4_level = 2131296275;
		public static final int achievements_played_buzzer_beater_for_beginner_4_difficulty = 2131296274;
		
		public static final int achievements_played_buzzer_beater_for_beginner_5_level = 2131296277;
		public static final int achievements_played_buzzer_beater_for_beginner_5_difficulty = 2131296276;
		
		public static final int achievements_played_buzzer_beater_for_beginner_6_level = 2131296279;
		public static final int achievements_played_buzzer_beater_for_beginner_6_difficulty = 2131296278;
		
		
		public static final int achievements_played_buzzer_beater_for_intermediate_7_level = 2131296287;
		public static final int achievements_played_buzzer_beater_for_intermediate_7_difficulty = 2131296286;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_8_level = 2131296289;
		public static final int achievements_played_buzzer_beater_for_intermediate_8_difficulty = 2131296288;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_9_level = 2131296291;
		public static final int achievements_played_buzzer_beater_for_intermediate_9_difficulty = 2131296290;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_10_level = 2131296281;
		public static final int achievements_played_buzzer_beater_for_intermediate_10_difficulty = 2131296280;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_11_level = 2131296283;
		public static final int achievements_played_buzzer_beater_for_intermediate_11_difficulty = 2131296282;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_12_level = 2131296285;
		public static final int achievements_played_buzzer_beater_for_intermediate_12_difficulty = 2131296284;
		
		
		public static final int achievements_played_buzzer_beater_for_advanced_13_level = 2131296257;
		public static final int achievements_played_buzzer_beater_for_advanced_13_difficulty = 2131296256;
		
		public static final int achievements_played_buzzer_beater_for_advanced_14_level = 2131296259;
		public static final int achievements_played_buzzer_beater_for_advanced_14_difficulty = 2131296258;
		
		public static final int achievements_played_buzzer_beater_for_advanced_15_level = 2131296261;
		public static final int achievements_played_buzzer_beater_for_advanced_15_difficulty = 2131296260;
		
		public static final int achievements_played_buzzer_beater_for_advanced_16_level = 2131296263;
		public static final int achievements_played_buzzer_beater_for_advanced_16_difficulty = 2131296262;
		
		public static final int achievements_played_buzzer_beater_for_advanced_17_level = 2131296265;
		public static final int achievements_played_buzzer_beater_for_advanced_17_difficulty = 2131296264;
		
		public static final int achievements_played_buzzer_beater_for_advanced_18_level = 2131296267;
		public static final int achievements_played_buzzer_beater_for_advanced_18_difficulty = 2131296266;
		
		
		public static final int achievements_won_gt_for_times_in_beginner_1_level = 2131296407;
		public static final int achievements_won_gt_for_times_in_beginner_1_difficulty = 2131296406;
		
		public static final int achievements_won_gt_for_times_in_beginner_2_level = 2131296409;
		public static final int achievements_won_gt_for_times_in_beginner_2_difficulty = 2131296408;
		
		public static final int achievements_won_gt_for_times_in_beginner_3_level = 2131296411;
		public static final int achievements_won_gt_for_times_in_beginner_3_difficulty = 2131296410;
		
		public static final int achievements_won_gt_for_times_in_beginner_4_level = 2131296413;
		public static final int achievements_won_gt_for_times_in_beginner_4_difficulty = 2131296412;
		
		
		public static final int achievements_won_gt_for_times_in_intermediate_5_level = 2131296415;
		public static final int achievements_won_gt_for_times_in_intermediate_5_difficulty = 2131296414;
		
		public static final int achievements_won_gt_for_times_in_intermediate_6_level = 2131296417;
		public static final int achievements_won_gt_for_times_in_intermediate_6_difficulty = 2131296416;
		
		public static final int achievements_won_gt_for_times_in_intermediate_7_level = 2131296419;
		public static final int achievements_won_gt_for_times_in_intermediate_7_difficulty = 2131296418;
		
		public static final int achievements_won_gt_for_times_in_intermediate_8_level = 2131296421;
		public static final int achievements_won_gt_for_times_in_intermediate_8_difficulty = 2131296420;
		
		
		public static final int achievements_won_gt_for_times_in_advanced_9_level = 2131296405;
		public static final int achievements_won_gt_for_times_in_advanced_9_difficulty = 2131296404;
		
		public static final int achievements_won_gt_for_times_in_advanced_10_level = 2131296399;
		public static final int achievements_won_gt_for_times_in_advanced_10_difficulty = 2131296398;
		
		public static final int achievements_won_gt_for_times_in_advanced_11_level = 2131296401;
		public static final int achievements_won_gt_for_times_in_advanced_11_difficulty = 2131296400;
		
		public static final int achievements_won_gt_for_times_in_advanced_12_level = 2131296403;
		public static final int achievements_won_gt_for_times_in_advanced_12_difficulty = 2131296402;
	}
	
	/**Bool resources**/
	public static final class bool {
		public static final int achievements_shots_taken_JR_1_value = 2130968643;
		
		public static final int achievements_shots_taken_JR_10_value = 2130968642;
		
		public static final int achievements_shots_taken_JR_100_value = 2130968641;
		
		public static final int achievements_shots_taken_JR_1000_value = 2130968640;
		
		public static final int achievements_shots_taken_JR_10000_value = 2130968639;
		
		public static final int achievements_shots_taken_JR_50_value = 2130968646;
		
		public static final int achievements_shots_taken_JR_500_value = 2130968645;
		
		public static final int achievements_shots_taken_JR_5000_value = 2130968644;
		
		public static final int achievements_shots_made_FR_1_value = 2130968607;
		
		public static final int achievements_shots_made_FR_10_value = 2130968606;
		
		public static final int achievements_shots_made_FR_100_value = 2130968605;
		
		public static final int achievements_shots_made_FR_1000_value = 2130968604;
		
		public static final int achievements_shots_made_FR_10000_value = 2130968603;
		
		public static final int achievements_shots_made_FR_50_value = 2130968612;
		
		public static final int achievements_shots_made_FR_500_value = 2130968611;
		
		public static final int achievements_shots_made_FR_5000_value = 2130968610;
		
		public static final int achievements_shots_made_FR_25000_value = 2130968608;
		
		public static final int achievements_shots_made_FR_50000_value = 2130968609;
		
		public static final int achievements_shots_taken_FR_1_value = 2130968625;
		
		public static final int achievements_shots_taken_FR_10_value = 2130968624;
		
		public static final int achievements_shots_taken_FR_100_value = 2130968623;
		
		public static final int achievements_shots_taken_FR_1000_value = 2130968622;
		
		public static final int achievements_shots_taken_FR_10000_value = 2130968621;
		
		public static final int achievements_shots_taken_FR_50_value = 2130968630;
		
		public static final int achievements_shots_taken_FR_500_value = 2130968629;
		
		public static final int achievements_shots_taken_FR_5000_value = 2130968628;
		
		public static final int achievements_shots_taken_FR_25000_value = 2130968626;
		
		public static final int achievements_shots_taken_FR_50000_value = 2130968627;
		
		
		public static final int achievements_shots_made_FT_1_value = 2130968617;
		
		public static final int achievements_shots_made_FT_10_value = 2130968616;
		
		public static final int achievements_shots_made_FT_100_value = 2130968615;
		
		public static final int achievements_shots_made_FT_1000_value = 2130968614;
		
		public static final int achievements_shots_made_FT_10000_value = 2130968613;
		
		public static final int achievements_shots_made_FT_50_value = 2130968620;
		
		public static final int achievements_shots_made_FT_500_value = 2130968619;
		
		public static final int achievements_shots_made_FT_5000_value = 2130968618;
		
		public static final int achievements_shots_taken_FT_1_value = 2130968635;
		
		public static final int achievements_shots_taken_FT_10_value = 2130968634;
		
		public static final int achievements_shots_taken_FT_100_value = 2130968633;
		
		public static final int achievements_shots_taken_FT_1000_value = 2130968632;
		
		public static final int achievements_shots_taken_FT_10000_value = 2130968631;
		
		public static final int achievements_shots_taken_FT_50_value = 2130968638;
		
		public static final int achievements_shots_taken_FT_500_value = 2130968637;
		
		public static final int achievements_shots_taken_FT_5000_value = 2130968636;
		
		
		public static final int achievements_scored_10_in_gt_value  = 2130968594;
		
		public static final int achievements_scored_15_in_gt_value  = 2130968595;
		
		public static final int achievements_scored_20_in_gt_value  = 2130968596;
		
		public static final int achievements_scored_25_in_gt_value  = 2130968597;
		
		public static final int achievements_scored_30_in_gt_value  = 2130968598;
		
		public static final int achievements_scored_35_in_gt_value  = 2130968599;
		
		public static final int achievements_scored_40_in_gt_value  = 2130968600;
		
		public static final int achievements_scored_45_in_gt_value  = 2130968601;
		
		public static final int achievements_scored_50_in_gt_value  = 2130968602;
		
		public static final int achievements_played_buzzer_beater_for_beginner_1_value = 2130968582;
		
		public static final int achievements_played_buzzer_beater_for_beginner_2_value = 2130968583;
		
		public static final int achievements_played_buzzer_beater_for_beginner_3_value = 2130968584;
		
		public static final int achievements_played_buzzer_beater_for_beginner_4_value = 2130968585;
		
		public static final int achievements_played_buzzer_beater_for_beginner_5_value = 2130968586;
		
		public static final int achievements_played_buzzer_beater_for_beginner_6_value = 2130968587;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_7_value = 2130968591;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_8_value = 2130968592;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_9_value = 2130968593;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_10_value = 2130968588;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_11_value = 2130968589;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_12_value = 2130968590;
		
		public static final int achievements_played_buzzer_beater_for_advanced_13_value = 2130968576;
		
		public static final int achievements_played_buzzer_beater_for_advanced_14_value = 2130968577;
		
		public static final int achievements_played_buzzer_beater_for_advanced_15_value = 2130968578;
		
		public static final int achievements_played_buzzer_beater_for_advanced_16_value = 2130968579;
		
		public static final int achievements_played_buzzer_beater_for_advanced_17_value = 2130968580;
		
		public static final int achievements_played_buzzer_beater_for_advanced_18_value = 2130968581;
		
		public static final int achievements_won_gt_for_times_in_beginner_1_value = 2130968651;
		
		public static final int achievements_won_gt_for_times_in_beginner_2_value = 2130968652;
		
		public static final int achievements_won_gt_for_times_in_beginner_3_value = 2130968653;
		
		public static final int achievements_won_gt_for_times_in_beginner_4_value = 2130968654;
		
		public static final int achievements_won_gt_for_times_in_intermediate_5_value = 2130968655;
		
		public static final int achievements_won_gt_for_times_in_intermediate_6_value = 2130968656;
		
		public static final int achievements_won_gt_for_times_in_intermediate_7_value = 2130968657;
		
		public static final int achievements_won_gt_for_times_in_intermediate_8_value = 2130968658;
		
		public static final int achievements_won_gt_for_times_in_advanced_9_value = 2130968650;
		
		public static final int achievements_won_gt_for_times_in_advanced_10_value = 2130968647;
		
		public static final int achievements_won_gt_for_times_in_advanced_11_value = 2130968648;
		
		public static final int achievements_won_gt_for_times_in_advanced_12_value = 2130968649;
	}
	
	/**String resources**/
	public static final class string {
		
		public static final int achievements_shots_taken_JR_1_name = 2131624758;
		public static final int achievements_shots_taken_JR_1_goal = 2131624756;
		public static final int achievements_shots_taken_JR_1_module = 2131624757;
		public static final int achievements_shots_taken_JR_1_type = 2131624759;
		
		public static final int achievements_shots_taken_JR_10_name = 2131624754;
		public static final int achievements_shots_taken_JR_10_goal = 2131624752;
		public static final int achievements_shots_taken_JR_10_module = 2131624753;
		public static final int achievements_shots_taken_JR_10_type = 2131624755;
		
		public static final int achievements_shots_taken_JR_100_name = 2131624750;
		public static final int achievements_shots_taken_JR_100_goal = 2131624748;
		public static final int achievements_shots_taken_JR_100_module = 2131624749;
		public static final int achievements_shots_taken_JR_100_type = 2131624751;
		
		public static final int achievements_shots_taken_JR_1000_name = 2131624746;
		public static final int achievements_shots_taken_JR_1000_goal = 2131624744;
		public static final int achievements_shots_taken_JR_1000_module = 2131624745;
		public static final int achievements_shots_taken_JR_1000_type = 2131624747;
		
		public static final int achievements_shots_taken_JR_10000_name = 2131624742;
		public static final int achievements_shots_taken_JR_10000_goal = 2131624740;
		public static final int achievements_shots_taken_JR_10000_module = 2131624741;
		public static final int achievements_shots_taken_JR_10000_type = 2131624743;
		
		public static final int achievements_shots_taken_JR_50_name = 2131624770;
		public static final int achievements_shots_taken_JR_50_goal = 2131624768;
		public static final int achievements_shots_taken_JR_50_module = 2131624769;
		public static final int achievements_shots_taken_JR_50_type = 2131624771;
		
		public static final int achievements_shots_taken_JR_500_name = 2131624766;
		public static final int achievements_shots_taken_JR_500_goal = 2131624764;
		public static final int achievements_shots_taken_JR_500_module = 2131624765;
		public static final int achievements_shots_taken_JR_500_type = 2131624767;
		
		public static final int achievements_shots_taken_JR_5000_name = 2131624762;
		public static final int achievements_shots_taken_JR_5000_goal = 2131624760;
		public static final int achievements_shots_taken_JR_5000_module = 2131624761;
		public static final int achievements_shots_taken_JR_5000_type = 2131624763;
		
		public static final int achievements_shots_made_FR_1_name = 2131624614;
		public static final int achievements_shots_made_FR_1_goal = 2131624612;
		public static final int achievements_shots_made_FR_1_module = 2131624613;
		public static final int achievements_shots_made_FR_1_type = 2131624615;
		
		public static final int achievements_shots_made_FR_10_name = 2131624610;
		public static final int achievements_shots_made_FR_10_goal = 2131624608;
		public static final int achievements_shots_made_FR_10_module = 2131624609;
		public static final int achievements_shots_made_FR_10_type = 2131624611;
		
		public static final int achievements_shots_made_FR_100_name = 2131624606;
		public static final int achievements_shots_made_FR_100_goal = 2131624604;
		public static final int achievements_shots_made_FR_100_module = 2131624605;
		public static final int achievements_shots_made_FR_100_type = 2131624607;
		
		public static final int achievements_shots_made_FR_1000_name = 2131624602;
		public static final int achievements_shots_made_FR_1000_goal = 2131624600;
		public static final int achievements_shots_made_FR_1000_module = 2131624601;
		public static final int achievements_shots_made_FR_1000_type = 2131624603;
		
		public static final int achievements_shots_made_FR_10000_name = 2131624598;
		public static final int achievements_shots_made_FR_10000_goal = 2131624596;
		public static final int achievements_shots_made_FR_10000_module = 2131624597;
		public static final int achievements_shots_made_FR_10000_type = 2131624599;
		
		public static final int achievements_shots_made_FR_50_name = 2131624634;
		public static final int achievements_shots_made_FR_50_goal = 2131624632;
		public static final int achievements_shots_made_FR_50_module = 2131624633;
		public static final int achievements_shots_made_FR_50_type = 2131624635;
		
		public static final int achievements_shots_made_FR_500_name = 2131624630;
		public static final int achievements_shots_made_FR_500_goal = 2131624628;
		public static final int achievements_shots_made_FR_500_module = 2131624629;
		public static final int achievements_shots_made_FR_500_type = 2131624631;
		
		public static final int achievements_shots_made_FR_5000_name = 2131624626;
		public static final int achievements_shots_made_FR_5000_goal = 2131624624;
		public static final int achievements_shots_made_FR_5000_module = 2131624625;
		public static final int achievements_shots_made_FR_5000_type = 2131624627;
		
		public static final int achievements_shots_made_FR_25000_name = 2131624618;
		public static final int achievements_shots_made_FR_25000_goal = 2131624616;
		public static final int achievements_shots_made_FR_25000_module = 2131624617;
		public static final int achievements_shots_made_FR_25000_type = 2131624619;
		
		public static final int achievements_shots_made_FR_50000_name = 2131624622;
		public static final int achievements_shots_made_FR_50000_goal = 2131624620;
		public static final int achievements_shots_made_FR_50000_module = 2131624621;
		public static final int achievements_shots_made_FR_50000_type = 2131624623;
		
		public static final int achievements_shots_taken_FR_1_name = 2131624686;
		public static final int achievements_shots_taken_FR_1_goal = 2131624684;
		public static final int achievements_shots_taken_FR_1_module = 2131624685;
		public static final int achievements_shots_taken_FR_1_type = 2131624687;
		
		public static final int achievements_shots_taken_FR_10_name = 2131624682;
		public static final int achievements_shots_taken_FR_10_goal = 2131624680;
		public static final int achievements_shots_taken_FR_10_module = 2131624681;
		public static final int achievements_shots_taken_FR_10_type = 2131624683;
		
		public static final int achievements_shots_taken_FR_100_name = 2131624678;
		public static final int achievements_shots_taken_FR_100_goal = 2131624676;
		public static final int achievements_shots_taken_FR_100_module = 2131624677;
		public static final int achievements_shots_taken_FR_100_type = 2131624679;
		
		public static final int achievements_shots_taken_FR_1000_name = 2131624674;
		public static final int achievements_shots_taken_FR_1000_goal = 2131624672;
		public static final int achievements_shots_taken_FR_1000_module = 2131624673;
		public static final int achievements_shots_taken_FR_1000_type = 2131624675;
		
		public static final int achievements_shots_taken_FR_10000_name = 2131624670;
		public static final int achievements_shots_taken_FR_10000_goal = 2131624668;
		public static final int achievements_shots_taken_FR_10000_module = 2131624669;
		public static final int achievements_shots_taken_FR_10000_type = 2131624671;
		
		public static final int achievements_shots_taken_FR_50_name = 2131624706;
		public static final int achievements_shots_taken_FR_50_goal = 2131624704;
		public static final int achievements_shots_taken_FR_50_module = 2131624705;
		public static final int achievements_shots_taken_FR_50_type = 2131624707;
		
		public static final int achievements_shots_taken_FR_500_name = 2131624702;
		public static final int achievements_shots_taken_FR_500_goal = 2131624700;
		public static final int achievements_shots_taken_FR_500_module = 2131624701;
		public static final int achievements_shots_taken_FR_500_type = 2131624703;
		
		public static final int achievements_shots_taken_FR_5000_name = 2131624698;
		public static final int achievements_shots_taken_FR_5000_goal = 2131624696;
		public static final int achievements_shots_taken_FR_5000_module = 2131624697;
		public static final int achievements_shots_taken_FR_5000_type = 2131624699;
		
		public static final int achievements_shots_taken_FR_25000_name = 2131624690;
		public static final int achievements_shots_taken_FR_25000_goal = 2131624688;
		public static final int achievements_shots_taken_FR_25000_module = 2131624689;
		public static final int achievements_shots_taken_FR_25000_type = 2131624691;
		
		public static final int achievements_shots_taken_FR_50000_name = 2131624694;
		public static final int achievements_shots_taken_FR_50000_goal = 2131624692;
		public static final int achievements_shots_taken_FR_50000_module = 2131624693;
		public static final int achievements_shots_taken_FR_50000_type = 2131624695;
		
		
		public static final int achievements_shots_made_FT_1_name = 2131624654;
		public static final int achievements_shots_made_FT_1_goal = 2131624652;
		public static final int achievements_shots_made_FT_1_module = 2131624653;
		public static final int achievements_shots_made_FT_1_type = 2131624655;
		
		public static final int achievements_shots_made_FT_10_name = 2131624650;
		public static final int achievements_shots_made_FT_10_goal = 2131624648;
		public static final int achievements_shots_made_FT_10_module = 2131624649;
		public static final int achievements_shots_made_FT_10_type = 2131624651;
		
		public static final int achievements_shots_made_FT_100_name = 2131624646;
		public static final int achievements_shots_made_FT_100_goal = 2131624644;
		public static final int achievements_shots_made_FT_100_module = 2131624645;
		public static final int achievements_shots_made_FT_100_type = 2131624647;
		
		public static final int achievements_shots_made_FT_1000_name = 2131624642;
		public static final int achievements_shots_made_FT_1000_goal = 2131624640;
		public static final int achievements_shots_made_FT_1000_module = 2131624641;
		public static final int achievements_shots_made_FT_1000_type = 2131624643;
		
		public static final int achievements_shots_made_FT_10000_name = 2131624638;
		public static final int achievements_shots_made_FT_10000_goal = 2131624636;
		public static final int achievements_shots_made_FT_10000_module = 2131624637;
		public static final int achievements_shots_made_FT_10000_type = 2131624639;
		
		public static final int achievements_shots_made_FT_50_name = 2131624666;
		public static final int achievements_shots_made_FT_50_goal = 2131624664;
		public static final int achievements_shots_made_FT_50_module = 2131624665;
		public static final int achievements_shots_made_FT_50_type = 2131624667;
		
		public static final int achievements_shots_made_FT_500_name = 2131624662;
		public static final int achievements_shots_made_FT_500_goal = 2131624660;
		public static final int achievements_shots_made_FT_500_module = 2131624661;
		public static final int achievements_shots_made_FT_500_type = 2131624663;
		
		public static final int achievements_shots_made_FT_5000_name = 2131624658;
		public static final int achievements_shots_made_FT_5000_goal = 2131624656;
		public static final int achievements_shots_made_FT_5000_module = 2131624657;
		public static final int achievements_shots_made_FT_5000_type = 2131624659;
		
		
		public static final int achievements_shots_taken_FT_1_name = 2131624726;
		public static final int achievements_shots_taken_FT_1_goal = 2131624724;
		public static final int achievements_shots_taken_FT_1_module = 2131624725;
		public static final int achievements_shots_taken_FT_1_type = 2131624727;
		
		public static final int achievements_shots_taken_FT_10_name = 2131624722;
		public static final int achievements_shots_taken_FT_10_goal = 2131624720;
		public static final int achievements_shots_taken_FT_10_module = 2131624721;
		public static final int achievements_shots_taken_FT_10_type = 2131624723;
		
		public static final int achievements_shots_taken_FT_100_name = 2131624718;
		public static final int achievements_shots_taken_FT_100_goal = 2131624716;
		public static final int achievements_shots_taken_FT_100_module = 2131624717;
		public static final int achievements_shots_taken_FT_100_type = 2131624719;
		
		public static final int achievements_shots_taken_FT_1000_name = 2131624714;
		public static final int achievements_shots_taken_FT_1000_goal = 2131624712;
		public static final int achievements_shots_taken_FT_1000_module = 2131624713;
		public static final int achievements_shots_taken_FT_1000_type = 2131624715;
		
		public static final int achievements_shots_taken_FT_10000_name = 2131624710;
		public static final int achievements_shots_taken_FT_10000_goal = 2131624708;
		public static final int achievements_shots_taken_FT_10000_module = 2131624709;
		public static final int achievements_shots_taken_FT_10000_type = 2131624711;
		
		public static final int achievements_shots_taken_FT_50_name = 2131624738;
		public static final int achievements_shots_taken_FT_50_goal = 2131624736;
		public static final int achievements_shots_taken_FT_50_module = 2131624737;
		public static final int achievements_shots_taken_FT_50_type = 2131624739;
		
		public static final int achievements_shots_taken_FT_500_name = 2131624734;
		public static final int achievements_shots_taken_FT_500_goal = 2131624732;
		public static final int achievements_shots_taken_FT_500_module = 2131624733;
		public static final int achievements_shots_taken_FT_500_type = 2131624735;
		
		public static final int achievements_shots_taken_FT_5000_name = 2131624730;
		public static final int achievements_shots_taken_FT_5000_goal = 2131624728;
		public static final int achievements_shots_taken_FT_5000_module = 2131624729;
		public static final int achievements_shots_taken_FT_5000_type = 2131624731;
		
		
		public static final int achievements_scored_10_in_gt_name = 2131624562;
		public static final int achievements_scored_10_in_gt_goal = 2131624560;
		public static final int achievements_scored_10_in_gt_module = 2131624561;
		public static final int achievements_scored_10_in_gt_type = 2131624563;
		
		public static final int achievements_scored_15_in_gt_name = 2131624566;
		public static final int achievements_scored_15_in_gt_goal = 2131624564;
		public static final int achievements_scored_15_in_gt_module = 2131624565;
		public static final int achievements_scored_15_in_gt_type = 2131624567;
		
		public static final int achievements_scored_20_in_gt_name = 2131624570;
		public static final int achievements_scored_20_in_gt_goal = 2131624568;
		public static final int achievements_scored_20_in_gt_module = 2131624569;
		public static final int achievements_scored_20_in_gt_type = 2131624571;
		
		public static final int achievements_scored_25_in_gt_name = 2131624574;
		public static final int achievements_scored_25_in_gt_goal = 2131624572;
		public static final int achievements_scored_25_in_gt_module = 2131624573;
		public static final int achievements_scored_25_in_gt_type = 2131624575;
		
		public static final int achievements_scored_40_in_gt_name = 2131624586;
		public static final int achievements_scored_40_in_gt_goal = 2131624584;
		public static final int achievements_scored_40_in_gt_module = 2131624585;
		public static final int achievements_scored_40_in_gt_type = 2131624587;
		
		public static final int achievements_scored_45_in_gt_name = 2131624590;
		public static final int achievements_scored_45_in_gt_goal = 2131624588;
		public static final int achievements_scored_45_in_gt_module = 2131624589;
		public static final int achievements_scored_45_in_gt_type = 2131624591;
		
		public static final int achievements_scored_50_in_gt_name = 2131624594;
		public static final int achievements_scored_50_in_gt_goal = 2131624592;
		public static final int achievements_scored_50_in_gt_module = 2131624593;
		public static final int achievements_scored_50_in_gt_type = 2131624595;
		
		public static final int achievements_scored_30_in_gt_name = 2131624578;
		public static final int achievements_scored_30_in_gt_goal = 2131624576;
		public static final int achievements_scored_30_in_gt_module = 2131624577;
		public static final int achievements_scored_30_in_gt_type = 2131624579;
		
		public static final int achievements_scored_35_in_gt_name = 2131624582;
		public static final int achievements_scored_35_in_gt_goal = 2131624580;
		public static final int achievements_scored_35_in_gt_module = 2131624581;
		public static final int achievements_scored_35_in_gt_type = 2131624583;
		
		
		public static final int achievements_played_buzzer_beater_for_beginner_1_name = 2131624514;
		public static final int achievements_played_buzzer_beater_for_beginner_1_goal = 2131624512;
		public static final int achievements_played_buzzer_beater_for_beginner_1_module = 2131624513;
		public static final int achievements_played_buzzer_beater_for_beginner_1_type = 2131624515;
		
		public static final int achievements_played_buzzer_beater_for_beginner_2_name = 2131624518;
		public static final int achievements_played_buzzer_beater_for_beginner_2_goal = 2131624516;
		public static final int achievements_played_buzzer_beater_for_beginner_2_module = 2131624517;
		public static final int achievements_played_buzzer_beater_for_beginner_2_type = 2131624519;
		
		public static final int achievements_played_buzzer_beater_for_beginner_3_name = 2131624522;
		public static final int achievements_played_buzzer_beater_for_beginner_3_goal = 2131624520;
		public static final int achievements_played_buzzer_beater_for_beginner_3_module = 2131624521;
		public static final int achievements_played_buzzer_beater_for_beginner_3_type = 2131624523;
		
		public static final int achievements_played_buzzer_beater_for_beginner_4_name = 2131624526;
		public static final int achievements_played_buzzer_beater_for_beginner_4_goal = 2131624524;
		public static final int achievements_played_buzzer_beater_for_beginner_4_module = 2131624525;
		public static final int achievements_played_buzzer_beater_for_beginner_4_type = 2131624527;
		
		public static final int achievements_played_buzzer_beater_for_beginner_5_name = 2131624530;
		public static final int achievements_played_buzzer_beater_for_beginner_5_goal = 2131624528;
		public static final int achievements_played_buzzer_beater_for_beginner_5_module = 2131624529;
		public static final int achievements_played_buzzer_beater_for_beginner_5_type = 2131624531;
		
		public static final int achievements_played_buzzer_beater_for_beginner_6_name = 2131624534;
		public static final int achievements_played_buzzer_beater_for_beginner_6_goal = 2131624532;
		public static final int achievements_played_buzzer_beater_for_beginner_6_module = 2131624533;
		public static final int achievements_played_buzzer_beater_for_beginner_6_type = 2131624535;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_7_name = 2131624550;
		public static final int achievements_played_buzzer_beater_for_intermediate_7_goal = 2131624548;
		public static final int achievements_played_buzzer_beater_for_intermediate_7_module = 2131624549;
		public static final int achievements_played_buzzer_beater_for_intermediate_7_type = 2131624551;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_8_name = 2131624554;
		public static final int achievements_played_buzzer_beater_for_intermediate_8_goal = 2131624552;
		public static final int achievements_played_buzzer_beater_for_intermediate_8_module = 2131624553;
		public static final int achievements_played_buzzer_beater_for_intermediate_8_type = 2131624555;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_9_name = 2131624558;
		public static final int achievements_played_buzzer_beater_for_intermediate_9_goal = 2131624556;
		public static final int achievements_played_buzzer_beater_for_intermediate_9_module = 2131624557;
		public static final int achievements_played_buzzer_beater_for_intermediate_9_type = 2131624559;
		
        public static final int achievements_played_buzzer_beater_for_intermediate_10_name = 2131624538;
		public static final int achievements_played_buzzer_beater_for_intermediate_10_goal = 2131624536;
		public static final int achievements_played_buzzer_beater_for_intermediate_10_module = 2131624537;
		public static final int achievements_played_buzzer_beater_for_intermediate_10_type = 2131624539;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_11_name = 2131624542;
		public static final int achievements_played_buzzer_beater_for_intermediate_11_goal = 2131624540;
		public static final int achievements_played_buzzer_beater_for_intermediate_11_module = 2131624541;
		public static final int achievements_played_buzzer_beater_for_intermediate_11_type = 2131624543;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_12_name = 2131624546;
		public static final int achievements_played_buzzer_beater_for_intermediate_12_goal = 2131624544;
		public static final int achievements_played_buzzer_beater_for_intermediate_12_module = 2131624545;
		public static final int achievements_played_buzzer_beater_for_intermediate_12_type = 2131624547;
		
		
		public static final int achievements_played_buzzer_beater_for_advanced_13_name = 2131624490;
		public static final int achievements_played_buzzer_beater_for_advanced_13_goal = 2131624488;
		public static final int achievements_played_buzzer_beater_for_advanced_13_module = 2131624489;
		public static final int achievements_played_buzzer_beater_for_advanced_13_type = 2131624491;
		
		public static final int achievements_played_buzzer_beater_for_advanced_14_name = 2131624494;
		public static final int achievements_played_buzzer_beater_for_advanced_14_goal = 2131624492;
		public static final int achievements_played_buzzer_beater_for_advanced_14_module = 2131624493;
		public static final int achievements_played_buzzer_beater_for_advanced_14_type = 2131624495;
		
		public static final int achievements_played_buzzer_beater_for_advanced_15_name = 2131624498;
		public static final int achievements_played_buzzer_beater_for_advanced_15_goal = 2131624496;
		public static final int achievements_played_buzzer_beater_for_advanced_15_module = 2131624497;
		public static final int achievements_played_buzzer_beater_for_advanced_15_type = 2131624499;
		
		public static final int achievements_played_buzzer_beater_for_advanced_16_name = 2131624502;
		public static final int achievements_played_buzzer_beater_for_advanced_16_goal = 2131624500;
		public static final int achievements_played_buzzer_beater_for_advanced_16_module = 2131624501;
		public static final int achievements_played_buzzer_beater_for_advanced_16_type = 2131624503;
		
		public static final int achievements_played_buzzer_beater_for_advanced_17_name = 2131624506;
		public static final int achievements_played_buzzer_beater_for_advanced_17_goal = 2131624504;
		public static final int achievements_played_buzzer_beater_for_advanced_17_module = 2131624505;
		public static final int achievements_played_buzzer_beater_for_advanced_17_type = 2131624507;
		
		public static final int achievements_played_buzzer_beater_for_advanced_18_name = 2131624510;
		public static final int achievements_played_buzzer_beater_for_advanced_18_goal = 2131624508;
		public static final int achievements_played_buzzer_beater_for_advanced_18_module = 2131624509;
		public static final int achievements_played_buzzer_beater_for_advanced_18_type = 2131624511;
		
		public static final int achievements_won_gt_for_times_in_beginner_1_name = 2131624790;
		public static final int achievements_won_gt_for_times_in_beginner_1_goal = 2131624788;
		public static final int achievements_won_gt_for_times_in_beginner_1_module = 2131624789;
		public static final int achievements_won_gt_for_times_in_beginner_1_type = 2131624791;
		
		public static final int achievements_won_gt_for_times_in_beginner_2_name = 2131624794;
		public static final int achievements_won_gt_for_times_in_beginner_2_goal = 2131624792;
		public static final int achievements_won_gt_for_times_in_beginner_2_module = 2131624793;
		public static final int achievements_won_gt_for_times_in_beginner_2_type = 2131624795;
		
		public static final int achievements_won_gt_for_times_in_beginner_3_name = 2131624798;
		public static final int achievements_won_gt_for_times_in_beginner_3_goal = 2131624796;
		public static final int achievements_won_gt_for_times_in_beginner_3_module = 2131624797;
		public static final int achievements_won_gt_for_times_in_beginner_3_type = 2131624799;
		
		public static final int achievements_won_gt_for_times_in_beginner_4_name = 2131624802;
		public static final int achievements_won_gt_for_times_in_beginner_4_goal = 2131624800;
		public static final int achievements_won_gt_for_times_in_beginner_4_module = 2131624801;
		public static final int achievements_won_gt_for_times_in_beginner_4_type = 2131624803;
		
		
		
		public static final int achievements_won_gt_for_times_in_intermediate_5_name = 2131624806;
		public static final int achievements_won_gt_for_times_in_intermediate_5_goal = 2131624804;
		public static final int achievements_won_gt_for_times_in_intermediate_5_module = 2131624805;
		public static final int achievements_won_gt_for_times_in_intermediate_5_type = 2131624807;
		
		public static final int achievements_won_gt_for_times_in_intermediate_6_name = 2131624810;
		public static final int achievements_won_gt_for_times_in_intermediate_6_goal = 2131624808;
		public static final int achievements_won_gt_for_times_in_intermediate_6_module = 2131624809;
		public static final int achievements_won_gt_for_times_in_intermediate_6_type = 2131624811;
		
		public static final int achievements_won_gt_for_times_in_intermediate_7_name = 2131624814;
		public static final int achievements_won_gt_for_times_in_intermediate_7_goal = 2131624812;
		public static final int achievements_won_gt_for_times_in_intermediate_7_module = 2131624813;
		public static final int achievements_won_gt_for_times_in_intermediate_7_type = 2131624815;
		
		public static final int achievements_won_gt_for_times_in_intermediate_8_name = 2131624818;
		public static final int achievements_won_gt_for_times_in_intermediate_8_goal = 2131624816;
		public static final int achievements_won_gt_for_times_in_intermediate_8_module = 2131624817;
		public static final int achievements_won_gt_for_times_in_intermediate_8_type = 2131624819;
		
		
		
		public static final int achievements_won_gt_for_times_in_advanced_9_name = 2131624786;
		public static final int achievements_won_gt_for_times_in_advanced_9_goal = 2131624784;
		public static final int achievements_won_gt_for_times_in_advanced_9_module = 2131624785;
		public static final int achievements_won_gt_for_times_in_advanced_9_type = 2131624787;
		
		public static final int achievements_won_gt_for_times_in_advanced_10_name = 2131624774;
		public static final int achievements_won_gt_for_times_in_advanced_10_goal = 2131624772;
		public static final int achievements_won_gt_for_times_in_advanced_10_module = 2131624773;
		public static final int achievements_won_gt_for_times_in_advanced_10_type = 2131624775;
		
		public static final int achievements_won_gt_for_times_in_advanced_11_name = 2131624778;
		public static final int achievements_won_gt_for_times_in_advanced_11_goal = 2131624776;
		public static final int achievements_won_gt_for_times_in_advanced_11_module = 2131624777;
		public static final int achievements_won_gt_for_times_in_advanced_11_type = 2131624779;
		
		public static final int achievements_won_gt_for_times_in_advanced_12_name = 2131624782;
		public static final int achievements_won_gt_for_times_in_advanced_12_goal = 2131624780;
		public static final int achievements_won_gt_for_times_in_advanced_12_module = 2131624781;
		public static final int achievements_won_gt_for_times_in_advanced_12_type = 2131624783;
	}
	
	
	public static final class array {
		public static final int achievements_shots_taken_JR_1 = 2130837602;
		
		public static final int achievements_shots_taken_JR_10 = 2130837603;
		
	    public static final int achievements_shots_taken_JR_100 = 2130837604;
		
	    public static final int achievements_shots_taken_JR_1000 = 2130837605;
		
	    public static final int achievements_shots_taken_JR_10000 = 2130837606;
		
		public static final int achievements_shots_taken_JR_50 = 2130837607;
		
		public static final int achievements_shots_taken_JR_500 = 2130837608;
		
		public static final int achievements_shots_taken_JR_5000 = 2130837609;
		
		
		public static final int achievements_shots_made_FR_1 = 2130837566;
		
		public static final int achievements_shots_made_FR_10 = 2130837567;
		
		public static final int achievements_shots_made_FR_100 = 2130837568;
		
		public static final int achievements_shots_made_FR_1000 = 2130837569;
		
		public static final int achievements_shots_made_FR_10000 = 2130837570;
		
		public static final int achievements_shots_made_FR_25000 = 2130837571;
		
		public static final int achievements_shots_made_FR_50 = 2130837572;
		
		public static final int achievements_shots_made_FR_500 = 2130837573;
		
		public static final int achievements_shots_made_FR_5000 = 2130837574;
		
		public static final int achievements_shots_made_FR_50000 = 2130837575;
		
		
		public static final int achievements_shots_made_FT_1 = 2130837576;
		
		public static final int achievements_shots_made_FT_10 = 2130837577;
		
		public static final int achievements_shots_made_FT_100 = 2130837578;
		
		public static final int achievements_shots_made_FT_1000 = 2130837579;
		
		public static final int achievements_shots_made_FT_10000 = 2130837580;
		
		public static final int achievements_shots_made_FT_50 = 2130837581;
		
		public static final int achievements_shots_made_FT_500 = 2130837582;
		
		public static final int achievements_shots_made_FT_5000 = 2130837583;
		
		public static final int achievements_shots_taken_FT_1 = 2130837594;
		
		public static final int achievements_shots_taken_FT_10 = 2130837595;
		
		public static final int achievements_shots_taken_FT_100 = 2130837596;
		
		public static final int achievements_shots_taken_FT_1000 = 2130837597;
		
		public static final int achievements_shots_taken_FT_10000 = 2130837598;
		
		public static final int achievements_shots_taken_FT_50 = 2130837599;
		
		public static final int achievements_shots_taken_FT_500 = 2130837600;
		
		public static final int achievements_shots_taken_FT_5000 = 2130837601;
		
		
		public static final int achievements_shots_taken_FR_1 = 2130837584;
		
		public static final int achievements_shots_taken_FR_10 = 2130837585;
		
		public static final int achievements_shots_taken_FR_100 = 2130837586;
		
		public static final int achievements_shots_taken_FR_1000 = 2130837587;
		
		public static final int achievements_shots_taken_FR_10000 = 2130837588;
		
		public static final int achievements_shots_taken_FR_25000 = 2130837589;
		
		public static final int achievements_shots_taken_FR_50 = 2130837590;
		
		public static final int achievements_shots_taken_FR_500 = 2130837591;
		
		public static final int achievements_shots_taken_FR_5000 = 2130837592;
		
		public static final int achievements_shots_taken_FR_50000 = 2130837593;
		
		
		
		public static final int achievements_scored_10_in_gt = 2130837557;
		
		public static final int achievements_scored_15_in_gt = 2130837558;
		
		public static final int achievements_scored_20_in_gt = 2130837559;
		
		public static final int achievements_scored_25_in_gt = 2130837560;
		
		public static final int achievements_scored_30_in_gt = 2130837561;
		
		public static final int achievements_scored_35_in_gt = 2130837562;
		
		public static final int achievements_scored_40_in_gt = 2130837563;
		
		public static final int achievements_scored_45_in_gt = 2130837564;
		
		public static final int achievements_scored_50_in_gt = 2130837565;
		
		
		public static final int achievements_played_buzzer_beater_for_beginner_1 = 2130837545;
		
		public static final int achievements_played_buzzer_beater_for_beginner_2 = 2130837546;
		
		public static final int achievements_played_buzzer_beater_for_beginner_3 = 2130837547;
		
		public static final int achievements_played_buzzer_beater_for_beginner_4 = 2130837548;
		
		public static final int achievements_played_buzzer_beater_for_beginner_5 = 2130837549;
		
		public static final int achievements_played_buzzer_beater_for_beginner_6 = 2130837550;
		
		
		public static final int achievements_played_buzzer_beater_for_intermediate_7 = 2130837554;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_8 = 2130837555;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_9 = 2130837556;
		
        public static final int achievements_played_buzzer_beater_for_intermediate_10 = 2130837551;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_11 = 2130837552;
		
		public static final int achievements_played_buzzer_beater_for_intermediate_12 = 2130837553;
		
		
		public static final int achievements_played_buzzer_beater_for_advanced_13 = 2130837539;
		
		public static final int achievements_played_buzzer_beater_for_advanced_14 = 2130837540;
		
		public static final int achievements_played_buzzer_beater_for_advanced_15 = 2130837541;
		
		public static final int achievements_played_buzzer_beater_for_advanced_16 = 2130837542;
		
		public static final int achievements_played_buzzer_beater_for_advanced_17 = 2130837543;
		
		public static final int achievements_played_buzzer_beater_for_advanced_18 = 2130837544;
		
		
		public static final int achievements_won_gt_for_times_in_beginner_1 = 2130837617;
		
		public static final int achievements_won_gt_for_times_in_beginner_2 = 2130837618;
		
		public static final int achievements_won_gt_for_times_in_beginner_3 = 2130837619;
		
		public static final int achievements_won_gt_for_times_in_beginner_4 = 2130837620;
		
		
		public static final int achievements_won_gt_for_times_in_intermediate_5 = 2130837621;
		
		public static final int achievements_won_gt_for_times_in_intermediate_6 = 2130837622;
		
		public static final int achievements_won_gt_for_times_in_intermediate_7 = 2130837623;
		
		public static final int achievements_won_gt_for_times_in_intermediate_8 = 2130837624;
		
		
		public static final int achievements_won_gt_for_times_in_advanced_9 = 2130837616;
		
		public static final int achievements_won_gt_for_times_in_advanced_10 = 2130837613;
		
		public static final int achievements_won_gt_for_times_in_advanced_11 = 2130837614;
		
		public static final int achievements_won_gt_for_times_in_advanced_12 = 2130837615;		
		
        public static final int achievements_sqlite_triggers = 2130837610;
		
		public static final int achievements = 2130837536;
		
	}
}
