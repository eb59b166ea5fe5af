/*
 * Connects a Unity game to an account-and-payment SDK and to Facebook login. Static methods called
 * from Unity send login, account switch, logout, binding, role reports, payment and exit requests
 * to the SDK on the Android UI thread. initWDSdk registers one result callback that turns the
 * SDK's numeric result codes into UnitySendMessage calls on a single Unity object, so results
 * reach Unity only once it has run. Init uses a handshake: initSDK either answers Unity at once or
 * sets a wait flag that the init-success callback later acts on. Login state and the Facebook
 * photo URL are kept in fields that the callback writes and then reads.
 */
package com.braroto.jxcq;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.callback.WDResultCallback;
import com.fennerix.proxy.framework.global.FBOpenApi;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.openapi.WDSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

public class WDGameSdk
{

	/**
	 * These flags are written from SDK callbacks and read from Unity calls; the init handshake
	 * reads and writes the two init flags under the class lock.
	 */
	public static boolean isInitSuccess = false;
	/**
	 * Set when Unity calls initSDK before the SDK has reported init success; the success callback
	 * checks it and calls initSDK again so Unity still gets its answer.
	 */
	public static boolean isUnityCallInitWait = false;

	/**
	 * Written by the login, account-switch and bind results; the logout result (code 7) reads it
	 * to choose between telling Unity and opening account switch.
	 */
	private static boolean isLoginSuccess = false;

