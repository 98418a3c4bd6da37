/*
 * Runs ChoosePicture.scanPictures on the AsyncTask background thread. The returned "ok" reaches
 * onPostExecute, which forwards it to onResult, and onResult does nothing.
 */
package com.ixraro.curvemail.misc;

import android.os.AsyncTask;

class PictureLoadTask extends AsyncTask<String, String, String> {

	final ChoosePicture picture;

	PictureLoadTask(ChoosePicture picture) {
		this.picture = picture;
	}

	protected String loadPictures(String... params) {
		this.picture.scanPictures();
		return "ok";
	}

	protected void onResult(String result) {
	}

	@Override
	protected String doInBackground(String... params) {
		return loadPictures(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
