package com.veldavan.face.baseverify;

public final class R {
    private R() {
    }

    public static final class array {
        public static int type_list = 2130903054;

        private array() {
        }
    }

    public static final class attr {
        public static int holeHCenter = 2130968767;
        public static int holeHeight = 2130968768;
        public static int holeLeft = 2130968769;
        public static int holeTop = 2130968770;
        public static int holeVCenter = 2130968771;
        public static int holeWidth = 2130968772;
        public static int useXml = 2130969163;
        public static int dtf_face_background_color = 2130968714;
        public static int dtf_face_color_bg_width = 2130968715;
        public static int dtf_face_end_angle = 2130968716;
        public static int dtf_face_gradient_color_end = 2130968717;
        public static int dtf_face_gradient_color_start = 2130968718;
        public static int dtf_face_max = 2130968719;
        public static int dtf_face_progress_shader = 2130968720;
        public static int dtf_face_round_color = 2130968721;
        public static int dtf_face_round_progress_color = 2130968722;
        public static int dtf_face_round_width = 2130968723;
        public static int dtf_face_start_angle = 2130968724;
        public static int dtf_face_style = 2130968725;
        public static int dtf_face_text_color = 2130968726;
        public static int dtf_face_text_is_displayable = 2130968727;
        public static int dtf_face_text_size = 2130968728;
        public static int dtf_face_use_xml = 2130968729;

        private attr() {
        }
    }

    public static final class color {
        public static int dtf_dialog_cancel_color = 2131099698;
        public static int dtf_dialog_confirm_color = 2131099699;
        public static int dtf_dialog_msg_color = 2131099700;
        public static int dtf_dialog_title_color = 2131099701;
        public static int dtf_face_liveness_color = 2131099702;
        public static int dtf_face_message_code_bg_color = 2131099703;
        public static int dtf_face_message_code_color = 2131099704;
        public static int dtf_face_notice_bg_color = 2131099705;
        public static int dtf_face_notice_txt_color = 2131099706;
        public static int dtf_face_submit_txt_color = 2131099707;
        public static int dtf_guide_permission_toast_bg = 2131099708;
        public static int dtf_guide_permission_toast_msg_color = 2131099709;
        public static int dtf_guide_permission_toast_title_color = 2131099710;

        private color() {
        }
    }

    public static final class dimen {
        public static int dtf_comm_action_bar_height = 2131165279;
        public static int dtf_comm_normal_font_size = 2131165280;
        public static int dtf_comm_normal_mid_font_size = 2131165281;
        public static int dtf_comm_normal_small2_font_size = 2131165282;
        public static int dtf_comm_normal_small_font_size = 2131165283;
        public static int dtf_comm_title_font_size = 2131165284;
        public static int dtf_face_message_code_alpha = 2131165291;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int dtf_alert_round_shape = 2131230906;
        public static int dtf_custom_toast_shape = 2131230907;

        private drawable() {
        }
    }

    public static final class id {
        public static int bar_title = 2131296339;
        public static int comm_alert_button_1 = 2131296395;
        public static int comm_alert_button_2 = 2131296396;
        public static int comm_alert_cancel = 2131296397;
        public static int comm_alert_confirm = 2131296398;
        public static int comm_alert_confirm1 = 2131296399;
        public static int comm_alert_message_text = 2131296400;
        public static int comm_alert_title_text = 2131296401;
        public static int comm_background_shadow = 2131296402;
        public static int face_notice_view = 2131296486;
        public static int fl_webview_container = 2131296497;
        public static int iOSLoadingView = 2131296590;
        public static int iv_custom_icon = 2131296621;
        public static int iv_notice_icon = 2131296629;
        public static int ll_container = 2131296664;
        public static int ll_notice = 2131296679;
        public static int loading_container = 2131296704;
        public static int loading_title_bar = 2131296705;
        public static int loading_view = 2131296706;
        public static int message_box_overlay = 2131296713;
        public static int ocr_take_photo_require_page = 2131296734;
        public static int permission_toast_view = 2131296745;
        public static int process_loading_text = 2131296751;
        public static int rl_permission_toast = 2131296805;
        public static int title_back = 2131297383;
        public static int title_close = 2131297384;
        public static int toyger_face_eye_loading_page = 2131297392;
        public static int txt_content = 2131297450;
        public static int txt_notice = 2131297452;
        public static int txt_title = 2131297453;
        public static int web_progress_bar = 2131297550;
        public static int ZFACE_FILL = 2131296267;
        public static int ZFACE_STROKE = 2131296268;

        private id() {
        }
    }

    public static final class layout {
        public static int dtf_comm_alert_layout = 2131492939;
        public static int dtf_custom_toast = 2131492940;
        public static int dtf_fragment_face_loading = 2131492941;
        public static int dtf_layout_loading = 2131492942;
        public static int layout_notice = 2131492963;
        public static int view_stub_notice = 2131493186;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int dtf_back_arrow = 2131623947;
        public static int dtf_face_black_close = 2131623948;

        private mipmap() {
        }
    }

