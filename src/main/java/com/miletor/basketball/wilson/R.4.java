package com.miletor.basketball.wilson;

public final class R {
    public static final class string {
        public static final int dummy = 2131624959;

        public static final int developer_settings = 2131624958;

        /* Application */

        public static final int app_name = 2131624844;

        public static final int app_name_short = 2131624845;

        /* alternate menu options */

        public static final int altmenu_option_achievements = 2131624836;

        public static final int altmenu_option_help = 2131624837;

        public static final int altmenu_option_logout = 2131624838;

        public static final int altmenu_option_myball = 2131624839;

        public static final int altmenu_option_sessionlog = 2131624840;

        public static final int altmenu_option_settings = 2131624841;

        public static final int altmenu_option_shoot_now = 2131624842;

        public static final int altmenu_option_stats = 2131624843;

        public static final int aftergamestats_game_performance = 2131624826;

        public static final int aftergamestats_graph_time_unit = 2131624829;

        public static final int aftergamestats_graph_shot_attempts = 2131624828;

        public static final int aftergamestats_graph_shot_accuracy = 2131624827;

        public static final int aftergamestats_play_again = 2131624833;

        public static final int aftergamestats_share = 2131624834;

        public static final int aftergamestats_makes = 2131624830;

        public static final int aftergamestats_misses = 2131624831;

        public static final int aftergamestats_play = 2131624832;

        public static final int aftergamestats_field_goal_percentage = 2131624824;

        public static final int aftergamestats_2p_percentage = 2131624822;

        public static final int aftergamestats_3p_percentage = 2131624823;

        public static final int aftergamestats_free_throw_percentage = 2131624825;

        public static final int ball_is_not_connected = 2131624851;

        public static final int bouncetoactivate_label = 2131624856;

        public static final int forgot_pwd_fragment_tag = 2131624967;

        public static final int confirmation_forgot_pwd_tag = 2131624952;

        public static final int age_verification_fragment_tag = 2131624835;

        public static final int activate_ball = 2131624820;

        public static final int activate_ball_fragment_tag = 2131624821;

        public static final int container_tag = 2131624953;

        public static final int button_forgotpassword = 2131624857;

        public static final int button_login = 2131624858;

        public static final int button_menu = 2131624859;

        public static final int button_next = 2131624860;

        public static final int button_start = 2131624863;

        public static final int button_save = 2131624862;

        public static final int button_play = 2131624861;

        public static final int dateofbirth_header = 2131624955;

        public static final int dateofbirth_next = 2131624956;

        public static final int dateofbirth_okay = 2131624957;

        public static final int dateofbirth_coppa = 2131624954;

        public static final int email_already_exist = 2131624960;

        public static final int email_or_pass_are_missing = 2131624961;

        public static final int error_logging_in = 2131624963;

        public static final int error_registering_new_user = 2131624964;

        public static final int fill_the_form = 2131624966;

        public static final int baller_rating_text = 2131624852;

        public static final int ball_indicator = 2131624850;

        public static final int best_time_temp = 2131624853;
        public static final int field_goal_percentage_text = 2131624965;

        public static final int bouncetoactivate_error_no_bluetooth = 2131624854;

        public static final int bouncetoactivate_error_too_few_balls = 2131624855;

        public static final int com_miletor_shared_services_action_LOW_DISK_SPACE = 2131624875;

        public static final int com_miletor_shared_equipment_action_EQUIPMENT_CONNECTED_event = 2131624917;

        public static final int com_miletor_shared_services_action_ENTER_BACKGROUND_event = 2131624919;
        public static final int com_miletor_shared_services_action_ENTERED_FOREGROUND_event = 2131624918;

        public static final int com_miletor_basketball_wilson_action_ALT_MENU_event = 2131624876;

        public static final int com_miletor_basketball_wilson_action_BACK_event = 2131624878;

        public static final int com_miletor_basketball_wilson_action_BALL_SELECTED_event = 2131624879;

        public static final int com_miletor_basketball_wilson_action_CANCEL_ACTIVATE_BALL_event = 2131624880;

