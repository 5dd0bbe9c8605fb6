package com.wellaren.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs doInBackground on a thread of its own, with onPreExecute before it and onPostExecute after
 * it on the main thread. status is FINISHED once onPostExecute has run.
 */
public abstract class BackgroundTask {

	public enum Status { PENDING, RUNNING, FINISHED }

	public volatile Status status = Status.PENDING;

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public final void execute() {
		status = Status.RUNNING;
		onPreExecute();
		Handler mainThread = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			Object result = doInBackground();
			mainThread.post(() -> {
				onPostExecute(result);
				status = Status.FINISHED;
			});
		}).start();
	}
}
