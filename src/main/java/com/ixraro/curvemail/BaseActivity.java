/*
 * Maps the names of screen elements to fixed int values, one public constant per element. The
 * fields are grouped by name prefix: about screen, account setup wizard, attachments, recipient
 * sections, compose screen, global setup, import/export, message view, and the top and bottom
 * bars. Other code can name an element instead of writing its raw number. Declaration order does
 * not follow value order: about_close is 2131296261, while the next field, about_logo, is
 * 2131296256.
 */
package com.ixraro.curvemail;

/**
 * Each field is a static final int with a literal initializer, so it is a compile-time constant.
 * The compiler copies the value into every class that reads it, so it can appear as a switch case
 * label. A changed value reaches those classes only once they are recompiled. If two fields shared
 * a value, code that compares these ints could not tell the two elements apart.
 */
public final class BaseActivity {
    public static final int about_close = 2131296261;

    public static final int about_logo = 2131296256;

    public static final int about_misc = 2131296260;

    public static final int about_version = 2131296258;

    public static final int about_version_title = 2131296257;

    public static final int about_web = 2131296259;

    /**
     * account_email and account_password hold 2131296265 and 2131296266, and account_show_password
     * further down holds 2131296267, so the three form one consecutive run.
     */
    public static final int account_email = 2131296265;

    public static final int account_password = 2131296266;

    /**
     * account_setup_bottom_part, account_setup_left_button and account_setup_right_button hold
     * 2131296433 to 2131296435. The other account_setup values lie between 2131296262 and
     * 2131296306, so a shared prefix says nothing about how close the numbers are.
     */
    public static final int account_setup_bottom_part = 2131296433;

    public static final int account_setup_check_frequency = 2131296277;

    public static final int account_setup_check_mail_count = 2131296282;

    /**
     * A field with this same name exists in Strings with a different value: 2131034145 there,
     * 2131296281 here. Write the class name wherever the two could be mixed up.
     */
    public static final int account_setup_check_mail_count_label = 2131296281;

    public static final int account_setup_connecting_message = 2131296262;

    public static final int account_setup_connecting_progress = 2131296263;

    public static final int account_setup_email_account_title = 2131296264;

    public static final int account_setup_enable_push = 2131296278;

    public static final int account_setup_incoming_imap = 2131296294;

    public static final int account_setup_incoming_password = 2131296287;

    /**
     * In the incoming group each *_label field is exactly one below its partner. For example,
     * username_label is 2131296284 and username is 2131296285, and password_label is 2131296286
     * and password is 2131296287. The same holds for server, for security (the label is 2131296290
     * and security_type is 2131296291), and for port.
     */
    public static final int account_setup_incoming_password_label = 2131296286;

    public static final int account_setup_incoming_pop3 = 2131296295;

    public static final int account_setup_incoming_security_label = 2131296290;

    public static final int account_setup_incoming_security_type = 2131296291;

    public static final int account_setup_incoming_server = 2131296289;

    public static final int account_setup_incoming_server_label = 2131296288;

    public static final int account_setup_incoming_server_port = 2131296293;

    public static final int account_setup_incoming_server_port_label = 2131296292;

    public static final int account_setup_incoming_title = 2131296283;

    public static final int account_setup_incoming_username = 2131296285;

    public static final int account_setup_incoming_username_label = 2131296284;

    /**
     * Strings also declares account_setup_keep_copy, with 2131034144 instead of 2131296280.
     */
    public static final int account_setup_keep_copy = 2131296280;

    public static final int account_setup_last_add_signature = 2131296273;

    public static final int account_setup_last_default_account = 2131296268;

    public static final int account_setup_last_name = 2131296271;

    public static final int account_setup_last_name_text = 2131296272;

    public static final int account_setup_last_signature_text = 2131296274;

    public static final int account_setup_last_title = 2131296269;

    public static final int account_setup_last_title_text = 2131296270;

    public static final int account_setup_left_button = 2131296434;

    public static final int account_setup_mail_check_frequency_title = 2131296276;

    public static final int account_setup_notify_me = 2131296279;

    public static final int account_setup_options_title = 2131296275;

    public static final int account_setup_outgoing_password = 2131296300;

    /**
     * The outgoing group repeats the label-then-field pattern from 2131296297 upward.
     * username_label is 2131296297 and username is 2131296298, password_label is 2131296299 and
     * password is 2131296300, and so on up to server_port_label at 2131296305 and server_port at
     * 2131296306.
     */
    public static final int account_setup_outgoing_password_label = 2131296299;

    public static final int account_setup_outgoing_security = 2131296304;

    public static final int account_setup_outgoing_security_label = 2131296303;

    public static final int account_setup_outgoing_server = 2131296302;

    public static final int account_setup_outgoing_server_label = 2131296301;

    public static final int account_setup_outgoing_server_port = 2131296306;

    public static final int account_setup_outgoing_server_port_label = 2131296305;

    public static final int account_setup_outgoing_title = 2131296296;

