/*
 * Runs ChooseMusic.scanMusic on the AsyncTask background thread. The returned "ok" goes through
 * onPostExecute to onResult, which does nothing.
 */
package com.ixraro.curvemail.misc;

import android.os.AsyncTask;

class MusicLoadTask extends AsyncTask<String, String, String> {

	final ChooseMusic music;

	MusicLoadTask(ChooseMusic music) {
		this.music = music;
	}

	protected String loadMusic(String... params) {
		this.music.scanMusic();
		return "ok";
	}

	protected void onResult(String result) {
	}

	@Override
	protected String doInBackground(String... params) {
		return loadMusic(params);
	}

	@Override
	protected void onPostExecute(String result) {
		onResult(result);
	}
}
