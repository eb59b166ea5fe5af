/*
 * Shows update prompts for the app and for its OBB expansion file. CheckUpdate turns a type code
 * into a dialog that can open the Play Store page, and CheckUpDateType records which button the
 * user picked. downloadObbConfig fetches a JSON config on a background thread and passes the text
 * through a Message to the static handler. The handler validates the config, skips the prompt if a
 * matching local file exists, and otherwise shows a dialog whose positive button starts the
 * download inside the dialog. obbUrl and obbConfigUrl are static fields written by
 * downloadObbConfig and read when the handler runs, and declining any forced prompt ends the
 * process.
 */
package com.fennerix.proxy.framework.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.down.FlikerProgressBar;
import com.fennerix.proxy.framework.down.ObbDownActivity;
import com.fennerix.proxy.framework.down.ObbDownDialogLogic;
import com.fennerix.proxy.framework.util.AppUtil;
import com.fennerix.proxy.framework.util.MD5Util;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.proxy.framework.util.VerifyUtil;
import com.fennerix.proxy.framework.utils.DeviceUtil;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class updateActivity {
	/**
	 * The four codes run 0 to 3; CheckUpdate switches on them and CheckUpDateType always holds one
	 * of them.
	 */
	public static final int UPDATE_NOTHING = 0;
	public static final int UPDATE_OPTIONAL = UPDATE_NOTHING + 1;
	public static final int UPDATE_FORCED = UPDATE_OPTIONAL + 1;
	public static final int UPDATE_NOCHECK = UPDATE_FORCED + 1;
	/**
	 * Starts as UPDATE_NOCHECK and changes only in CheckUpdate (to UPDATE_NOTHING) or in the
	 * dialog listeners (to UPDATE_FORCED or UPDATE_OPTIONAL).
	 */
	public static int CheckUpDateType = UPDATE_NOCHECK;	
	
	private static String TAG = "updateActivity";
	private static String obbConfigUrl="";
	private static String obbUrl="";
	
	/**
	 * The url argument ends up in OpenMarket as a package name. UPDATE_NOCHECK leaves the state
	 * untouched, and an unknown code such as 7 resets it to UPDATE_NOTHING.
	 */
	public static void CheckUpdate(int iType, String url) {
		switch (iType) {
			case UPDATE_NOTHING:
			{
				CheckUpDateType = UPDATE_NOTHING;
				break;
			}
			case UPDATE_FORCED:
			{
				// A forced update prompts only for a non-empty url. An optional update prompts
				// even for an empty one, and OpenMarket then falls back to this app's own package.
				if (!url.equals(""))
					dowloadFile(url, true); 
				break;
			}
			case UPDATE_OPTIONAL:
			{
				dowloadFile(url, false);
				break;
			}
			case UPDATE_NOCHECK:
			{
				
				break;
			}
			default:
			{
				CheckUpDateType = UPDATE_NOTHING;
				break;
			}
		}
	}

	/**
	 * The message is the resource format filled with the network type from DeviceUtil. cancelable
	 * is false, so the prompt can only be closed with one of its two buttons. Passing icon 0 is
	 * not null, so setIcon(0) is still called.
	 */
	private static void dowloadFile(final String url, final boolean isForcedDownload) {
		final String text_title = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_title");
		final String content = String.format(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_apk_format"),DeviceUtil.getNetWork(WDSdk.getInstance().getActivity()));
		final String updateText = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_update_now");	
		final String cancel = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_back");
		final String close = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_close");
		
		showInfoDialog(WDSdk.getInstance().getActivity(), text_title, content, 0, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            	CheckUpDateType = isForcedDownload? UPDATE_FORCED : UPDATE_OPTIONAL;
        		OpenMarket(url, WDSdk.getInstance().getActivity()); }
        }, updateText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				if(isForcedDownload){
					CheckUpDateType = UPDATE_FORCED;
					// Ending the process means the app cannot keep running after a forced update
					// prompt is declined.
					System.exit(0);
				}
				else{
					CheckUpDateType = UPDATE_OPTIONAL;
				}
			}
		}, isForcedDownload ? close : cancel, false);
	}
	
	/**
	 * Always shown with a custom layout. The positive listener given here is wired through
	 * setPositiveButton, but showObbInfoDialog later puts its own click listener on that button.
	 */
	private static void dowloadObbFile(final Intent downIntent , final boolean isForcedDownload) {
		final String cancel = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_back");
		final String close = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_close");
		final String updateText = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_update_now");
		
		final String text_title = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_title");
		final String content = String.format(ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_obb_format"),DeviceUtil.getNetWork(WDSdk.getInstance().getActivity()));
		
		int layoutId = ResourcesUtil.getLayoutId(WDSdk.getInstance().getActivity(), "wdproxy_obb_download_dialog");
		// The layout is inflated with no parent and must contain a view with id wd_flikerbar,
		// because showObbInfoDialog looks it up and calls setVisibility on it without a null
		// check.
		View view = WDSdk.getInstance().getActivity().getLayoutInflater().inflate(layoutId, null);
		
		showObbInfoDialog(WDSdk.getInstance().getActivity(), downIntent, view, text_title, content, 0, new DialogInterface.OnClickListener() {

			@Override
            public void onClick(DialogInterface dialog, int which) {
        		WDSdk.getInstance().getActivity().startActivity(downIntent);
        		return; }
        }, updateText, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {	
				if(isForcedDownload){
					System.exit(0);
				}
			}
		}, isForcedDownload ? close : cancel, false);
	}
	
	/**
	 * Empty button labels fall back to the ok and cancel resource strings. A negative button is
	 * added only when its listener is non-null.
	 */
	public static AlertDialog showObbInfoDialog(Context mContext,final Intent downIntent, View view, String title, String message, Integer icon, OnClickListener onPositiveClickListener, String positiveButtonLabel, OnClickListener onNegativeClickListener, String negativeButtonLabel, boolean cancelable) {
	 
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		final String confirm = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_tips_button_ok");
		final String cancel = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_permission_button_cancel");
		final String content = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_down_tips_loading_content");
		
		//set icon
		if (icon != null)
			alertBuilder.setIcon(icon.intValue());
	 
		//set view to display
		alertBuilder.setView(view);
		
		//set title, message and positive button
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		alertBuilder.setPositiveButton(TextUtils.isEmpty(positiveButtonLabel) ? confirm : positiveButtonLabel, onPositiveClickListener);
	 
		//set negative button if any.
		String negativeLabel = TextUtils.isEmpty(negativeButtonLabel) ? cancel : negativeButtonLabel;
		if (onNegativeClickListener != null) {
			alertBuilder.setNegativeButton(negativeLabel, onNegativeClickListener);
		}
	 
		//set cancellable dialog
		alertBuilder.setCancelable(cancelable);
	 
		//create and show the dialog
		final AlertDialog dialog = alertBuilder.create();	
		
		// AlertDialog creates its buttons and content views only once it is shown, so getButton
		// and findViewById below must come after show().
		dialog.show();
		
		// Stays hidden until the user starts the download.
		final FlikerProgressBar flikerBar = (FlikerProgressBar)dialog.findViewById(ResourcesUtil.getViewID(mContext, "wd_flikerbar"));
		flikerBar.setVisibility(View.GONE);
		// the positive button starts the download inside this dialog instead of closing it
		Button positiveBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
		// Setting a listener on the Button replaces AlertDialog's own click handling, so a tap
		// neither dismisses the dialog nor calls onPositiveClickListener.
		positiveBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// StartDown receives the dialog itself, and the message then switches to the
				// loading text while the progress bar appears.
				ObbDownDialogLogic.StartDown(WDSdk.getInstance().getActivity(),dialog, downIntent);
				dialog.setMessage(content);
				flikerBar.setVisibility(View.VISIBLE);
			}
		});
		return dialog;
	}
	
	/**
	 * Same button rules as showObbInfoDialog, with no custom view and no changes after show(). The
	 * positive button therefore closes the dialog and runs its listener normally.
	 */
	public static AlertDialog showInfoDialog(Context mContext, String title, String message, Integer icon, OnClickListener onPositiveClickListener, String positiveButtonLabel, OnClickListener onNegativeClickListener, String negativeButtonLabel, boolean cancelable) {
	 
		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mContext);
		
		final String confirm = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_tips_button_ok");
		final String cancel = ResourcesUtil.getStringFormResouse(WDSdk.getInstance().getActivity(), "wd_permission_button_cancel");
		
		//set icon
		if (icon != null)
			alertBuilder.setIcon(icon.intValue());

		//set title
		alertBuilder.setTitle(title);
	 
		//set message if any
		alertBuilder.setMessage(message);
	 
		//set positive button if any
		alertBuilder.setPositiveButton(!TextUtils.isEmpty(positiveButtonLabel) ? positiveButtonLabel : confirm, onPositiveClickListener);
	 
		//set negative button if any.
		String negativeLabel = TextUtils.isEmpty(negativeButtonLabel) ? cancel : negativeButtonLabel;
		if (onNegativeClickListener != null) {
			alertBuilder.setNegativeButton(negativeLabel, onNegativeClickListener);
		}
	 
		//set cancellable dialog
		alertBuilder.setCancelable(cancelable);
	 
		//create and show the dialog
		final AlertDialog dialog = alertBuilder.create();	

		dialog.show();
	 
		return dialog;
	}
	
	/**
	 * Only presence is tested: getPackageInfo throws NameNotFoundException for an unknown package.
	 * GET_ACTIVITIES only affects which details get filled in.
	 */
	public static boolean isAppInstalled(Activity act, final String mPackageName) {
		final PackageManager packageManager = act.getPackageManager();
        boolean app_installed = true;
        try {
        	packageManager.getPackageInfo(mPackageName,
                    PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
	}
	
	public static void OpenMarket(String packageName, Activity act) {		
		if (packageName.equals(""))
			packageName = act.getPackageName();

		final Uri marketUri = Uri.parse("https://play.google.com/store/apps/details?id=" + packageName);		
		if (isAppInstalled(act, "com.android.vending")) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, marketUri);
				intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
				act.startActivity(intent);
			} catch (ActivityNotFoundException ex) {	
				act.startActivity(new Intent(Intent.ACTION_VIEW, marketUri));
			}
		} else {
			try {
				act.startActivity(new Intent(
						Intent.ACTION_VIEW, marketUri));
			} catch (ActivityNotFoundException e) {
				act.startActivity(new Intent(
						Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
			}
		}
	}	
	
	/**
	 * These are the what codes the download thread in downloadObbConfig sends to the handler.
	 */
	protected static final int TEXT_SUCCESS = 5;
	protected static final int TEXT_ERROR = 6;
	
	/**
	 * Handler() binds to the Looper of the thread that first initialises this class. The download
	 * thread's messages, and so the dialogs and toasts below, run on that thread.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case TEXT_SUCCESS: {
					String message = (String) msg.obj;
					JSONObject obbConfig;
					try {					
						// Expects an object with string keys file, md5 and version. A missing key
						// stays "" and fails the check below, and text that is not JSON ends in
						// the JSONException toast.
						obbConfig = new JSONObject(message);
						
						String file="";
						if (obbConfig.has("file"))
							file = obbConfig.getString("file");
						
						String md5="";
						if (obbConfig.has("md5"))
							md5 = obbConfig.getString("md5");
						
						String version="";
						if (obbConfig.has("version"))
							version = obbConfig.getString("version");
						
						// check all value is valid
						if ("".equals(file) ||
							"".equals(md5) ||
							"".equals(version)){
							ToastUtil.showMessageLong(WDSdk.getInstance().getActivity(), "Failed to get obbConfig! ... \n" + message);
							return ;
						}
						
						// check version code is valid or not , must not be greater than game's versioncode
						try{
							// The version must be a whole number such as "12"; "1.2" throws and
							// shows a toast.
							Integer.parseInt(version);
						}catch(NumberFormatException e){
							e.printStackTrace();
							ToastUtil.showMessageLong(WDSdk.getInstance().getActivity(), "Failed to get obbConfig! version is illeagal!\n" + message);
							Log.e(TAG, "Failed to get obbConfig! versioncode is illeagal!");
							return;
						}
						// A config newer than the app is dropped with only a log line. For
						// example, version 15 against versionCode 14 returns here, while 14 or
						// lower goes on.
						if (Integer.parseInt(version)>AppUtil.getAppversionCode()){
							Log.e(TAG, "Failed to get obbConfig! versioncode is illeagal!");
							return;
						}
						
						// the obb file must stay inside the download folder
						if (!isInsideFolder(ProxyConfig.getObbDownloadPath(WDSdk.getInstance().getActivity()), file)){
							ToastUtil.showMessageLong(WDSdk.getInstance().getActivity(), "Failed to get obbConfig! file is illeagal!\n" + message);
							Log.e(TAG, "Failed to get obbConfig! file is illeagal!");
							return;
						}
						
						// check sdcard is already have downed obb file
						String downedFilePath = ProxyConfig.getObbDownloadPath(WDSdk.getInstance().getActivity()) + File.separator + file;
						// The MD5 is compared case-insensitively by upper-casing both sides. A
						// null local MD5 counts as no usable copy, so the prompt is still shown.
						String localfilemd5 = MD5Util.getFileMD5(downedFilePath);
						if (localfilemd5!=null && md5.toUpperCase().equals(localfilemd5.toUpperCase())){
							Log.e(TAG, "obb is already downed!");
							return ;
						}						
						
						// check wifi is open or not
						VerifyUtil.isWiFiActive(WDSdk.getInstance().getActivity());
						
						// ask the user before downloading the obb
						final Intent downIntent = new Intent(WDSdk.getInstance().getActivity(),ObbDownActivity.class);
						downIntent.putExtra("file",file);
						downIntent.putExtra("md5", md5);
						downIntent.putExtra("version", Integer.parseInt(version));
						downIntent.putExtra("obbUrl", obbUrl);
						
						// OBB prompts are always forced, so their negative button exits the
						// process.
						dowloadObbFile(downIntent, true);
						
					} catch (JSONException e) {
						ToastUtil.showMessageLong(WDSdk.getInstance().getActivity(), "Failed to get obbConfig! ... \n" + message);
					}
					break;
				}
				case TEXT_ERROR: {
					ToastUtil.showMessageLong(WDSdk.getInstance().getActivity(), "error to get obbConfigUrl:" + obbConfigUrl);
					break;
				}
				 
			}
			super.handleMessage(msg);
		};
	};
	
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator
	 * keeps a sibling such as /data/obb2/x from passing for base /data/obb. A name resolving to
	 * the base itself, such as ".", fails because its path lacks that separator. A null base is
	 * treated as "", and an IOException gives false.
	 */
	private static boolean isInsideFolder(String base, String name) {
		try {
			File baseDir = new File(base == null ? "" : base).getCanonicalFile();
			File target = new File(baseDir, name).getCanonicalFile();
			String basePath = baseDir.getPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return target.getPath().startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	public static void downloadObbConfig(String url,String file){
		obbUrl = url;
		obbConfigUrl = obbUrl + File.separator + file;
		new Thread() {
			public void run() {
				try {
					URL path = new URL(obbConfigUrl);
					HttpURLConnection con = (HttpURLConnection) path.openConnection();
					con.setRequestMethod("GET");
					int code = con.getResponseCode();
					 
					// A status other than 200 sends no message, so no toast of either kind
					// appears.
					if (code == HttpURLConnection.HTTP_OK) {
						InputStream in = con.getInputStream();
						String data = readStream(in);
						 
						Message msg = Message.obtain();
						msg.obj = data;
						// readStream returns null when reading fails, which is reported as
						// TEXT_ERROR.
						msg.what = data == null ? TEXT_ERROR : TEXT_SUCCESS;
						handler.sendMessage(msg);
						 
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = TEXT_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();
	}
	
	/**
	 * Reads the whole stream in 1 KB chunks and closes it on success and on failure. The bytes are
	 * first decoded with the platform default charset only to look for "charset=gb2312". They are
	 * then decoded again as gb2312 if it is found and as UTF-8 otherwise.
	 */
	public static String readStream(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = -1;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			is.close();
			String html = new String(bos.toByteArray());
			if (html.contains("charset=gb2312")) {
				return new String(bos.toByteArray(), "gb2312");
			} else {
				return new String(bos.toByteArray(), "utf-8");
			}
		} catch (IOException e) {
			e.printStackTrace();
			try {
				is.close();
			} catch (IOException e1) {
			}
		}
		// Returns null when reading fails.
		return null;
	}
}
