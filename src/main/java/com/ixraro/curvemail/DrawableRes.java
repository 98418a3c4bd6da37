/*
 * Mirrors generated R.drawable ids as int constants under the same names. Each value is an id to
 * be resolved through the app's resources, not a loaded image, and is read from R when DrawableRes
 * initializes.
 */
package com.ixraro.curvemail;

/**
 * Defines the app drawables.
 */
public final class DrawableRes {

	public static final int add = R.drawable.add;
	public static final int compose = R.drawable.compose;
	public static final int edit = R.drawable.edit;
	public static final int save = R.drawable.save;
	public static final int manual_setup = R.drawable.manual_setup;
	public static final int sort = R.drawable.sort;
	public static final int single_attachment = R.drawable.single_attachment;
	public static final int send_email = R.drawable.send_email;
	public static final int refresh = R.drawable.refresh;
	public static final int notify_email = R.drawable.notify_email;
	public static final int more_options = R.drawable.more_options;
	public static final int folder_icon = R.drawable.folder_icon;
	public static final int file_icon = R.drawable.file_icon;
	public static final int checked = R.drawable.checked;
	/**
	 * checked and unchecked are two separate ids, and checkbox_selector below is a third,
	 * unrelated to them here.
	 */
	public static final int unchecked = R.drawable.unchecked;
	
	public static final int clock = R.drawable.clock;
	public static final int people = R.drawable.people;
	public static final int paper_clip = R.drawable.paper_clip;
	
	/**
	 * These are separate ids from clock and people above; nothing in this class links each pair.
	 */
	public static final int dark_clock = R.drawable.dark_clock;
	public static final int dark_group = R.drawable.dark_group;
	
	public static final int checkbox_selector = R.drawable.checkbox_selector;
	public static final int reply = R.drawable.reply;
	public static final int add_attachment = R.drawable.add_attachment;
	public static final int forward = R.drawable.forward;
	public static final int reply_all = R.drawable.reply_all;
	public static final int star = R.drawable.star;
	
	public static final int default_account = R.drawable.default_account;
	public static final int download = R.drawable.download;
	
	/**
	 * cc_bcc_plus and cc_bcc_minus are distinct ids from cc_bb_plus and cc_bb_minus below despite
	 * the similar names, so using one name for the other picks a different drawable.
	 */
	public static final int cc_bcc_plus = R.drawable.cc_bcc_plus;
	public static final int cc_bcc_minus = R.drawable.cc_bcc_minus;
	
	public static final int cc_bb_plus = R.drawable.cc_bb_plus;
	public static final int cc_bb_minus = R.drawable.cc_bb_minus;
	
	public static final int cancel = R.drawable.cancel;
	public static final int settings = R.drawable.settings;
	public static final int ok = R.drawable.ok;
	public static final int about_us = R.drawable.about_us;
	public static final int reply_done = R.drawable.reply_done;
	
	public static final int view_attachment = R.drawable.view_attachment;
	
	public static final int trash = R.drawable.trash;
	
	public static final int search = R.drawable.search;
	public static final int next = R.drawable.next;
	public static final int prev = R.drawable.prev;
	
	public static final int folder_up = R.drawable.folder_up;

	public static final int single = R.drawable.single;
	
	public static final int group = R.drawable.group;
	
	public static final int ic_launcher = R.drawable.ic_launcher;
	
	/**
	 * The seven datasource_ ids form a group by name only; they are ordinary constants with no
	 * shared array or order.
	 */
	public static final int datasource_take_picture = R.drawable.datasource_take_picture;
	public static final int datasource_take_video = R.drawable.datasource_take_video;
	public static final int datasource_record_voice = R.drawable.datasource_record_voice;
	public static final int datasource_audio = R.drawable.datasource_audio;
	public static final int datasource_picture = R.drawable.datasource_picture;
	public static final int datasource_video = R.drawable.datasource_video;
	public static final int datasource_music = R.drawable.datasource_music;

}
