/*
 * Deletes files off the main thread, keeping only those mapped to true that have content, then
 * notifies listener; callback receives onStep(4) before and onError(4) after, both on the main
 * thread.
 */
package app.bitmap;

import android.os.AsyncTask;

import java.io.File;
import java.util.Map;

public class FileDeleteTask extends AsyncTask<Void, Void, Void> {
	public final ImagePicker.Callback callback;
	public final FileClearCallback listener;
	public final Map<File, Boolean> files;

	public FileDeleteTask(ImagePicker.Callback callback, Map<File, Boolean> files, FileClearCallback listener) {
		this.callback = callback;
		this.listener = listener;
		this.files = files;
	}

	@Override
	public Void doInBackground(Void ... voids) {
		if(files != null && !files.isEmpty()) {
			for(Map.Entry<File, Boolean> entry : files.entrySet()) {
				File file = entry.getKey();

				// length() is 0 for a missing or empty file, so such entries are deleted even when
				// marked true.
				if(!entry.getValue() || file.length() == 0) {
					file.delete();
				}
			}
			// Runs on the background thread and only when the map has entries.
			if(listener != null) {
				listener.onClearFiles();
			}
		}
		return null;
	}

	@Override
	public void onPostExecute(Void result) {
		super.onPostExecute(result);
		if(callback != null) {
			callback.onError(4);
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
		if(callback != null) {
			callback.onStep(4);
		}
	}
}
