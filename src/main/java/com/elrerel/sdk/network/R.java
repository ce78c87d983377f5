package com.elrerel.sdk.network;

public final class R {
  private R() {}

  public static final class color {
    public static final int mibi_action_bar_title_text_color_dark = 2131099843;
    public static final int mibi_action_bar_title_text_color_disabled_dark = 2131099844;
    public static final int mibi_action_bar_title_text_color_white = 2131099846;
    public static final int mibi_hyperlink_text_color = 2131099856;
    public static final int mibi_line_color = 2131099857;
    public static final int mibi_list_text_single_choice = 2131099858;
    public static final int mibi_primary_color = 2131099859;
    public static final int mibi_progress_message_bg_color = 2131099861;
    public static final int mibi_progress_message_text_color = 2131099862;
    public static final int mibi_text_color_black = 2131099863;
    public static final int mibi_text_color_black_alpha_30 = 2131099864;
    public static final int mibi_text_color_black_alpha_60 = 2131099865;
    public static final int mibi_text_color_black_alpha_80 = 2131099866;
    public static final int mibi_text_color_blue = 2131099867;
    public static final int mibi_text_color_dark_gray = 2131099868;
    public static final int mibi_text_color_gray = 2131099869;
    public static final int mibi_text_color_orange = 2131099870;
    public static final int mibi_text_color_payment_general = 2131099871;
    public static final int mibi_text_color_payment_gray = 2131099872;
    public static final int mibi_text_color_payment_green = 2131099873;
    public static final int mibi_text_color_payment_red = 2131099874;
    public static final int mibi_text_color_red = 2131099875;
    public static final int mibi_text_color_web_error = 2131099876;
    public static final int mibi_text_color_white = 2131099877;
    public static final int mibi_text_color_white_alpha_60 = 2131099878;
    public static final int mibi_text_color_white_alpha_90 = 2131099879;

    private color() {}
  }
  public static final class dimen {
    public static final int mibi_action_bar_layout_margin_right = 2131166076;
    public static final int mibi_android_notification_content_to_icon_length = 2131166077;
    public static final int mibi_android_notification_layout_height = 2131166078;
    public static final int mibi_android_notification_layout_max_height = 2131166079;
    public static final int mibi_android_notification_padding_left = 2131166080;
    public static final int mibi_android_notification_padding_right = 2131166081;
    public static final int mibi_dialog_bg_margin = 2131166082;
    public static final int mibi_dialog_bg_radius = 2131166083;
    public static final int mibi_grid_item_min_height = 2131166084;
    public static final int mibi_main_button_min_height = 2131166085;
    public static final int mibi_main_padding = 2131166086;
    public static final int mibi_min_limited_button_margin_top = 2131166087;
    public static final int mibi_min_limited_button_width = 2131166088;
    public static final int mibi_pad_window_width = 2131166089;
    public static final int mibi_payment_action_bar_height = 2131166090;
    public static final int mibi_progress_drawable_height = 2131166102;
    public static final int mibi_progress_drawable_width = 2131166103;
    public static final int mibi_progress_message_margin = 2131166104;
    public static final int mibi_progress_view_height = 2131166105;
    public static final int mibi_progress_view_radius = 2131166106;
    public static final int mibi_progress_view_width = 2131166107;
    public static final int mibi_text_size_content_hint = 2131166110;
    public static final int mibi_text_size_large = 2131166111;
    public static final int mibi_text_size_link = 2131166112;
    public static final int mibi_text_size_medium = 2131166113;
    public static final int mibi_text_size_more_tiny = 2131166114;
    public static final int mibi_text_size_payment_action_bar = 2131166115;
    public static final int mibi_text_size_payment_general = 2131166116;
    public static final int mibi_text_size_small = 2131166118;
    public static final int mibi_text_size_super_huge = 2131166119;
    public static final int mibi_text_size_tiny = 2131166120;
    public static final int mibi_text_size_ultra_huge = 2131166121;
    public static final int mibi_web_error_logo_marginTop = 2131166122;
    public static final int mibi_web_login_process_marginTop = 2131166123;