    public static final class string {
        public static int dtf_audio_permission_open_hint = 2131755491;
        public static int dtf_camera_permission_open_hint = 2131755500;
        public static int dtf_face_message_box_title_failed = 2131755505;
        public static int dtf_face_processing = 2131755510;
        public static int dtf_message_box_btn_cancel_tip = 2131755517;
        public static int dtf_message_box_btn_confirm = 2131755518;
        public static int dtf_message_box_btn_exit = 2131755519;
        public static int dtf_message_box_btn_i_know = 2131755520;
        public static int dtf_message_box_btn_ok_tip = 2131755521;
        public static int dtf_message_box_message_exit_tip = 2131755526;
        public static int dtf_message_box_message_network = 2131755527;
        public static int dtf_message_box_message_not_support = 2131755528;
        public static int dtf_message_box_title_exit_tip = 2131755537;
        public static int dtf_message_box_title_network = 2131755538;
        public static int dtf_message_box_title_not_support = 2131755539;
        public static int dtf_multi_lan_download_url = 2131755546;
        public static int dtf_permission_audio = 2131755549;
        public static int dtf_permission_camera = 2131755550;
        public static int dtf_permission_content = 2131755551;
        public static int dtf_permission_screen_record = 2131755552;
        public static int dtf_permission_sdk_name = 2131755553;
        public static int dtf_permission_setting = 2131755554;
        public static int dtf_permission_setting_refuse = 2131755555;
        public static int dtf_permission_title = 2131755556;
        public static int dtf_permission_warm_tip = 2131755557;
        public static int dtf_wish_dlg_exit = 2131755567;
        public static int dtf_wish_dlg_exit_cancel = 2131755568;
        public static int dtf_wish_dlg_exit_msg = 2131755569;
        public static int dtf_wish_dlg_exit_title = 2131755570;
        public static int dtf_wish_message_box_message_permission_not_granted = 2131755571;
        public static int dtf_wish_message_box_message_screen_not_support = 2131755572;
        public static int dtf_wish_message_box_message_space_not_enough = 2131755573;
        public static int dtf_wish_message_box_message_system_not_support = 2131755574;
        public static int dtf_wish_message_box_title_failed = 2131755575;
        public static int dtf_wish_message_box_title_sys_not_support = 2131755576;
        public static int face_guide_url = 2131755577;

        private string() {
        }
    }

    public static final class style {
        public static int DtfToygerLoadingAppTheme = 2131820716;

        private style() {
        }
    }

    public static final class styleable {
        public static int[] DtfCircleHoleView = {R.attr.holeHCenter, R.attr.holeHeight, R.attr.holeLeft, R.attr.holeTop, R.attr.holeVCenter, R.attr.holeWidth, R.attr.useXml};
        public static int DtfCircleHoleView_holeHCenter = 0;
        public static int DtfCircleHoleView_holeHeight = 1;
        public static int DtfCircleHoleView_holeLeft = 2;
        public static int DtfCircleHoleView_holeTop = 3;
        public static int DtfCircleHoleView_holeVCenter = 4;
        public static int DtfCircleHoleView_holeWidth = 5;
        public static int DtfCircleHoleView_useXml = 6;
        public static int[] dtf_face_round_progressBar = {R.attr.dtf_face_background_color, R.attr.dtf_face_color_bg_width, R.attr.dtf_face_end_angle, R.attr.dtf_face_gradient_color_end, R.attr.dtf_face_gradient_color_start, R.attr.dtf_face_max, R.attr.dtf_face_progress_shader, R.attr.dtf_face_round_color, R.attr.dtf_face_round_progress_color, R.attr.dtf_face_round_width, R.attr.dtf_face_start_angle, R.attr.dtf_face_style, R.attr.dtf_face_text_color, R.attr.dtf_face_text_is_displayable, R.attr.dtf_face_text_size, R.attr.dtf_face_use_xml};
        public static int dtf_face_round_progressBar_dtf_face_background_color = 0;
        public static int dtf_face_round_progressBar_dtf_face_color_bg_width = 1;
        public static int dtf_face_round_progressBar_dtf_face_end_angle = 2;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_end = 3;
        public static int dtf_face_round_progressBar_dtf_face_gradient_color_start = 4;
        public static int dtf_face_round_progressBar_dtf_face_max = 5;
        public static int dtf_face_round_progressBar_dtf_face_progress_shader = 6;
        public static int dtf_face_round_progressBar_dtf_face_round_color = 7;
        public static int dtf_face_round_progressBar_dtf_face_round_progress_color = 8;
        public static int dtf_face_round_progressBar_dtf_face_round_width = 9;
        public static int dtf_face_round_progressBar_dtf_face_start_angle = 10;
        public static int dtf_face_round_progressBar_dtf_face_style = 11;
        public static int dtf_face_round_progressBar_dtf_face_text_color = 12;
        public static int dtf_face_round_progressBar_dtf_face_text_is_displayable = 13;
        public static int dtf_face_round_progressBar_dtf_face_text_size = 14;
        public static int dtf_face_round_progressBar_dtf_face_use_xml = 15;

        private styleable() {
        }
    }
}