        public static final int com_miletor_basketball_wilson_action_CLOSE_event = 2131624881;

        public static final int com_miletor_basketball_wilson_action_FOUL_event = 2131624882;

        public static final int com_miletor_basketball_wilson_action_FREE_THROWS_REMAINING_event = 2131624883;

        public static final int com_miletor_basketball_wilson_action_FREE_THROWS_event = 2131624884;

        public static final int com_miletor_basketball_wilson_action_GAME_END_event = 2131624885;

        public static final int com_miletor_basketball_wilson_action_GAME_START_event = 2131624887;

        public static final int com_miletor_basketball_wilson_action_GAME_STARTED_event = 2131624886;

        public static final int com_miletor_basketball_wilson_action_HELP_event = 2131624888;

        public static final int com_miletor_basketball_wilson_action_AWAY_MOMENTUM_event = 2131624877;

        public static final int com_miletor_basketball_wilson_action_HOME_MOMENTUM_event = 2131624889;

        public static final int com_miletor_basketball_wilson_action_LAUNCHED_APP_event = 2131624890;

        public static final int com_miletor_basketball_wilson_action_LOGOUT_event = 2131624891;

        public static final int com_miletor_basketball_wilson_action_MAIN_MENU_event = 2131624892;

        public static final int com_miletor_basketball_wilson_action_MAXTIME_event = 2131624893;

        public static final int com_miletor_basketball_wilson_action_MY_BALL_event = 2131624894;

        public static final int com_miletor_basketball_wilson_action_OVERTIME_event = 2131624895;

        public static final int com_miletor_basketball_wilson_action_PLAYER_CARD_event = 2131624897;

        public static final int com_miletor_basketball_wilson_action_PLAYER_CARD2_event = 2131624896;

        public static final int com_miletor_basketball_wilson_action_SELECT_GAME_event = 2131624898;

        public static final int com_miletor_basketball_wilson_action_SESSION_ACTIVATE_BALL_event = 2131624899;

        public static final int com_miletor_basketball_wilson_action_SESSION_ENDED_event = 2131624900;

        public static final int com_miletor_basketball_wilson_action_SESSION_PAUSED_event = 2131624901;

        public static final int com_miletor_basketball_wilson_action_SESSION_RESUMED_event = 2131624902;

        public static final int com_miletor_basketball_wilson_action_SETTINGS_event = 2131624903;

        public static final int com_miletor_basketball_wilson_action_SHOT_TAKEN_event = 2131624904;

        public static final int com_miletor_basketball_wilson_action_TIMER_UPDATED_event = 2131624905;

        public static final int com_miletor_basketball_wilson_action_USER_LOGGED_IN_event = 2131624906;

        public static final int com_miletor_basketball_wilson_action_VISITOR_SCORED_event = 2131624907;

        public static final int com_miletor_basketball_wilson_extra_CT_MAKE = 2131624908;

        public static final int com_miletor_basketball_wilson_extra_DISTANCE = 2131624910;

        public static final int com_miletor_basketball_wilson_extra_DIFFERENCE = 2131624909;

        public static final int com_miletor_basketball_wilson_extra_POINTS = 2131624912;

        public static final int com_miletor_basketball_wilson_extra_SECONDS = 2131624914;

        public static final int com_miletor_basketball_wilson_extra_SHOOTING_PERC = 2131624915;

        public static final int com_miletor_basketball_wilson_extra_TO_SHOOT = 2131624916;

        public static final int com_miletor_basketball_wilson_extra_FT_REMAINING = 2131624911;