    private dimen() {}
  }
  public static final class drawable {
    public static final int mibi_action_bar_arrow_left_normal_dark = 2131231077;
    public static final int mibi_action_bar_arrow_left_paressed_dark = 2131231078;
    public static final int mibi_action_bar_back_dark = 2131231079;
    public static final int mibi_action_bar_back_light = 2131231080;
    public static final int mibi_action_bar_back_normal_light = 2131231081;
    public static final int mibi_action_bar_back_pressed_light = 2131231082;
    public static final int mibi_arrow_right = 2131231083;
    public static final int mibi_arrow_right_disable = 2131231084;
    public static final int mibi_arrow_right_normal = 2131231085;
    public static final int mibi_arrow_right_pressed = 2131231086;
    public static final int mibi_bubble = 2131231087;
    public static final int mibi_content_empty_icon_light = 2131231089;
    public static final int mibi_dialog_bg = 2131231090;
    public static final int mibi_edit_text_error = 2131231093;
    public static final int mibi_grid_view_item_bg_light = 2131231095;
    public static final int mibi_grid_view_item_bg_normal = 2131231096;
    public static final int mibi_grid_view_item_bg_pressed = 2131231097;
    public static final int mibi_ic_milicenter = 2131231098;
    public static final int mibi_ic_milicenter_status_bar = 2131231099;
    public static final int mibi_list_item_overstepped_light = 2131231100;
    public static final int mibi_list_item_overstepped_pressed_light = 2131231101;
    public static final int mibi_network_error = 2131231102;
    public static final int mibi_progress_bg = 2131231103;
    public static final int mibi_progressbar_indeterminate_bg_dark = 2131231105;
    public static final int mibi_progressbar_indeterminate_circle_dark = 2131231106;
    public static final int mibi_progressbar_indeterminate_dark = 2131231107;
    public static final int mibi_radio_light = 2131231108;
    public static final int mibi_radio_off_light = 2131231109;
    public static final int mibi_radio_on_light = 2131231110;
    public static final int mibi_retry_button_bg = 2131231111;
    public static final int mibi_retry_button_bg_normal = 2131231112;
    public static final int mibi_retry_button_bg_pressed = 2131231113;
    public static final int mibi_single_item_bg = 2131231114;

    private drawable() {}
  }
  public static final class string {
    public static final int mibi_btn_net_connection_retry = 2131624192;
    public static final int mibi_button_bind_phone = 2131624193;
    public static final int mibi_cancel = 2131624196;
    public static final int mibi_change_security_lock = 2131624197;
    public static final int mibi_click_retry = 2131624198;
    public static final int mibi_creating_order = 2131624199;
    public static final int mibi_error_account_changed_summary = 2131624201;
    public static final int mibi_error_account_changed_title = 2131624202;
    public static final int mibi_error_account_throtting = 2131624203;
    public static final int mibi_error_auth_summary = 2131624204;
    public static final int mibi_error_cert_date_summary = 2131624205;
    public static final int mibi_error_invalid_device = 2131624207;
    public static final int mibi_error_network_summary = 2131624208;
    public static final int mibi_error_privacy_summary = 2131624209;
    public static final int mibi_error_server_summary = 2131624210;
    public static final int mibi_error_web_summary = 2131624211;
    public static final int mibi_forget_password = 2131624212;
    public static final int mibi_login = 2131624216;
    public static final int mibi_password_error = 2131624233;
    public static final int mibi_password_forget = 2131624234;
    public static final int mibi_password_hint = 2131624235;
    public static final int mibi_password_prompt = 2131624236;
    public static final int mibi_process_expired = 2131624248;
    public static final int mibi_progress_creating = 2131624249;
    public static final int mibi_progress_downloading = 2131624251;
    public static final int mibi_progress_loading = 2131624252;
    public static final int mibi_querying_result = 2131624254;
    public static final int mibi_summary_bind_phone = 2131624258;
    public static final int mibi_title_bind_phone = 2131624260;
    public static final int mibi_web_login = 2131624262;
    public static final int mibi_web_login_app_description = 2131624263;
    public static final int mibi_web_login_description = 2131624264;
    public static final int mibi_web_login_waiting = 2131624265;
    public static final int mibi_web_sso_login_fail = 2131624266;

    private string() {}
  }
  public static final class style {
    public static final int Mibi_Theme_TranslucentStatus = 2131689674;

    private style() {}
  }
}
