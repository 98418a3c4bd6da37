/*
 * Defines a two-method callback: a chooser calls whichever method matches the kind of result that
 * was picked.
 */
package com.ixraro.curvemail.listener;

import android.net.Uri;

/**
 * Receives what a chooser picked: a file or media item as a Uri, or a folder path as a String.
 */
public interface UriOrStringListener {
	void onUriPicked(Uri uri);

	void onStringPicked(String text);
}
