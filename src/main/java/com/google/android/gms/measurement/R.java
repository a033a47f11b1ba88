package com.google.android.gms.measurement;

public final class R {
    public static final class attr {
        public static final int ambientEnabled = 2130903040;
        public static final int buttonSize = 2130903041;
        public static final int cameraBearing = 2130903042;
        public static final int cameraTargetLat = 2130903043;
        public static final int cameraTargetLng = 2130903044;
        public static final int cameraTilt = 2130903045;
        public static final int cameraZoom = 2130903046;
        public static final int circleCrop = 2130903047;
        public static final int colorScheme = 2130903048;
        public static final int imageAspectRatio = 2130903052;
        public static final int imageAspectRatioAdjust = 2130903053;
        public static final int liteMode = 2130903055;
        public static final int mapType = 2130903056;
        public static final int scopeUris = 2130903057;
        public static final int uiCompass = 2130903058;
        public static final int uiMapToolbar = 2130903059;
        public static final int uiRotateGestures = 2130903060;
        public static final int uiScrollGestures = 2130903061;
        public static final int uiTiltGestures = 2130903062;
        public static final int uiZoomControls = 2130903063;
        public static final int uiZoomGestures = 2130903064;
        public static final int useViewLifecycle = 2130903065;
        public static final int zOrderOnTop = 2130903066;
    }

    public static final class color {
        public static final int common_action_bar_splitter = 2131034140;
        public static final int common_google_signin_btn_text_dark = 2131034141;
        public static final int common_google_signin_btn_text_dark_default = 2131034142;
        public static final int common_google_signin_btn_text_dark_disabled = 2131034143;
        public static final int common_google_signin_btn_text_dark_focused = 2131034144;
        public static final int common_google_signin_btn_text_dark_pressed = 2131034145;
        public static final int common_google_signin_btn_text_light = 2131034146;
        public static final int common_google_signin_btn_text_light_default = 2131034147;
        public static final int common_google_signin_btn_text_light_disabled = 2131034148;
        public static final int common_google_signin_btn_text_light_focused = 2131034149;
        public static final int common_google_signin_btn_text_light_pressed = 2131034150;
        public static final int common_plus_signin_btn_text_dark = 2131034151;
        public static final int common_plus_signin_btn_text_dark_default = 2131034152;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131034153;
        public static final int common_plus_signin_btn_text_dark_focused = 2131034154;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131034155;
        public static final int common_plus_signin_btn_text_light = 2131034156;
        public static final int common_plus_signin_btn_text_light_default = 2131034157;
        public static final int common_plus_signin_btn_text_light_disabled = 2131034158;
        public static final int common_plus_signin_btn_text_light_focused = 2131034159;
        public static final int common_plus_signin_btn_text_light_pressed = 2131034160;
    }

    public static final class drawable {
        public static final int common_full_open_on_phone = 2131165208;
        public static final int common_google_signin_btn_icon_dark = 2131165209;
        public static final int common_google_signin_btn_icon_dark_disabled = 2131165210;
        public static final int common_google_signin_btn_icon_dark_focused = 2131165211;
        public static final int common_google_signin_btn_icon_dark_normal = 2131165212;
        public static final int common_google_signin_btn_icon_dark_pressed = 2131165213;
        public static final int common_google_signin_btn_icon_light = 2131165214;
        public static final int common_google_signin_btn_icon_light_disabled = 2131165215;
        public static final int common_google_signin_btn_icon_light_focused = 2131165216;
        public static final int common_google_signin_btn_icon_light_normal = 2131165217;
        public static final int common_google_signin_btn_icon_light_pressed = 2131165218;
        public static final int common_google_signin_btn_text_dark = 2131165219;
        public static final int common_google_signin_btn_text_dark_disabled = 2131165220;
        public static final int common_google_signin_btn_text_dark_focused = 2131165221;
        public static final int common_google_signin_btn_text_dark_normal = 2131165222;
        public static final int common_google_signin_btn_text_dark_pressed = 2131165223;
        public static final int common_google_signin_btn_text_light = 2131165224;
        public static final int common_google_signin_btn_text_light_disabled = 2131165225;
        public static final int common_google_signin_btn_text_light_focused = 2131165226;
        public static final int common_google_signin_btn_text_light_normal = 2131165227;
        public static final int common_google_signin_btn_text_light_pressed = 2131165228;
        public static final int common_ic_googleplayservices = 2131165229;
        public static final int common_plus_signin_btn_icon_dark = 2131165230;
        public static final int common_plus_signin_btn_icon_dark_disabled = 2131165231;
        public static final int common_plus_signin_btn_icon_dark_focused = 2131165232;
        public static final int common_plus_signin_btn_icon_dark_normal = 2131165233;
        public static final int common_plus_signin_btn_icon_dark_pressed = 2131165234;
        public static final int common_plus_signin_btn_icon_light = 2131165235;
        public static final int common_plus_signin_btn_icon_light_disabled = 2131165236;
        public static final int common_plus_signin_btn_icon_light_focused = 2131165237;
        public static final int common_plus_signin_btn_icon_light_normal = 2131165238;
        public static final int common_plus_signin_btn_icon_light_pressed = 2131165239;
        public static final int common_plus_signin_btn_text_dark = 2131165240;
        public static final int common_plus_signin_btn_text_dark_disabled = 2131165241;
        public static final int common_plus_signin_btn_text_dark_focused = 2131165242;
        public static final int common_plus_signin_btn_text_dark_normal = 2131165243;
        public static final int common_plus_signin_btn_text_dark_pressed = 2131165244;
        public static final int common_plus_signin_btn_text_light = 2131165245;
        public static final int common_plus_signin_btn_text_light_disabled = 2131165246;
        public static final int common_plus_signin_btn_text_light_focused = 2131165247;
        public static final int common_plus_signin_btn_text_light_normal = 2131165248;
        public static final int common_plus_signin_btn_text_light_pressed = 2131165249;
        public static final int powered_by_google_dark = 2131165304;
        public static final int powered_by_google_light = 2131165305;
    }