        public static final int com_miletor_basketball_wilson_extra_POINT_DIFF_SLEW = 2131624913;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_GAME_EVENT_category = 2131625009;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_GAME_EVENT_com_miletor_basketball_wilson_action_SHOT_CLASSIFIED_event = 2131625010;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_GAME_EVENT_com_miletor_basketball_wilson_action_SHOT_CLASSIFIED_parameters_com_miletor_basketball_wilson_extra_GAME = 2131625011;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_SESSION_EVENT_category = 2131625012;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_SESSION_EVENT_com_miletor_basketball_wilson_action_SESSION_ACTIVATE_BALL_event = 2131625013;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_SESSION_EVENT_com_miletor_basketball_wilson_action_SESSION_ENDED_event = 2131625014;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_SESSION_EVENT_com_miletor_basketball_wilson_action_SESSION_PAUSED_event = 2131625015;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_SESSION_EVENT_com_miletor_basketball_wilson_action_SESSION_RESUMED_event = 2131625016;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_category = 2131625017;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_ACHIEVEMENTS_event = 2131625018;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_ALT_MENU_event = 2131625019;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_BACK_event = 2131625020;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_BALL_HELP_event = 2131625021;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_CANCEL_ACTIVATE_BALL_event = 2131625022;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_CLOSE_event = 2131625023;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_GAME_START_event = 2131625024;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_HELP_event = 2131625025;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_LAUNCHED_APP_event = 2131625026;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_LAUNCH_GAME_event = 2131625027;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_LOGOUT_event = 2131625028;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_MAIN_MENU_event = 2131625029;

        public static final int googleanalytics_com_miletor_basketball_wilson_category_UI_EVENT_com_miletor_basketball_wilson_action_MY_BALL_event = 2131625030;

        public static final int common_google_play_services_unknown_issue = 2131624941;

        public static final int attempted = 2131624846;

        public static final int end = 2131624962;

        public static final int buzzer_beater_file = 2131624864;
        public static final int buzzer_beater_highScoreTitle = 2131624865;
        public static final int buzzer_beater_multiplayer = 2131624866;
        public static final int buzzer_beater_visuals = 2131624874;
        public static final int buzzer_beater_shortName = 2131624867;
        public static final int buzzer_beater_sql_achievements_sqls_0_query = 2131624868;
        public static final int buzzer_beater_sql_log_sqls_0_query = 2131624870;
        public static final int buzzer_beater_sql_summary_sqls_0_query = 2131624873;
        public static final int buzzer_beater_sql_highscore_sqls_0_query = 2131624869;
        public static final int buzzer_beater_sql_session_consistency_sqls_0_query = 2131624871;
        public static final int buzzer_beater_sql_session_distance_sqls_0_query = 2131624872;
        public static final int free_range_file = 2131624968;
        public static final int free_range_visuals = 2131624979;
        public static final int free_range_shortName = 2131624971;
        public static final int free_range_multiplayer = 2131624970;
        public static final int free_range_sql_usage_sqls_0_query = 2131624978;
        public static final int free_range_sql_summary_sqls_0_query = 2131624977;
        public static final int free_range_sql_highscore_sqls_0_query = 2131624973;
        public static final int free_range_sql_log_sqls_0_query = 2131624974;
        public static final int free_range_sql_session_distance_sqls_0_query = 2131624976;
        public static final int free_range_sql_session_consistency_sqls_0_query = 2131624975;
        public static final int free_range_sql_achievements_sqls_0_query = 2131624972;
        public static final int free_range_highScoreTitle = 2131624969;

        public static final int free_throw_training_file = 2131624980;
        public static final int free_throw_training_visuals = 2131624991;
        public static final int free_throw_training_shortName = 2131624983;
        public static final int free_throw_training_multiplayer = 2131624982;
        public static final int free_throw_training_highScoreTitle = 2131624981;

        public static final int free_throw_training_sql_log_sqls_0_query = 2131624986;
        public static final int free_throw_training_sql_session_consistency_sqls_0_query = 2131624987;
        public static final int free_throw_training_sql_session_distance_sqls_0_query = 2131624988;
        public static final int free_throw_training_sql_highscore_sqls_0_query = 2131624985;
        public static final int free_throw_training_sql_summary_sqls_0_query = 2131624989;
        public static final int free_throw_training_sql_usage_sqls_0_query = 2131624990;
        public static final int free_throw_training_sql_achievements_sqls_0_query = 2131624984;

