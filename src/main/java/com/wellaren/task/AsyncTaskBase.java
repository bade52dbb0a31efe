/*
 * execute marks the task RUNNING and hands the work to a fresh AsyncTask whose callbacks forward
 * to the hooks here; onPostExecute and onCancelled run on the main thread and set FINISHED before
 * their hook runs.
 */
package com.wellaren.task;

import android.os.AsyncTask;

/**
 * A background task on Android's AsyncTask, whose serial executor runs the app's tasks in order.
 */
public abstract class AsyncTaskBase {
	public enum TaskStatus {
		PENDING, RUNNING, FINISHED
	}

	/**
	 * volatile since it is written on the main thread and may be read elsewhere; a second execute
	 * sets RUNNING again.
	 */
	public volatile TaskStatus status = TaskStatus.PENDING;

	protected abstract Object doInBackground();

	protected void onPreExecute() {
	}

	protected void onPostExecute(Object result) {
	}

	protected void onCancelled() {
	}

	public void execute() {
		status = TaskStatus.RUNNING;
		// A new AsyncTask for each call, so one AsyncTaskBase may be executed more than once,
		// which AsyncTask itself forbids.
		new AsyncTask<Void, Void, Object>() {
			@Override
			protected void onPreExecute() {
				AsyncTaskBase.this.onPreExecute();
			}

			@Override
			protected Object doInBackground(Void... params) {
				return AsyncTaskBase.this.doInBackground();
			}

			@Override
			protected void onPostExecute(Object result) {
				status = TaskStatus.FINISHED;
				AsyncTaskBase.this.onPostExecute(result);
			}

			@Override
			protected void onCancelled() {
				status = TaskStatus.FINISHED;
				AsyncTaskBase.this.onCancelled();
			}
		}.execute();
	}
}
