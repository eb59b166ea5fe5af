/*
 * Runs one HTTP download on the AsyncTask background thread, appending to a partial local file
 * through a Range request. It reports to a DownloadTaskListener on the main thread: preDownload
 * first, updateProcess after every written chunk, then finishDownload on result 0 or errorDownload
 * with one of the ERROR_ codes. The background loop writes progress and speed into volatile
 * fields, and the getters read them from the listener's thread.
 */
package com.ucweb.db.xlib.tools.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into localDir + localFileName, resuming a partial file with a Range request.
 */
public class DownloadTask extends AsyncTask<Void, Integer, Integer> {
	/**
	 * Result codes of doInBackground; 0 means success and is not one of them.
	 */
	public static final int ERROR_NO_SPACE = 1;
	public static final int ERROR_BROKEN = 2;
	public static final int ERROR_NETWORK = 3;

	private static final int TIMEOUT = 10000;

	private Context context;
	private String url;
	private File file;
	private DownloadTaskListener listener;
	private volatile long downloadSize = 0;
	private volatile long downloadSpeed = 0;

	public DownloadTask(Context context, String url, String localDir, String localFileName,
			DownloadTaskListener listener) {
		this.context = context;
		this.url = url;
		this.file = new File(localDir, localFileName);
		this.listener = listener;
	}

	/**
	 * @return bytes of the file on disk so far, the resumed part included
	 */
	public long getDownloadSize() {
		return downloadSize;
	}

	/**
	 * @return speed of this download in KB/s
	 */
	public long getDownloadSpeed() {
		return downloadSpeed;
	}

	public boolean isOnline() {
		return NetTools.isNetAvailable(context);
	}

	@Override
	protected void onPreExecute() {
		listener.preDownload();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		HttpURLConnection conn;
		InputStream is;
		// A file left by an earlier run sets the resume offset, so 100 bytes on disk ask for
		// bytes=100- below.
		long done = file.exists() ? file.length() : 0;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (done > 0) {
				conn.setRequestProperty("Range", "bytes=" + done + "-");
			}
			int code = conn.getResponseCode();
			// 416 answers a range that starts at or past the end, so the bytes on disk count as
			// the whole file and the task succeeds without reading.
			if (code == 416) {
				// the file on disk is already whole
				downloadSize = done;
				return 0;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				DBLog.e("download " + url + " answered " + code);
				return ERROR_NETWORK;
			}
			// A 200 answer to a Range request carries the whole body, so the offset drops to 0 and
			// the file below is opened to overwrite rather than append.
			if (code == HttpURLConnection.HTTP_OK) {
				done = 0;
			}
			long left = conn.getContentLength();
			// The remaining length is compared in whole megabytes, e.g. 5,242,880 bytes is 5; an
			// unknown length of -1 skips the check.
			if (left > 0 && left / 1024 / 1024 >= FileTools.getAvailableSize()) {
				conn.disconnect();
				return ERROR_NO_SPACE;
			}
			is = conn.getInputStream();
		} catch (IOException e) {
			DBLog.e("download " + url + " " + e);
			return ERROR_NETWORK;
		}
		downloadSize = done;
		long start = SystemClock.elapsedRealtime();
		long read = 0;
		try {
			OutputStream os = new FileOutputStream(file, done > 0);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while (!isCancelled() && (len = is.read(buffer)) != -1) {
					os.write(buffer, 0, len);
					read += len;
					downloadSize = done + read;
					long time = SystemClock.elapsedRealtime() - start;
					// Bytes per millisecond times 1000, over 1024, gives KB/s: 1,048,576 bytes in
					// 512 ms gives 2048 * 1000 / 1024 = 2000.
					downloadSpeed = time > 0 ? read / time * 1000 / 1024 : 0;
					// The argument is unused; onProgressUpdate only hands this task to the
					// listener, which reads the fields above.
					publishProgress(0);
				}
			} finally {
				os.close();
				is.close();
				conn.disconnect();
			}
		} catch (IOException e) {
			DBLog.e("download " + url + " broken " + e);
			// A write that fails once storage is full is reported as no space rather than as a
			// broken connection.
			return FileTools.getAvailableSize() <= 0 ? ERROR_NO_SPACE : ERROR_BROKEN;
		}
		// After a cancel, AsyncTask calls onCancelled instead of onPostExecute, so in that case
		// this result reaches no listener.
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.updateProcess(this);
	}

	@Override
	protected void onPostExecute(Integer errCode) {
		if (errCode == 0) {
			listener.finishDownload(this);
		} else {
			listener.errorDownload(errCode, this);
		}
	}
}