	private static final String TAG = "WDGameSdk";
	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage here, so it must define
	 * handlers such as onInitSucc and onLoginSucc.
	 */
	private static final String CALLBACK_FUNCTION = "UIRoot_MB(Clone)";
	private WDGameSdk()
	{
		System.out.println("Singleton has loaded");
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the instance is built lazily,
	 * and the JVM's class initialisation makes that creation thread-safe.
	 */
	private static class SingletonHolder
	{
		private static WDGameSdk instance = new WDGameSdk();
	}

	public static WDGameSdk getInstance()
	{
		return SingletonHolder.instance;
	}

	/**
	 * Holds the same class lock as the init-success callback, so checking isInitSuccess and
	 * setting the wait flag cannot interleave with the callback. For example, if Unity calls
	 * first, the wait flag is set and nothing is sent; when code 1 arrives it sets success, sees
	 * the flag and re-enters here, which sends onInitSucc.
	 */
	public static synchronized void initSDK()
	{

		Log.i(TAG, "initSDK");

		if (!isInitSuccess)
		{
			isUnityCallInitWait = true;
		} else
		{
			isUnityCallInitWait = false;
			// The flag is read again on the UI thread when the Runnable runs, and any Throwable
			// while sending is reported to Unity as onInitFailed.
			UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
				public void run() {
					try {
						if (isInitSuccess) {
							UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onInitSucc", "");
						} else {
							UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onInitFailed", "");
						}
					} catch (Throwable e) {
						e.printStackTrace();
						UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onInitFailed", "");
					}
				}
			});
		}
	}

    /**
     * Builds one role parameter and picks the SDK report by an exact, case-sensitive type string;
     * "loginGameRole" maps to reportFinishGuide, any other type does nothing, and a null type
     * throws NullPointerException at equals.
     */
    public static void setRoleData(String type,String roleId, String roleName, String roleLevel, String serverId,String serverName)
    {
        Log.i(TAG, "setRoleData, type:" + type + ", roleId:" + roleId
                + ", roleName:" + roleName
                + ", roleLevel:" + roleLevel
                + ", serverId:" + serverId
                + ", serverName:" + serverName);

        WDRoleParam roleParam = new WDRoleParam();
        roleParam.setRoleId(roleId);
        roleParam.setRoleName(roleName);
        roleParam.setRoleLevel(roleLevel);
        roleParam.setServerId(serverId);
        roleParam.setServerName(serverName);

		if (type.equals("enterServer")) {
            WDSdk.getInstance().enterGame(roleParam);
        } else if (type.equals("createrole")) {
            WDSdk.getInstance().createRole(roleParam);
        } else if (type.equals("levelup")) {
            WDSdk.getInstance().roleUpLevel(roleParam);
        } else if(type.equals("loginGameRole")) {
			WDSdk.getInstance().reportFinishGuide(roleParam);
        }
    }

	public void initWDSdk(Bundle savedInstanceState ,Activity activity)
	{

		Log.d(TAG, "initWDSdk");

		// A single handler for all SDK results; result codes not listed in the switch are ignored.
		WDSdk.getInstance().setResultCallback(new WDResultCallback()
		{

			@Override public void onResult(int resultCode, JSONObject response)  {

				switch (resultCode)
				{
				case 1:
					Log.i(TAG, "初始化成功" + response.toString());
					String partnerId = response.optString("partner_id");
					String gameId = response.optString("game_id");
					// Same lock as initSDK; calling initSDK inside this block is fine because Java
					// monitors are reentrant.
					synchronized (WDGameSdk.class) {
						isInitSuccess = true;
						if (isUnityCallInitWait)
						{
							WDGameSdk.initSDK();
						}
					}
					break;

				case 2:
					Log.i(TAG, "初始化失败");
					// After a failed init the SDK is initialised again with Unity's current
					// activity, and each further failure retries with no limit.
					WDSdk.getInstance().init(UnityPlayer.currentActivity);
					break;

				case 3:

					Log.i(TAG, "登录成功");

					// 帐号信息
					String uid = response.optString("uid");
					String account = response.optString("account");
					String token = response.optString("token");
					// Must run before onGetFbPhoto is sent so that fb_photo holds this response's
					// URL, or an empty string; Unity gets the photo before onLoginSucc.
					getFacebookInfo(response);

					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onGetFbPhoto", fb_photo);
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onLoginSucc", token);
					isLoginSuccess = true;
					break;

				case 4:

					Log.i(TAG, "登录失败");
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onLoginFailed", "");
					isLoginSuccess = false;
					break;

				case 5:
					Log.i(TAG, "切换帐号成功");
					// 帐号信息
					String uidChange = response.optString("uid");
					String accountChange = response.optString("account");
					String tokenChange = response.optString("token");

					getFacebookInfo(response);
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onGetFbPhoto", fb_photo);
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onLoginSucc", tokenChange);
					isLoginSuccess = true;

					break;

				case 6:

					Log.i(TAG, "切换帐号失败");

					break;

				case 7:

					String uidLogout = response.optString("uid");
					String accountLogout = response.optString("account");

					// If no login has succeeded yet, the SDK's account switch is opened instead of
					// telling Unity about the logout.
					if(!isLoginSuccess){
						WDSdk.getInstance().switchAccount();
					}else {
						UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onLogoutSucc", "");
					}

					Log.i(TAG, "注销成功");
					break;

				case 8:

					Log.i(TAG, "注销失败");
					break;

				case 9:

					try{

						String uid2 = response.optString("uid");
						String orderId = response.optString("orderid");
						String serverId = response.optString("server_id");
						String roleId = response.optString("roleid");
					}catch (Exception e) {
						e.printStackTrace();
					}

					Log.i(TAG, "支付成功:"+response.toString());
					break;

				case 10:
					Log.i(TAG, "已支付，等待确认");
					break;

				case 11:
					Log.i(TAG, "支付失败");
					// A failed payment is reported to Unity as onPayUserExit; success (9) and
					// pending (10) only log and send nothing to Unity.
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onPayUserExit", "");
					break;

				case 12:
					Log.i(TAG, "游戏开发商处理游戏关闭游戏逻辑");
					break;

				case 16:
					Log.i(TAG, "绑定账号成功");
					String uid1 = response.optString("uid");
					String account1 = response.optString("account");
					String token1 = response.optString("token");

					getFacebookInfo(response);
					// Binding success sends the photo through onBindFbPhoto rather than
					// onLoginSucc, and still marks the user as logged in.
					UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onBindFbPhoto", fb_photo);
					isLoginSuccess = true;
					break;

				case 17:

					Log.i(TAG, "绑定账号失败");

					break;
				}

			}
		});

		// The result callback is registered before init so that the init result codes 1 and 2
		// reach the handler.
		WDSdk.getInstance().init(activity);// 初始化

		WDSdk.getInstance().onCreate(savedInstanceState);// 初始化生命周期
	}
	/**
	 * Instance field of the singleton, overwritten by every getFacebookInfo call and read by the
	 * callback straight afterwards.
	 */
	private String fb_photo ="";
	/**
	 * fb_info holds a JSON object encoded as a string inside the response, so it is parsed a
	 * second time; for example {"fb_info":"{\"photo\":\"p\"}"} leaves fb_photo as "p".
	 */
	public void getFacebookInfo(JSONObject response)
	{
		try
		{
			// fb_photo is cleared first so a photo from a previous account never leaks into this
			// response. The email is optional; if "photo" is missing, getString throws and fb_photo
			// stays empty.
			fb_photo = "";
			String extendInfo = "";
			if(response.has("fb_info")) {
				extendInfo = response.getString("fb_info");
			}
			String email = "";
			if (extendInfo.length() > 0) {
				JSONObject json = new JSONObject(extendInfo);
				email = json.optString("email");
				fb_photo = json.getString("photo");
				Log.i(TAG,"facebook 头像url:"+fb_photo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Each request method posts its SDK call to the UI thread through Unity's current activity; if
	 * that activity is null, runOnUiThread throws NullPointerException.
	 */
	public static void login() {
		Log.i(TAG, "login");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				WDSdk.getInstance().login();
			}
		});
	}
	public static void fbGameBind(){
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				WDSdk.getInstance().FBGameBind();
			}
		});
	}

	public static void switchAccount() {

		Log.i(TAG, "switchAccount");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				WDSdk.getInstance().switchAccount();
			}
		});
	}

	public static void logout() {

		Log.i(TAG, "logout");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				WDSdk.getInstance().logout();
			}
		});
	}

	public static void pay(String productId,String pext,String strPrice,String productName
							,String productDesc,String strCporderId,String serverId,String serverName
							,String roleId,String roleName,String roseLevel) {

		Log.i(TAG,
				"pay, ProductId:" + productId
						+ ", pext:" + pext
						+ ", Price:" + strPrice
						+ ", ProductName:"
						+ productName
						+ ", ProductDesc:" + productDesc
						+ ", CpBill:" + strCporderId
						+ ", serverId:" + serverId
						+ ", serverName:" + serverName
						+ ", roleId:" + roleId
						+ ", roleName:" + roleName
						+ ", roleLevel:" + roseLevel);

		// The parameter is filled on the calling thread, and only the final pay call runs on the
		// UI thread.
		WDPayParam param = new WDPayParam();

		param.setCpBill(strCporderId);// CP订单ID
		param.setProductId(productId);// CP商品ID
		param.setProductName(productName);// 商品名
		param.setProductDesc(productDesc);// 商品描述
		param.setServerId(serverId);// 服务器ID
		param.setServerName(serverName);// 服务器名
		param.setRoleId(roleId);// 角色ID
		param.setRoleName(roleName);// 角色名
		param.setRoleLevel(roseLevel);// 角色等级

		// strPrice is parsed as a float and divided by 100 before formatting to two decimals, so
		// "600" becomes "6.00". A non-numeric string throws NumberFormatException before any pay
		// request is made. The amount is formatted with a decimal point whatever the device's
		// locale.
		String strAmount = String.format(Locale.US, "%.2f",Float.valueOf(strPrice) / 100);// 价格
		Log.i(TAG, "strAmount:" + strAmount);
		param.setPrice(strAmount);
		param.setExtension(pext);// 扩展信息

		param.setPayMonthCard("4");

		// param is never reassigned, so the anonymous Runnable can capture it.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				WDSdk.getInstance().pay(param);
			}
		});
	}

	/**
	 * The SDK gets the back press first; the game's own confirmation dialog appears only when the
	 * SDK does not handle it.
	 */
	public static void exitSDK() {
		Log.i(TAG, "exitSDK");
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
			public void run() {
				try
				{

					WDSdk.getInstance().setIsCpExitGame(false);

					// A true result means the SDK handled the exit itself, so no dialog is shown.
					if (WDSdk.getInstance().onBackPressed())
					{
						return;
					}
					else
					{
						// 自行处理，开发商自己的退游戏弹窗逻辑

						new AlertDialog.Builder(UnityPlayer.currentActivity)
								.setTitle("退出游戏")
								.setMessage("您確定要退出遊戲麽?")
								.setPositiveButton("確定",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which) {
									// Confirming only tells Unity through onExitSucc and leaves
									// quitting the game to Unity, while cancelling just dismisses
									// the dialog.
									UnityPlayer.UnitySendMessage(CALLBACK_FUNCTION, "onExitSucc", "");
							}
						})
								.setNegativeButton("取消",new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,int which)
							{
								// 取消逻辑
								dialog.dismiss();
							}
						}).show();
					}
				}catch(Throwable e){
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Starts Facebook login through the SDK's activity and asks for the public_profile,
	 * user_friends and email permissions; the outcome is only logged and nothing is sent to Unity.
	 */
	public static void facebookLogin(){
        Log.i(TAG, "facebookLogin");
        FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());

        FBOpenApi.getInstance().FBlogin("public_profile,user_friends,email",new FacebookInterface.OnFacebookLoginListener()
        {
            @Override
            public void onFacebookLoginFinished(int resultCode, String jsonData) {

                if (resultCode == FacebookInterface.SUCCESS) {
                    FBOpenApi.getInstance().initSdk(WDSdk.getInstance().getActivity());
                    try {
                        // jsonData is parsed as a JSON object, and a malformed string is caught
                        // below and only printed.
                        JSONObject json = new JSONObject(jsonData);

                        if (json.has("appID")) {
                            String appID = json.getString("appID");
                        }

                        if (json.has("userID")) {
                            String userID = json.getString("userID");
                        }

                        if (json.has("tokenString")) {
                            String tokenString = json.getString("tokenString");
                        }

                        if (json.has("ErrorCode")) {
                            String errorCode = json.getString("ErrorCode");
                        }

                        Log.i(TAG, "Facebook帐号登录成功");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.i(TAG, "Facebook帐号登录成功" + jsonData);
                }
            }
        });
    }
}