        public static final int common_android_wear_notification_needs_update_text = 2131624920;
        public static final int common_android_wear_update_text = 2131624921;
        public static final int common_android_wear_update_title = 2131624922;
        public static final int common_google_play_services_api_unavailable_text = 2131624923;
        public static final int common_google_play_services_enable_button = 2131624924;
        public static final int common_google_play_services_enable_text = 2131624925;
        public static final int common_google_play_services_enable_title = 2131624926;

        public static final int gcm_defaultSenderId = 2131624992;

        public static final int global_file = 2131624993;
        public static final int global_highScoreTitle = 2131624994;
        public static final int global_multiplayer = 2131624995;
        public static final int global_shortName = 2131624996;
        public static final int global_visuals = 2131625008;
        public static final int global_sql_usage_sqls_0_query = 2131625004;
        public static final int global_sql_usage_sqls_1_query = 2131625005;
        public static final int global_sql_usage_sqls_2_query = 2131625006;
        public static final int global_sql_usage_sqls_3_query = 2131625007;
        public static final int global_sql_session_consistency_sqls_0_query = 2131625001;
        public static final int global_sql_session_distance_sqls_0_query = 2131625002;
        public static final int global_sql_achievement_sqls_0_query = 2131624997;
        public static final int global_sql_insights_sqls_0_query = 2131624998;
        public static final int global_sql_insights_sqls_1_query = 2131624999;
        public static final int global_sql_insights_sqls_2_query = 2131625000;
        public static final int global_sql_summary_sqls_0_query = 2131625003;

        public static final int common_google_play_services_error_notification_requested_by_msg = 2131624927;
        public static final int common_google_play_services_install_button = 2131624928;
        public static final int common_google_play_services_install_text_phone = 2131624929;
        public static final int common_google_play_services_install_text_tablet = 2131624930;
        public static final int common_google_play_services_install_title = 2131624931;
        public static final int common_google_play_services_invalid_account_text = 2131624932;
        public static final int common_google_play_services_invalid_account_title = 2131624933;
        public static final int common_google_play_services_needs_enabling_title = 2131624934;
        public static final int common_google_play_services_network_error_text = 2131624935;
        public static final int common_google_play_services_network_error_title = 2131624936;
        public static final int common_google_play_services_notification_needs_update_title = 2131624937;
        public static final int common_google_play_services_notification_ticker = 2131624938;
        public static final int common_google_play_services_sign_in_failed_text = 2131624939;
        public static final int common_google_play_services_sign_in_failed_title = 2131624940;
        public static final int common_google_play_services_unsupported_text = 2131624942;
        public static final int common_google_play_services_unsupported_title = 2131624943;
        public static final int common_google_play_services_update_button = 2131624944;
        public static final int common_google_play_services_update_text = 2131624945;
        public static final int common_google_play_services_update_title = 2131624946;
        public static final int common_google_play_services_updating_text = 2131624947;
        public static final int common_google_play_services_updating_title = 2131624948;
        public static final int common_open_on_phone = 2131624949;
        public static final int common_signin_button_text = 2131624950;
        public static final int common_signin_button_text_long = 2131624951;

