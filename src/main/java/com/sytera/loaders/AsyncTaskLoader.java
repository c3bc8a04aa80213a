package com.sytera.loaders;

import android.os.AsyncTask;

/**
 * Runs each callback's workToDo off the UI thread, then each onComplete on the UI thread, in the
 * order the callbacks were passed to execute.
 */
public class AsyncTaskLoader extends AsyncTask<IAsyncCallback, Integer, Boolean> {

	private IAsyncCallback[] callbacks;

	@Override
	protected Boolean doInBackground(IAsyncCallback... params) {
		// Kept for onPostExecute, which receives only the result and not the callbacks.
		callbacks = params;
		for (int i = 0; i < params.length; i++) {
			params[i].workToDo();
		}
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		for (int i = 0; i < callbacks.length; i++) {
			callbacks[i].onComplete();
		}
	}
}
