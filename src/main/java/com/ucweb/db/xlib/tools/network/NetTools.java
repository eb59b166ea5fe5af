package com.ucweb.db.xlib.tools.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.TrafficStats;

import com.ucweb.db.xlib.AppManager;
import com.ucweb.db.xlib.impl.NetCallbackListener;
import com.ucweb.db.xlib.tools.DBLog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class NetTools {

	public static final String TAG = "NetTools";

	/**
	 * According to the parameters of the URL to send http get requests to the
	 * server data returned, using default http stream
	 * 
	 * @param url
	 * @return html
	 * @throws Exception
	 */
	public static String defaultHttpGet(String url) throws Exception {
		// Returns an empty string for any non-200 status; the error body is only logged.
		String result = "";
		// Create a client
		HttpClient httpclient = new DefaultHttpClient();
		// Set the timeout

		HttpParams httpParams = httpclient.getParams();

		// Connect timeout 6000 ms and read timeout 5000 ms; the POST variants set no timeouts.
		HttpConnectionParams.setConnectionTimeout(httpParams, 6000);

		HttpConnectionParams.setSoTimeout(httpParams, 5000);

		// Create http get request
		HttpGet httpGet = new HttpGet(url);
		// Send the request to the server and keep the response
		HttpResponse response = httpclient.execute(httpGet);

		// Get response from the server
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Get returns a body

			HttpEntity entity = response.getEntity();

			// Carriage returns are stripped so CRLF bodies come back with plain LF line ends.
			result = EntityUtils.toString(entity).replaceAll("\r", "");

		} else {
			String exstr = response.getEntity() == null ? "" : EntityUtils.toString(response
					.getEntity());
			DBLog.e(exstr.replaceAll("\r", ""));
		}

		return result;
	}

	public static String defaultHttpPost(String url, Map<String, String> param)
			throws Exception {
		String result = "";
		// Create http post request
		HttpPost httpPost = new HttpPost(url);
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// A null map throws here, before any request is sent.
		for (Entry<String, String> entry : param.entrySet()) {
			DBLog.v(entry.getKey() + ":" + entry.getValue());
			params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}

		// Parameters are form-encoded as UTF-8.
		httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));

		// create a client

		HttpClient httpclient = new DefaultHttpClient();

		// Send the request to the server and keep the response

		HttpResponse response = httpclient.execute(httpPost);

		// Get response from the server

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			// Get returns a body

			HttpEntity entity = response.getEntity();

			result = EntityUtils.toString(entity).replaceAll("\r", "");

		} else {
			String exstr = response.getEntity() == null ? "" : EntityUtils.toString(response
					.getEntity());
			DBLog.e(exstr.replaceAll("\r", ""));
		}

		return result;

	}

	/**
	 * Check the current network is available
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isNetAvailable(Context context) {
		boolean netstate = false;
		ConnectivityManager connManager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		if (connManager != null) {
			NetworkInfo info = connManager.getActiveNetworkInfo();
			// A null active network counts as offline; netstate holds the inverse of availability
			// and is flipped on return.
			netstate = (info == null || !info.isConnected());
		} else {
			DBLog.e("connectivityManager == null");
			// With no connectivity service the method reports the network as unavailable.
			netstate = true;
		}

		return !netstate;
	}

	/**
	 * Return the connection status of the devices
	 * 
	 * @return 0, no available network; 1, mobile network or no connectivity
	 *         service; 2, Wifi network; 3, other network
	 */
	public static int getNetConnectionType() {
		int type = 0;
		try {
			// Any failure, including no current activity, yields 0 as if no network were
			// available.
			type = getNetConnectionType(AppManager.getAppManager()
					.getCurActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return type;

	}

	public static int getNetConnectionType(Context context) throws Exception {
		ConnectivityManager connManager = ((ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE));
		int connectionType = 0;
		if (connManager == null) {
			// A missing connectivity service returns 1, the same code as mobile, so callers cannot
			// tell the two apart.
			return 1;
		}
		NetworkInfo info = connManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			return 0;
		}
		// Wifi is checked after mobile so that when both are connected or connecting the result is
		// 2.
		try {
			NetworkInfo mobileInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (mobileInfo != null) {
				State gprsState = mobileInfo.getState();
				if (gprsState == State.CONNECTED || gprsState == State.CONNECTING) {
					connectionType = 1;
				}
			}
			NetworkInfo wifiInfo = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (wifiInfo != null) {
				State wifiState = wifiInfo.getState();
				if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
					connectionType = 2;
				}
			}
			if ((connectionType == 1) || (connectionType == 2)) {
				return connectionType;
			}
			// Reached only when the active network is available but neither mobile nor wifi is
			// connected or connecting.
			connectionType = 3;
		} catch (SecurityException e) {
			// A SecurityException leaves whatever value was set before it was thrown, normally 0.
			e.printStackTrace();
		}

		return connectionType;
	}

	public static String getAppTxBytes() {
		AppManager appManager = AppManager.getAppManager();
		PackageManager pm = appManager.getCurActivity().getPackageManager();

		try {
			int uid = pm.getApplicationInfo(
					appManager.getCurActivity().getPackageName(),
					PackageManager.GET_ACTIVITIES).uid;

			long txBytes = TrafficStats.getUidTxBytes(uid);

			DecimalFormat df = new DecimalFormat("##0.00");

			// The long is turned into a Double so the unit divisions below keep their fraction.
			Double txBytesDouble = Double.parseDouble(String.valueOf(txBytes));

			// A value below 1024 prints with the Double form, for example 512 gives "512.0 B".
			if (txBytesDouble < 1024) {
				return txBytesDouble + (" B");
			} else if (1024 <= txBytesDouble && txBytesDouble < 1024 * 1024) {
				// For example 1536 bytes gives "1.50 KB"; 1048576 bytes gives "1.00 M".
				return df.format(txBytesDouble / 1024) + (" KB");
			} else if (1024 * 1024 <= txBytesDouble) {
				return df.format(txBytesDouble / 1024 / 1024) + (" M");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only when the package lookup fails.
		return "";
	}

	public static String getAppRxBytes() {
		AppManager appManager = AppManager.getAppManager();
		PackageManager pm = appManager.getCurActivity().getPackageManager();

		try {
			int uid = pm.getApplicationInfo(
					appManager.getCurActivity().getPackageName(),
					PackageManager.GET_ACTIVITIES).uid;

			long rxBytes = TrafficStats.getUidRxBytes(uid);

			DecimalFormat df = new DecimalFormat("##0.00");

			Double rxBytesDouble = Double.parseDouble(String.valueOf(rxBytes));

			if (rxBytesDouble < 1024) {
				return rxBytesDouble + (" B");
			} else if (1024 <= rxBytesDouble && rxBytesDouble < 1024 * 1024) {
				return df.format(rxBytesDouble / 1024) + (" KB");
			} else if (1024 * 1024 <= rxBytesDouble) {
				return df.format(rxBytesDouble / 1024 / 1024) + (" M");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * According to the parameters of the URL to send http get requests to the
	 * server data returned
	 * 
	 * @param url
	 * @param callback
	 */
	public static void defaultHttpGetAsy(final String url,
			final NetCallbackListener<String> callback) {

		new Thread() {
			@Override
			public void run() {
				try {
					// onCreate runs on the worker thread, so listeners that touch views must post
					// back to the UI thread.
					callback.onCreate("");
					// Create a client
					HttpClient httpclient = new DefaultHttpClient();
					// Set the timeout

					HttpParams httpParams = httpclient.getParams();

					HttpConnectionParams.setConnectionTimeout(httpParams, 6000);

					HttpConnectionParams.setSoTimeout(httpParams, 5000);
					// The class-wide lock lets only one asynchronous GET execute and read its
					// response at a time.
					synchronized (NetTools.class) {
						// Create http get request
						HttpGet httpGet = new HttpGet(url);
						// Send the request to the server and keep the response
						HttpResponse response = httpclient
								.execute(httpGet);

						// Get response from the server
						if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							// Get returns a body
							HttpEntity entity = response
									.getEntity();
							String result = EntityUtils.toString(entity)
									.replaceAll("\r", "");
							callback.onFinish(result);
						} else {
							String exstr = response.getEntity() == null ? "" : EntityUtils
									.toString(response.getEntity());
							DBLog.e(exstr.replaceAll("\r", ""));
							// On a non-200 status the numeric status code is passed as a string.
							callback.onError(""
									+ response.getStatusLine()
											.getStatusCode());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// "-1" marks any exception, including timeouts; the POST variant passes
					// "Exception" instead.
					callback.onError("-1");
				}
			}
		}.start();
	}

	/**
	 * asynchronous network requests
	 * 
	 * @param url
	 * @param param
	 * @param callback
	 * @throws Exception
	 */
	public static void defaultHttpPostAsy(final String url,
			final Map<String, String> param,
			final NetCallbackListener<String> callback) throws Exception {

		new Thread() {
			@Override
			public void run() {
				callback.onCreate("");
				// Create http post request
				HttpPost httpPost = new HttpPost(url);
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Parameters are read on the worker thread, so the caller should not change the
				// map after this call.
				for (Entry<String, String> entry : param.entrySet()) {
					DBLog.v(entry.getKey() + ":" + entry.getValue());
					params.add(new BasicNameValuePair(entry.getKey(), entry
							.getValue()));
				}

				try {
					httpPost.setEntity(new UrlEncodedFormEntity(params,
							HTTP.UTF_8));

					// create a client
					HttpClient httpclient = new DefaultHttpClient();

					// Send the request to the server and keep the response
					HttpResponse response = httpclient
							.execute(httpPost);

					// Get response from the server
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// Get returns a body
						HttpEntity entity = response.getEntity();
						String result = EntityUtils.toString(entity).replaceAll(
								"\r", "");
						callback.onFinish(result);
					} else {
						String exstr = response.getEntity() == null ? "" : EntityUtils.toString(response
								.getEntity());
						DBLog.e(exstr.replaceAll("\r", ""));
						callback.onError(""
								+ response.getStatusLine()
										.getStatusCode());
					}
				} catch (Exception e) {
					callback.onError("Exception");
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * Automatically return size of bytes (B), the kilobytes (KB), megabytes (MB)
	 * 
	 * @param size
	 * @return
	 */
	public static String size(long size) {

		// Integer division picks the unit: 1572864 becomes "1.5MB" and 1536 becomes "1KB", because
		// the KB branch truncates.
		if (size / (1024 * 1024) > 0) {
			float tmpSize = (float) (size) / (float) (1024 * 1024);
			DecimalFormat df = new DecimalFormat("#.##");
			return df.format(tmpSize) + "MB";
		} else if (size / 1024 > 0) {
			return (size / (1024)) + "KB";
		} else
			return size + "B";
	}
	
	/**
	 * Used to get network file name
	 * @param url
	 * @return
	 */
	public static String getFileNameFromUrl(String url) {
		int fileBound = url.indexOf('?');
		String result = null;
		// A '?' at index 0 or 1 is treated as absent, so the name runs to the end of the string.
		if (fileBound > 1) {
			// Get the url file name
			result = url.substring(url.lastIndexOf('/', fileBound) + 1, fileBound);	
		} else {
			// Get the url file name
			result = url.substring(url.lastIndexOf('/') + 1);
		}
		
		// If you did not get the file name, that URL is wrong
		if (result == null || "".equals(result.trim())) { 
			// Defined a random file name
			result = UUID.randomUUID() + ".tmp";
		}
		// An empty or blank name, such as for a URL ending in '/', is replaced by a random UUID
		// with a ".tmp" suffix.
		return result;
	}
}