        public static final int achievements_shots_taken_JR_500_name = 2131624766;
        public static final int achievements_shots_taken_JR_5000_name = 2131624762;
        public static final int achievements_shots_taken_JR_50_name = 2131624770;
        public static final int achievements_won_gt_for_times_in_advanced_11_name = 2131624778;
        public static final int achievements_won_gt_for_times_in_beginner_2_name = 2131624794;
        public static final int achievements_won_gt_for_times_in_intermediate_8_type = 2131624819;
        public static final int achievements_won_gt_for_times_in_advanced_10_type = 2131624775;
        public static final int achievements_won_gt_for_times_in_intermediate_5_type = 2131624807;
        public static final int achievements_won_gt_for_times_in_advanced_11_type = 2131624779;
        public static final int achievements_won_gt_for_times_in_advanced_9_type = 2131624787;
        public static final int achievements_won_gt_for_times_in_advanced_12_type = 2131624783;
        public static final int achievements_won_gt_for_times_in_intermediate_6_type = 2131624811;
        public static final int achievements_won_gt_for_times_in_intermediate_6_name = 2131624810;
        public static final int achievements_won_gt_for_times_in_beginner_2_type = 2131624795;
        public static final int achievements_won_gt_for_times_in_beginner_1_type = 2131624791;
        public static final int achievements_won_gt_for_times_in_intermediate_6_goal = 2131624808;
        public static final int achievements_shots_taken_JR_50_type = 2131624771;
        public static final int achievements_won_gt_for_times_in_intermediate_5_goal = 2131624804;
        public static final int achievements_won_gt_for_times_in_intermediate_8_goal = 2131624816;
        public static final int achievements_shots_taken_JR_50_goal = 2131624768;
        public static final int achievements_shots_taken_JR_5000_type = 2131624763;
        public static final int achievements_won_gt_for_times_in_advanced_10_module = 2131624773;
        public static final int achievements_shots_taken_JR_500_module = 2131624765;
        public static final int achievements_won_gt_for_times_in_intermediate_5_module = 2131624805;
        public static final int achievements_won_gt_for_times_in_beginner_1_module = 2131624789;
        public static final int achievements_shots_taken_JR_50_module = 2131624769;
        public static final int achievements_won_gt_for_times_in_intermediate_7_goal = 2131624812;
        public static final int achievements_won_gt_for_times_in_advanced_9_module = 2131624785;
        public static final int achievements_won_gt_for_times_in_beginner_2_goal = 2131624792;
        public static final int achievements_won_gt_for_times_in_advanced_10_goal = 2131624772;
        public static final int achievements_shots_taken_JR_500_goal = 2131624764;
        public static final int achievements_won_gt_for_times_in_beginner_3_goal = 2131624796;
        public static final int achievements_won_gt_for_times_in_beginner_1_goal = 2131624788;
        public static final int achievements_won_gt_for_times_in_advanced_11_goal = 2131624776;
        public static final int achievements_won_gt_for_times_in_advanced_12_goal = 2131624780;
        public static final int achievements_won_gt_for_times_in_intermediate_8_name = 2131624818;
        public static final int achievements_won_gt_for_times_in_advanced_12_module = 2131624781;
        public static final int achievements_won_gt_for_times_in_intermediate_7_module = 2131624813;
        public static final int achievements_won_gt_for_times_in_intermediate_8_module = 2131624817;
        public static final int achievements_won_gt_for_times_in_advanced_9_goal = 2131624784;
        public static final int achievements_won_gt_for_times_in_intermediate_5_name = 2131624806;
        public static final int achievements_won_gt_for_times_in_beginner_1_name = 2131624790;
        public static final int achievements_won_gt_for_times_in_advanced_10_name = 2131624774;
        public static final int achievements_won_gt_for_times_in_intermediate_7_type = 2131624815;
        public static final int achievements_won_gt_for_times_in_advanced_9_name = 2131624786;
        public static final int achievements_won_gt_for_times_in_beginner_3_type = 2131624799;
        public static final int achievements_shots_taken_JR_500_type = 2131624767;
        public static final int achievements_won_gt_for_times_in_beginner_3_module = 2131624797;
        public static final int achievements_won_gt_for_times_in_intermediate_6_module = 2131624809;
        public static final int achievements_won_gt_for_times_in_beginner_4_goal = 2131624800;
        public static final int achievements_won_gt_for_times_in_beginner_4_module = 2131624801;
        public static final int achievements_won_gt_for_times_in_beginner_4_type = 2131624803;
        public static final int achievements_won_gt_for_times_in_advanced_12_name = 2131624782;
        public static final int achievements_won_gt_for_times_in_advanced_11_module = 2131624777;
        public static final int achievements_won_gt_for_times_in_beginner_4_name = 2131624802;
        public static final int achievements_won_gt_for_times_in_intermediate_7_name = 2131624814;
        public static final int achievements_won_gt_for_times_in_beginner_3_name = 2131624798;
        public static final int achievements_won_gt_for_times_in_beginner_2_module = 2131624793;
    }
}