    public static final int account_setup_outgoing_username = 2131296298;

    public static final int account_setup_outgoing_username_label = 2131296297;

    public static final int account_setup_right_button = 2131296435;

    public static final int account_show_password = 2131296267;

    /**
     * By value, add_recipient (2131296432) sits right after edit_container and edit_recipient
     * (2131296430 and 2131296431), not among the compose fields.
     */
    public static final int add_recipient = 2131296432;

    /**
     * The attachment fields run from attachment_download_progress (2131296309) to
     * attachment_download_or_delete (2131296314). display_attachment_container (2131296308) comes
     * just before them.
     */
    public static final int attachment_download_or_delete = 2131296314;

    public static final int attachment_download_progress = 2131296309;

    public static final int attachment_file_name = 2131296311;

    public static final int attachment_file_size = 2131296313;

    public static final int attachment_icon = 2131296310;

    public static final int attachment_preview = 2131296312;

    /**
     * Each recipient section uses a container, a title, a list and a divider, in that value order.
     * For To these are compose_to_container 2131296367, to_container_title 2131296368,
     * to_recipients_list 2131296369 and to_divider 2131296370. Cc continues the run at 2131296371
     * to 2131296374, and Bcc at 2131296375 to 2131296378.
     */
    public static final int bcc_container_title = 2131296376;

    public static final int bcc_divider = 2131296378;

    public static final int bcc_recipients_list = 2131296377;

    /**
     * bottom_bar (2131296408) and bottom_bar_sent_email (2131296416) each come before their own
     * table, row and button fields. The sent_email set (2131296416 to 2131296421) mirrors the
     * plain set (2131296408 to 2131296415) but has no reply or more entry.
     */
    public static final int bottom_bar = 2131296408;

    public static final int bottom_bar_sent_email = 2131296416;

    public static final int cancel = 2131296423;

    public static final int cc_container_title = 2131296372;

    public static final int cc_divider = 2131296374;

    public static final int cc_recipients_list = 2131296373;

    public static final int checking_progress = 2131296315;

    /**
     * The compose fields lie between top_bar (2131296359) and compose_quoted_switch (2131296385).
     * The send, save-draft and add-attachment buttons take the first three values after top_bar.
     */
    public static final int compose_add_attachment = 2131296362;

    public static final int compose_attachments_container = 2131296380;

    public static final int compose_attachments_divider = 2131296381;

    public static final int compose_bcc_container = 2131296375;

    public static final int compose_cc_container = 2131296371;

    public static final int compose_from = 2131296366;

    public static final int compose_message_content = 2131296382;

    public static final int compose_quoted_area_container = 2131296383;

    public static final int compose_quoted_html = 2131296384;

    public static final int compose_quoted_switch = 2131296385;

    public static final int compose_request_read_receipt = 2131296365;

    public static final int compose_save_draft = 2131296361;

    public static final int compose_send_email = 2131296360;

    public static final int compose_subject = 2131296379;

    public static final int compose_switch_cc_bcc = 2131296363;

    public static final int compose_title = 2131296364;

    public static final int compose_to_container = 2131296367;

    public static final int display_attachment_container = 2131296308;

    public static final int display_container = 2131296422;

    public static final int edit_container = 2131296430;

    public static final int edit_recipient = 2131296431;

    public static final int email_only_container = 2131296428;

    public static final int export_option = 2131296355;

    /**
     * global_root (2131296316) comes just before the first global_setup value,
     * global_setup_title_language (2131296317).
     */
    public static final int global_root = 2131296316;

    public static final int global_setup_change_bk_color = 2131296323;

    public static final int global_setup_change_border_color = 2131296335;

    public static final int global_setup_change_color = 2131296329;

    public static final int global_setup_change_font = 2131296320;

    public static final int global_setup_change_high_text_color = 2131296332;

    public static final int global_setup_change_hour_format = 2131296346;

    public static final int global_setup_change_language = 2131296318;

    public static final int global_setup_change_scrollbar_color = 2131296338;

    public static final int global_setup_change_silent_time_end = 2131296352;

    public static final int global_setup_change_silent_time_start = 2131296350;

    public static final int global_setup_change_ss_end_color = 2131296344;

    public static final int global_setup_change_ss_start_color = 2131296341;

    public static final int global_setup_change_text_color = 2131296326;

    public static final int global_setup_enable_silent_time = 2131296348;

    public static final int global_setup_show_bk_color = 2131296322;

    public static final int global_setup_show_border_color = 2131296334;

    public static final int global_setup_show_color = 2131296328;

    public static final int global_setup_show_high_text_color = 2131296331;

    public static final int global_setup_show_scrollbar_color = 2131296337;

    public static final int global_setup_show_ss_end_color = 2131296343;

    public static final int global_setup_show_ss_start_color = 2131296340;

    public static final int global_setup_show_text_color = 2131296325;

