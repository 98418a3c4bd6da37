/*
 * setText picks the MIME type from a single tag match anywhere in the text, so one tag in a plain
 * message makes the whole body render as HTML.
 */
package com.ixraro.curvemail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.regex.Pattern;

/**
 * The web view that shows a message body. HTML is shown as HTML with the app's files folder
 * (AppPaths.filesDir) as its base, so the inline pictures cached there are found by file name;
 * any other text is shown as plain text.
 */
public class MailWebView extends WebView {

	// An opening, closing or empty tag such as <p>, </div> or <img src="a.png"/>; an address in
	// angle brackets such as <a@b.c> is not one.
	private static final Pattern HTML_TAG = Pattern.compile("</?[a-zA-Z][a-zA-Z0-9]*(\\s[^<>]*)?/?>");

	public MailWebView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Newer targets block file access by default, and the cached pictures are files.
		getSettings().setAllowFileAccess(true);
	}

	/**
	 * Clears the shown body and scrolls back to its top, before another message is shown.
	 */
	public void reset() {
		clearView();
		// Without this, the next body would open at the previous message's scroll position.
		scrollTo(0, 0);
	}

	public void setText(String text) {

		if (HTML_TAG.matcher(text).find()) {
			// The folder AppPaths.filesDir names, read from the context because the first body is
			// shown before DisplayEmailMessage sets AppPaths.filesDir.
			String baseUrl = "file://" + getContext().getFilesDir().getPath() + "/";
			loadDataWithBaseURL(baseUrl, text, "text/html", "utf-8", null);
		} else {
			// Shown as text/plain, so characters that look like markup appear literally.
			loadDataWithBaseURL("", text, "text/plain", "utf-8", "");
		}
	}
}
