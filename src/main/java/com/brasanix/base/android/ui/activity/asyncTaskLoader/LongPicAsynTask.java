/*
 * Fetches the long-picture URL on a background thread and reports it through the delegate on the
 * UI thread.
 */
package com.brasanix.base.android.ui.activity.asyncTaskLoader;

import android.content.Context;
import android.os.AsyncTask;

import com.brasanix.base.android.ui.activity.delegate.TaskExecuteDelegate;
import com.brasanix.forum.android.service.impl.PostsServiceImpl;

/**
 * Asks the server for the long picture of a post (execute(title, contentJson)); its URL goes to
 * executeSuccess, a failure to executeFail.
 */
public class LongPicAsynTask extends AsyncTask<String, Void, String> {

	private Context context;
	private TaskExecuteDelegate taskExecuteDelegate;

	public LongPicAsynTask(Context context) {
		this.context = context;
	}

	public void setTaskExecuteDelegate(TaskExecuteDelegate taskExecuteDelegate) {
		this.taskExecuteDelegate = taskExecuteDelegate;
	}

	@Override
	protected String doInBackground(String... params) {
		// Needs at least two params; with fewer, the index fails before the service is called.
		return new PostsServiceImpl(context).getLongPicUrl(params[0], params[1]);
	}

	@Override
	protected void onPostExecute(String url) {
		// Null from the service means failure; the delegate must be set before the task finishes.
		if (url != null) {
			taskExecuteDelegate.executeSuccess(url);
		} else {
			taskExecuteDelegate.executeFail();
		}
	}
}
