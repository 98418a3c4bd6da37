/*
 * Runs ChooseContact.startLoading on the AsyncTask background thread. The returned "ok" reaches
 * onPostExecute, which passes it to onResult, and onResult does nothing.
 */
package com.ixraro.curvemail.misc;

import android.os.AsyncTask;

class ContactLoadTask extends AsyncTask<String, String, String> {

	final ChooseContact contact;

	ContactLoadTask(ChooseContact contact) {
		this.contact = contact;
	}

	protected String loadContacts(String... params) {
		this.contact.startLoading();
		return "ok";
	}

	protected void onResult(String result) {
	}

	@Override
	protected String doInBackground(String... params) {
		return loadContacts(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
