/*
 * Maps the names of display texts to int constants: app name and version, the account setup
 * wizard, compose hints, and message view labels and buttons. Declaration order does not follow
 * value order. app_name (2131034112) is the lowest value, while the first field declared holds
 * 2131034134.
 */
package com.ixraro.curvemail;

public final class Strings {
	public static final int account_incoming_email_server = 2131034134;

	public static final int account_incoming_server_imap = 2131034135;

	public static final int account_incoming_server_pop3 = 2131034136;

	/**
	 * Several names here also exist in BaseActivity with other values. This field is 2131034145
	 * here but 2131296281 there. account_setup_keep_copy, message_view_cc_label,
	 * message_view_to_label and action_settings overlap in the same way.
	 */
	public static final int account_setup_check_mail_count_label = 2131034145;

	public static final int account_setup_connecting_cancel_action = 2131034122;

	public static final int account_setup_email_account_label_1 = 2131034117;

	public static final int account_setup_email_account_label_2 = 2131034118;

	public static final int account_setup_enable_push_label = 2131034142;

	public static final int account_setup_incoming_email_server = 2131034123;

	public static final int account_setup_incoming_imap_label = 2131034124;

	public static final int account_setup_incoming_pop3_label = 2131034125;

	public static final int account_setup_incoming_settings = 2131034126;

	public static final int account_setup_keep_copy = 2131034144;

	public static final int account_setup_last_add_signature_label = 2131034128;

	public static final int account_setup_last_name_label = 2131034130;

	public static final int account_setup_last_title_label = 2131034129;

	public static final int account_setup_mail_check_frequency_label = 2131034141;

	public static final int account_setup_manual_label = 2131034120;

	public static final int account_setup_next_label = 2131034121;

	public static final int account_setup_notify_me_label = 2131034143;

	public static final int account_setup_options_label = 2131034140;

	public static final int account_setup_outgoing_settings = 2131034127;

	public static final int account_setup_password_label = 2131034131;

	public static final int account_setup_seecurity_type = 2131034137;

	public static final int account_setup_server = 2131034138;

	public static final int account_setup_server_port = 2131034139;

	public static final int account_setup_show_password = 2131034133;

	public static final int account_setup_username_label = 2131034132;

	public static final int app_name = 2131034112;

	public static final int app_version = 2131034113;



	public static final int email_address = 2131034119;

	/**
	 * In value order the compose hints run to, cc, bcc, subject, content, signature, from
	 * 2131034146 to 2131034151, which is not the alphabetical order in which they are declared.
	 */
	public static final int message_compose_bcc_hint = 2131034148;

	public static final int message_compose_cc_hint = 2131034147;

	public static final int message_compose_content_hint = 2131034150;

	public static final int message_compose_signature_hint = 2131034151;

	public static final int message_compose_subject_hint = 2131034149;

	public static final int message_compose_to_hint = 2131034146;

	public static final int message_view_cc_label = 2131034153;

	public static final int message_view_download_remainder = 2131034155;

	public static final int message_view_from_label = 2131034152;

	public static final int message_view_show_attachments_button = 2131034157;

	public static final int message_view_show_message_button = 2131034158;

	/**
	 * The message view texts from download_remainder (2131034155) through show_pictures
	 * (2131034156), show_attachments (2131034157) and show_message (2131034158) are consecutive in
	 * value.
	 */
	public static final int message_view_show_pictures_button = 2131034156;

	public static final int message_view_to_label = 2131034154;

	public static final int patent_info = 2131034115;

	public static final int web_site = 2131034114;
	/**
	 * The same name in BaseActivity holds 2131296436, not 2131034116.
	 */
	public static final int action_settings = 2131034116;
}
