package com.ixraro.curvemail.background;

import android.os.AsyncTask;

class CheckEmailsTask extends AsyncTask
{
	final CheckEmailsService service;
	
	CheckEmailsTask(CheckEmailsService service) {
		super();
		this.service = service;
	}
	/**
	 * The arguments are ignored: the task only starts the service's sync threads and always
	 * reports "ok".
	 */
	protected String checkEmails(String... args) {
    	this.service.startSyncThreads();
		return "ok";
	}
	
	@Override
	protected Object doInBackground(Object... args) {
		return checkEmails();
	}

	protected void handleResult(String result) {
	}
	
	@Override
	protected void onPostExecute(Object result) {
		handleResult((String)result);
	}

}