    /**
     * The two ss color settings have no title_ field. Their first value is
     * global_setup_ss_start_color or global_setup_ss_end_color, followed by show and then change:
     * 2131296339, 2131296340 and 2131296341 for start, and 2131296342 to 2131296344 for end.
     */
    public static final int global_setup_ss_end_color = 2131296342;

    public static final int global_setup_ss_start_color = 2131296339;

    /**
     * Each of the bk, text, plain, high-text, border and scrollbar color settings takes three
     * consecutive values in the order title, show, change. For example, title_bk_color is
     * 2131296321, show_bk_color is 2131296322 and change_bk_color is 2131296323.
     */
    public static final int global_setup_title_bk_color = 2131296321;

    public static final int global_setup_title_border_color = 2131296333;

    public static final int global_setup_title_color = 2131296327;

    public static final int global_setup_title_font = 2131296319;

    public static final int global_setup_title_high_text_color = 2131296330;

    public static final int global_setup_title_hour_format = 2131296345;

    /**
     * Language, font and hour format have only a title and a change field, one value apart:
     * title_language is 2131296317 and change_language is 2131296318.
     */
    public static final int global_setup_title_language = 2131296317;

    public static final int global_setup_title_scrollbar_color = 2131296336;

    /**
     * The silent-time fields run from 2131296347 to 2131296352: title, then enable, then a
     * title-and-change pair for start and another for end.
     */
    public static final int global_setup_title_silent_time = 2131296347;

    public static final int global_setup_title_silent_time_end = 2131296351;

    public static final int global_setup_title_silent_time_start = 2131296349;

    public static final int global_setup_title_text_color = 2131296324;

    /**
     * The import/export fields span import_export_label (2131296353) to import_export_progress
     * (2131296358). import_option (2131296354) is followed by export_option (2131296355).
     */
    public static final int import_export_apply = 2131296356;

    public static final int import_export_close = 2131296357;

    public static final int import_export_label = 2131296353;

    public static final int import_export_progress = 2131296358;

    public static final int import_option = 2131296354;

    public static final int list_view = 2131296307;

    public static final int message_attachments_container = 2131296404;

    public static final int message_attachments_divider = 2131296405;

    public static final int message_bottom_button_row = 2131296410;

    public static final int message_bottom_button_row_sent_email = 2131296418;

    public static final int message_bottom_button_table = 2131296409;

    public static final int message_bottom_button_table_sent_email = 2131296417;

    public static final int message_header_button_container = 2131296402;

    public static final int message_header_divider = 2131296401;

    /**
     * Layouts also declares message_view, as 2130903054, against 2131296386 here. The qualifying
     * class name decides which number a caller gets.
     */
    public static final int message_view = 2131296386;

    public static final int message_view_bcc = 2131296399;

    /**
     * In the message header each *_label field is one below its field: to_label 2131296394 and to
     * 2131296395, then cc at 2131296396 and 2131296397, and bcc at 2131296398 and 2131296399.
     * Strings reuses the names message_view_to_label and message_view_cc_label with other values.
     */
    public static final int message_view_bcc_label = 2131296398;

    public static final int message_view_cc = 2131296397;

    public static final int message_view_cc_label = 2131296396;

    public static final int message_view_compose = 2131296414;

    public static final int message_view_compose_sent_email = 2131296421;

    public static final int message_view_content = 2131296407;

    public static final int message_view_content_container = 2131296406;

    public static final int message_view_date = 2131296388;

    public static final int message_view_delete = 2131296413;

    public static final int message_view_delete_sent_email = 2131296420;

    public static final int message_view_download_html_pictures = 2131296392;

    public static final int message_view_forward = 2131296412;

    public static final int message_view_forward_sent_email = 2131296419;

    public static final int message_view_from = 2131296393;

    public static final int message_view_header = 2131296391;

    public static final int message_view_more = 2131296415;

    public static final int message_view_reply = 2131296411;

    public static final int message_view_scroller = 2131296390;

    public static final int message_view_subject = 2131296400;

    public static final int message_view_to = 2131296395;

    public static final int message_view_to_label = 2131296394;

    /**
     * photo, name_email_container, text_name, text_email, email_only_container and text_email_only
     * form one run, from 2131296424 to 2131296429.
     */
    public static final int name_email_container = 2131296425;

    /**
     * prev_message (2131296387) and next_message (2131296389) sit on either side of
     * message_view_date (2131296388).
     */
    public static final int next_message = 2131296389;

    public static final int photo = 2131296424;

    public static final int prev_message = 2131296387;

    public static final int show_pictures = 2131296403;

    public static final int text_email = 2131296427;

    public static final int text_email_only = 2131296429;

    public static final int text_name = 2131296426;

    public static final int to_container_title = 2131296368;

    public static final int to_divider = 2131296370;

    public static final int to_recipients_list = 2131296369;

    public static final int top_bar = 2131296359;

    /**
     * action_settings holds the highest value in this class, 2131296436. Strings has a field with
     * the same name set to 2131034116.
     */
    public static final int action_settings = 2131296436;
}
