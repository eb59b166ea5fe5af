/*
 * Holds the process-wide Application and a lazily created HttpManager. request runs send on a
 * cached thread pool, then posts to the main looper either onSuccess with the body or onError with
 * the thrown exception, followed in both cases by onFinished. send opens the url built from
 * RequestParams, applies the headers and an optional body, treats any status outside 200–299 as an
 * IOException, and returns the body as UTF-8 text.
 */
package com.fennerix.proxy.framework.utils;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.fennerix.proxy.framework.utils.common.Callback;
import com.fennerix.proxy.framework.utils.http.HttpMethod;
import com.fennerix.proxy.framework.utils.http.RequestParams;
import com.fennerix.util.base.WDLogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's runtime: the Application (given by WDSdk.applicationOnCreate) and the http manager.
 */
public final class x {
	private static Application sApp;
	private static HttpManager sHttp;

	private x() {
	}

	public static void init(Application app) {
		// Must run before app() is used; AppUtil reads it in its static paths when that class
		// loads.
		sApp = app;
	}

	public static Application app() {
		return sApp;
	}

	/**
	 * synchronized, so concurrent first calls still create one manager.
	 */
	public static synchronized HttpManager http() {
		if (sHttp == null) {
			sHttp = new HttpManager();
		}
		return sHttp;
	}

	/**
	 * Runs each request on a background thread and delivers its result on the main thread.
	 */
	public static class HttpManager {
		private static final int TIMEOUT = 15000;
		/**
		 * A cached pool makes threads as needed and reuses idle ones, so requests run in parallel
		 * with no limit.
		 */
		private final ExecutorService executor = Executors.newCachedThreadPool();

		public void request(final HttpMethod method, final RequestParams params,
				final Callback.CommonCallback<String> callback) {
			executor.execute(new Runnable() {
				public void run() {
					String result = null;
					Throwable error = null;
					try {
						result = send(method, params);
					} catch (Throwable e) {
						error = e;
					}
					final String finalResult = result;
					final Throwable finalError = error;
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							if (finalError == null) {
								callback.onSuccess(finalResult);
							} else {
								callback.onError(finalError, false);
							}
							callback.onFinished();
						}
					});
				}
			});
		}

		private String send(HttpMethod method, RequestParams params) throws IOException {
			HttpURLConnection conn = (HttpURLConnection) new URL(params.toString()).openConnection();
			try {
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				conn.setRequestMethod(method.toString());
				for (Map.Entry<String, String> header : params.getHeaders().entrySet()) {
					conn.setRequestProperty(header.getKey(), header.getValue());
				}
				String body = params.getBody();
				if (body != null) {
					conn.setDoOutput(true);
					// Set after the caller's headers, so it replaces any Content-Type added
					// through addHeader.
					conn.setRequestProperty("Content-Type", params.isAsJsonContent()
							? "application/json;charset=utf-8" : "application/x-www-form-urlencoded;charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
				}
				int code = conn.getResponseCode();
				if (code < 200 || code >= 300) {
					// Bodies of non-2xx answers are not read; the caller gets only the code and
					// the url in the error.
					throw new IOException("http " + code + " " + params);
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1; ) {
					bytes.write(buffer, 0, n);
				}
				in.close();
				WDLogUtil.d("x.http", method + " " + params + " -> " + code);
				return bytes.toString("UTF-8");
			} finally {
				conn.disconnect();
			}
		}
	}
}
