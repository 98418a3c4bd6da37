/*
 * Defines a one-method callback that hands the Uri of a chosen file back to whoever registered it.
 */
package com.ixraro.curvemail.listener;

import android.net.Uri;

/**
 * Receives the file picked in a chooser.
 */
public interface UriListener {
	void onUriSelected(Uri uri);
}
