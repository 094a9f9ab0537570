/*
 * Runs doInBackground on a fresh thread, then delivers the result to onPostExecute on the owner
 * activity's UI thread unless cancel(true) came first, in which case onCancelled runs instead.
 */
package com.abc.sdk.common.util;

import android.app.Activity;

public abstract class BackgroundTask<T> {
	private boolean isCancelled = false;
	private Thread thread = null;

	public void cancel(boolean isCancelled) {
		this.isCancelled = isCancelled;
	}

	protected abstract T doInBackground(); //后台任务

	protected abstract void onPostExecute(T result); //后期执行

	protected abstract void onCancelled(); //取消执行

	public abstract Activity getOwnerActivity(); //UI线程

	public void execute() {
		
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				final T result = doInBackground();
				// When cancelled during the work, onCancelled runs on the worker thread; with no
				// owner activity the result is dropped and neither callback runs.
				if (isCancelled) {
					onCancelled();
				} else {
					if( getOwnerActivity() != null ) {
						getOwnerActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Rechecked because cancel can arrive while this runnable waits in
								// the UI queue.
								if (isCancelled) {
									onCancelled();
								} else {
									onPostExecute(result);
								}
							}
	
						});
					}
				}
			}
			
		});
		thread.start();
	}
	
	public boolean isCanceled() {
		return this.isCancelled;
	}
}
