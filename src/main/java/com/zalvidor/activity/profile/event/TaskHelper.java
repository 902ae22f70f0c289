package com.zalvidor.activity.profile.event;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import com.zalvidor.util.FileUtils;
import com.zalvidor.util.ImageUtils;

import java.io.File;

/**
 * Turns a picked or shot picture into a file ready for upload, off the main thread; the listener
 * gets the file (null when the picture could not be read) on the main thread.
 */
public class TaskHelper {

	public interface TaskListener {
		void onComplete(File file);
	}

	private Context mContext;
	private TaskListener mListener;

	public TaskHelper(Context context, TaskListener listener) {
		// The application context keeps the background task from holding on to an activity.
		mContext = context.getApplicationContext();
		mListener = listener;
	}

	public void excutePath(String path) {
		excuteUri(Uri.fromFile(new File(path)));
	}

	public void excuteUri(final Uri uri) {
		new AsyncTask<Void, Void, File>() {
			@Override
			protected File doInBackground(Void... params) {
				// Each call gets a new cache file, named by the current time in milliseconds.
				File dest = new File(FileUtils.cachePath("task_" + System.currentTimeMillis()));
				try {
					return ImageUtils.buildImageToUpload(mContext, uri, dest);
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(File file) {
				// A listener is optional. Without one, the result is dropped.
				if (mListener != null) {
					mListener.onComplete(file);
				}
			}
		}.execute();
	}
}
