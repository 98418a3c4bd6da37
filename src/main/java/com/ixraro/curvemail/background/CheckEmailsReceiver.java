/*
 * Broadcast receiver tied to a CheckEmailsService; it keeps the service reference, but onReceive
 * ignores every intent.
 */
package com.ixraro.curvemail.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class CheckEmailsReceiver extends BroadcastReceiver {
	
	final CheckEmailsService service;
	
	 CheckEmailsReceiver(CheckEmailsService service) {
		super();
		this.service = service;
	}

	@Override
    public void onReceive(Context context, Intent intent) {
    }
}
