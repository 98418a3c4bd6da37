/*
 * Gives each layout a named int constant, from about_us at 2130903040 to setup_common at
 * 2130903057. Unlike BaseActivity, declaration order here matches value order, with each field one
 * above the one before.
 */
package com.ixraro.curvemail;

public final class Layouts {
    public static final int about_us = 2130903040;
    public static final int account_setup_check_connection = 2130903041;
    public static final int account_setup_first = 2130903042;
    public static final int account_setup_last = 2130903043;
    public static final int account_setup_options = 2130903044;
    public static final int account_setup_second_incoming = 2130903045;
    public static final int account_setup_second_incoming_type = 2130903046;
    public static final int account_setup_third_outgoing = 2130903047;
    public static final int activity_main = 2130903048;
    public static final int attachment_item = 2130903049;
    public static final int curveview = 2130903050;
    public static final int global_setup = 2130903051;
    public static final int import_export = 2130903052;
    public static final int message_compose = 2130903053;
    /**
     * This differs from BaseActivity.message_view (2131296386), so the class name has to be
     * written out.
     */
    public static final int message_view = 2130903054;
    public static final int pick_color = 2130903055;
    public static final int recipient_item = 2130903056;
    public static final int setup_common = 2130903057;
}
