/*
 * Launches an activity after a background pass: doInBackground returns the first intent unchanged
 * and onPostExecute starts it, so setContext must be called before execute.
 */
package com.normevex.awww.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class LoadingTask extends AsyncTask<Intent, Void, Intent> {

	private Context context;

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	protected Intent doInBackground(Intent... intents) {
		return intents[0];
	}

	@Override
	protected void onPostExecute(Intent intent) {
		context.startActivity(intent);
	}
}