    public static final class id {
        public static final int adjust_height = 2131230735;
        public static final int adjust_width = 2131230736;
        public static final int auto = 2131230753;
        public static final int dark = 2131230793;
        public static final int hybrid = 2131230870;
        public static final int icon_only = 2131230871;
        public static final int light = 2131230887;
        public static final int none = 2131230913;
        public static final int normal = 2131230914;
        public static final int satellite = 2131230944;
        public static final int standard = 2131230965;
        public static final int terrain = 2131230984;
        public static final int wide = 2131231033;
    }

    public static final class integer {
        public static final int google_play_services_version = 2131296430;
    }

    public static final class raw {
        public static final int gtm_analytics = 2131558400;
    }

    public static final class string {
        public static final int auth_google_play_services_client_facebook_display_name = 2131624847;
        public static final int auth_google_play_services_client_google_display_name = 2131624848;
        public static final int common_android_wear_notification_needs_update_text = 2131624920;
        public static final int common_android_wear_update_text = 2131624921;
        public static final int common_android_wear_update_title = 2131624922;
        public static final int common_google_play_services_api_unavailable_text = 2131624923;
        public static final int common_google_play_services_enable_button = 2131624924;
        public static final int common_google_play_services_enable_text = 2131624925;
        public static final int common_google_play_services_enable_title = 2131624926;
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
        public static final int common_google_play_services_unknown_issue = 2131624941;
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
    }

    public static final class styleable {
        public static final int[] LoadingImageView = new int[]{attr.circleCrop, attr.imageAspectRatio, attr.imageAspectRatioAdjust};
        public static final int LoadingImageView_circleCrop = 0;
        public static final int LoadingImageView_imageAspectRatio = 1;
        public static final int LoadingImageView_imageAspectRatioAdjust = 2;
        public static final int[] MapAttrs = new int[]{attr.ambientEnabled, attr.cameraBearing, attr.cameraTargetLat, attr.cameraTargetLng, attr.cameraTilt, attr.cameraZoom, attr.liteMode, attr.mapType, attr.uiCompass, attr.uiMapToolbar, attr.uiRotateGestures, attr.uiScrollGestures, attr.uiTiltGestures, attr.uiZoomControls, attr.uiZoomGestures, attr.useViewLifecycle, attr.zOrderOnTop};
        public static final int MapAttrs_ambientEnabled = 0;
        public static final int MapAttrs_cameraBearing = 1;
        public static final int MapAttrs_cameraTargetLat = 2;
        public static final int MapAttrs_cameraTargetLng = 3;
        public static final int MapAttrs_cameraTilt = 4;
        public static final int MapAttrs_cameraZoom = 5;
        public static final int MapAttrs_liteMode = 6;
        public static final int MapAttrs_mapType = 7;
        public static final int MapAttrs_uiCompass = 8;
        public static final int MapAttrs_uiMapToolbar = 9;
        public static final int MapAttrs_uiRotateGestures = 10;
        public static final int MapAttrs_uiScrollGestures = 11;
        public static final int MapAttrs_uiTiltGestures = 12;
        public static final int MapAttrs_uiZoomControls = 13;
        public static final int MapAttrs_uiZoomGestures = 14;
        public static final int MapAttrs_useViewLifecycle = 15;
        public static final int MapAttrs_zOrderOnTop = 16;
        public static final int[] SignInButton = new int[]{attr.buttonSize, attr.colorScheme, attr.scopeUris};
        public static final int SignInButton_buttonSize = 0;
        public static final int SignInButton_colorScheme = 1;
        public static final int SignInButton_scopeUris = 2;
    }
}
