/*
 * Collects this game's log files into a zip and uploads them, reading the upload URL and a
 * document-directory prefix from the launching intent. onCreate calls getZip, which shows a
 * progress dialog, zips the "log" directory under that prefix and starts a background thread for
 * postZip. postZip sends the zip as a multipart POST along with device, network and version
 * fields. Every path after the upload attempt ends in delLogDir, which clears the logs, hides the
 * dialog and finishes the activity. If zipping fails, the activity finishes without uploading.
 */
package com.ucweb.db.xlib.ui.activity;

import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.ucweb.db.xlib.bridge.GameBridge;
import com.ucweb.db.xlib.tools.DBLog;
import com.ucweb.db.xlib.tools.FileTools;
import com.ucweb.db.xlib.tools.JsonTools;
import com.ucweb.db.xlib.tools.ZipUtils;
import com.ucweb.db.xlib.tools.network.NetTools;
import com.ucweb.db.xlib.ui.activity.base.BaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class ErrorReportActivity extends BaseActivity {

	/**
	 * Appended directly to gameDocDirStr with no separator, so the extra must end with one; for
	 * example "/data/game/" gives "/data/game/log".
	 */
	final String LOG_DIR = "log";

	final String LOG_ZIP = "log.zip";

	final String CRASH_MSG_TXT = "crash_msg.txt";

	String uploadUrl;

	String gameDocDirStr;

	StringBuilder reportContent;

	private ProgressDialog progressDialog;

	/**
	 * Builds a new dialog that cannot be cancelled, replacing any earlier reference, so it is
	 * paired with hideLoading.
	 */
	public void showLoading(String pMessage) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(pMessage);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public void hideLoading() {
		// The field is reset to null, so calling this again does nothing.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("ErrorActivity", "ErrorActivity::onCreate...");
		// Both extras are read before super.onCreate, so the fields are already set when getZip
		// runs.
		uploadUrl = getIntent().getStringExtra("UPLOAD_LOG_FILE_URL");
		gameDocDirStr = getIntent().getStringExtra("GAME_DOC_NAME");

		super.onCreate(savedInstanceState);

		try {
			getZip();
		} catch (IOException e) {
			errorAlert();
			e.printStackTrace();
		}
	}

	private void delLogDir(String logDirPath) {
		File fLogDir = new File(logDirPath);
		// The log directory is deleted and recreated empty only if it exists and has no ignore.tag
		// file inside. Either way the dialog is hidden and the activity finishes.
		File fIgnoreTag = new File(logDirPath + File.separator + "ignore.tag");
		if (fLogDir.exists() && !fIgnoreTag.exists()) {
			FileTools.delete(fLogDir);
			fLogDir.mkdirs();
		}
		hideLoading();
		errorAlert();
	}

	private void getZip() throws IOException {
		Log.e("ErrorActivity", "getZip");
		showLoading("正在收集错误日志.....");
		String logDirPath = gameDocDirStr + LOG_DIR;
		Log.e("ErrorActivity", "ziping");
		ArrayList<File> files = FileTools.refreshFileList(logDirPath);
		boolean isOk = false;
		File logZipFile = new File(gameDocDirStr + LOG_ZIP);
		try {
			Log.e("ErrorActivity", "zipFile" + logDirPath + ".zip");
			ZipUtils.zipFiles(files, logZipFile);
			isOk = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("ErrorActivity", "isOk=" + isOk);
		// The upload runs only after a zip was written. Otherwise the activity finishes and the
		// logs stay where they are.
		if (isOk && logZipFile.exists()) {// 压缩完成，在后台线程上传。
			Log.e("ErrorActivity", "ziping");
			new Thread() {
				public void run() {
					postZip(logZipFile, logDirPath);
				}
			}.start();
		} else {
			this.finish();
		}
	}

	private boolean postZip(File logZipFile, final String logDirPath) {
		boolean isOk = false;
		System.out.println("url = " + uploadUrl);
		HttpClient httpClient = new DefaultHttpClient();
		HttpParams httpParams = httpClient.getParams();
		// Both connect and read timeouts are two seconds, shorter than those in NetTools.
		HttpConnectionParams.setConnectionTimeout(httpParams, 2000);
		HttpConnectionParams.setSoTimeout(httpParams, 2000);
		HttpPost post = new HttpPost(uploadUrl);
		File f = new File(gameDocDirStr + CRASH_MSG_TXT);
		try {
			MultipartEntity mpEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);

			mpEntity.addPart("REPORT_FILE", new FileBody(logZipFile));
			mpEntity.addPart(
					"mobile",
					new StringBody(android.os.Build.MODEL.replaceAll("\\s*",
							"")));
			int netType = 0;
			try {
				netType = NetTools.getNetConnectionType(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mpEntity.addPart("net", new StringBody(netType + ""));
			mpEntity.addPart("app_v", new StringBody(getVersionName()));
			mpEntity.addPart("os_v", new StringBody(GameBridge.getOSVersion()));
			mpEntity.addPart("cpu_api",
					new StringBody(GameBridge.getCPUAPI()));
			// A field is sent as "-1" when crash_msg.txt is missing or lacks that key. res_v is
			// taken from the JSON key "res1_v".
			String pp = "-1";
			String lib_v = "-1";
			String res_v = "-1";
			if (f.exists()) {
				InputStream is = new FileInputStream(f);
				JSONObject jo = JsonTools.inputStream2Json(is);
				if (jo != null) {
					pp = jo.optString("pp", pp);
					lib_v = jo.optString("lib_v", lib_v);
					res_v = jo.optString("res1_v", res_v);
				}
			}
			mpEntity.addPart("passport", new StringBody(pp));
			mpEntity.addPart("lib_v", new StringBody(lib_v));
			mpEntity.addPart("res_v", new StringBody(res_v));
			post.setEntity(mpEntity);
			BasicResponseHandler brhandler = new BasicResponseHandler();

			// BasicResponseHandler returns the body for 2xx responses and throws for status 300 or
			// above, which lands in the catch.
			String content = httpClient.execute(post, brhandler);

			String httpResult = new String(content.getBytes(), "UTF-8");

			DBLog.e(httpResult);

			// The upload counts as successful only if the body is exactly "1". Then the zip is
			// deleted and cleanup is posted to the UI thread.
			if (!(httpResult == null || !httpResult.equals("1"))) {

				// 只删除自己的压缩文档。
				isOk = true;
				logZipFile.delete();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						delLogDir(logDirPath);
					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 无论上传结果如何，都清理日志目录；上传成功时已交给UI线程清理。
			if (!isOk && !f.exists()) {
				logZipFile.delete();
				delLogDir(logDirPath);
			} else if (!isOk) {
				delLogDir(logDirPath);
			}
		}
		return isOk;
	}

	private void errorAlert() {
		this.finish();
	}

	@Override
	public String getVersionName() {
		String versionName = "0";
		try {
			versionName = this.getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

}
