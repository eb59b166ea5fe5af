/*
 * Wraps the Facebook Android SDK behind the InterFBSdkManager contract: login, token and user-info
 * queries, permission requests, game requests, app invites, shares and a business-ID lookup, each
 * reporting through a FacebookInterface listener. initSdk must run first: it stores the activity,
 * initialises the SDK, creates the shared CallbackManager and sets bInit, which several entry
 * points check before doing anything. Each dialog-based call first registers a fresh callback
 * (LoginCallback, GameRequestCallback, GameInviteCallback, GameShareCallback) on that
 * CallbackManager, then starts the SDK UI. Login and dialog results arrive when the host forwards
 * onActivityResult. User data goes back as JSON text built by UserInfo.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.google.gson.Gson;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.ToastUtil;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.io.File;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookSdkManager extends InterFBSdkManager {
	
	/**
	 * Activity stored by initSdk and used as the host for login, dialogs, toasts and the key-hash
	 * lookup, so those calls need initSdk to have run first.
	 */
	private static Activity sActivity;
	/**
	 * Application context from initSdk, passed to FacebookSdk.sdkInitialize.
	 */
	private static Context sContext;
	private static FacebookSdkManager sInstance;
	private static String TAG = "FacebookSdkManager";
	/**
	 * Publish permission tested by hasPublishPermission and requested when a share can go neither
	 * through the dialog nor through ShareApi.
	 */
	private static final String PERMISSION = "publish_actions";
	/**
	 * Set only by initSdk. While it is false, login, token, logout, user-info and onActivityResult
	 * return without calling any listener.
	 */
	private Boolean bInit = false;
	/**
	 * Shared by every callback registration below. It is created in initSdk, or lazily by the
	 * register methods, and it receives results through onActivityResult.
	 */
	private CallbackManager callbackManager;
	/**
	 * These three dialogs are recreated by GameShareCallback, GameRequestCallback and
	 * GameInviteCallback on each share, request or invite, so each is null until its first such
	 * call.
	 */
	private ShareDialog shareDialog;
	private GameRequestDialog gameRequestDialog;
	private AppInviteDialog appInviteDialog;
	private static final String SHARE_GAME_NAME = "Rock, Papers, Scissors Sample Application";
	private static final String SHARE_GAME_LINK = "https://developers.facebook.com/docs/android";
	private FacebookInterface.OnFacebookCallHttpLinkListener _CallHttplistener;
	public static final int http_area = 0xFFFFFF00;

	/**
	 * Internal result hook for LoginCallback: code 1 means success, -1 means cancel or error.
	 */
	public interface OnLoginListener {
		void onLoginFinished(int code, String data);
	}
	/**
	 * Internal result hook for the request, invite and share dialogs: code 1 on success, -1 on
	 * cancel or error. data carries the request ID, the result text or the error text.
	 */
	public interface OnGameEventListener {
		void onGameEventFinished(int code, String data);
	}
	
	/**
	 * Holder serialised by Gson in getFacebookInfo; its photo and email fields become the keys of
	 * the fb_private string.
	 */
	public class FBInfo{
		String photo;
		String email;
		public String getPhoto() {
			return photo;
		}
		public void setPhoto(String photo) {
			this.photo = photo;
		}
		public String getEmail() {
			return email;
		}
		public void setEmail(String email) {
			this.email = email;
		}
		
	}

	/**
	 * Lazily creates the shared instance on the first call and returns that same object
	 * afterwards.
	 */
	public static FacebookSdkManager getInstance() {
		if (sInstance == null) {
			sInstance = new FacebookSdkManager();
		}
		return sInstance;
	}

	/**
	 * Clears the SDK's current login; login calls it before it reads the token.
	 */
	public static void logOut() {
		LoginManager.getInstance().logOut();
	}

	/**
	 * These lifecycle hooks from InterFBSdkManager do no work here; only onActivityResult below
	 * forwards anything to the SDK.
	 */
	@Override
	public void onStart() {
	}

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	protected void PrepareOptionsMenu(Menu menu) {

	}

	protected void onResumeFragments() {

	}

	/**
	 * permissions is a comma-separated list such as "public_profile,email", and only its first
	 * entry is tested against the token. Without a usable token, it registers a login callback and
	 * starts a read-permission login. Success then fetches the profile through getFacebookInfo,
	 * while cancel or error reports FAIL with the UserInfo of no token.
	 */
	@Override
	public void login(String permissions, final FacebookInterface.OnFacebookLoginListener listener) {
		if (!bInit) { return; }
		
		String[] Permission_List = permissions.split(",");
		// Runs before the token is read, so the check below sees the state after logout.
		logOut();// 先退出当前账号，再重新登录
		AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
		// 判断是否已经登录，并且是否有读取权限
		if (mAccessToken == null
				|| (mAccessToken.isExpired() || (mAccessToken.getToken().isEmpty())
						|| !mAccessToken.getPermissions().contains(Permission_List[0]))) {
			// Registered before logInWithReadPermissions, so the SDK has a callback ready when the
			// login activity returns through onActivityResult.
			LoginCallback(new OnLoginListener() {
				@Override
				public void onLoginFinished(int code, String data) {
					if (code == -1) {
						listener.onFacebookLoginFinished(FacebookInterface.FAIL, UserInfo(null,""));
					} else if (code == 1) {
						// Read again here because a finished login replaces the current token.
						AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
						getFacebookInfo(mAccessToken, listener);
					} else {
						listener.onFacebookLoginFinished(FacebookInterface.FAIL, UserInfo(null,""));
					}
				}
			});
			// 登录并且获得读取权限
			LoginManager.getInstance().logInWithReadPermissions(sActivity,Arrays.asList(Permission_List));
		} else {
			getFacebookInfo(mAccessToken, listener);
		}
	}
	/**
	 * 获取登陆的用户信息
	 */
	public void getFacebookInfo(AccessToken mAccessToken, final FacebookInterface.OnFacebookLoginListener listener){
		WDLogUtil.d("wd", "facebook 已获得的权限：" + mAccessToken.getPermissions());
		WDLogUtil.d("wd", "facebook 被拒绝的权限：" + mAccessToken.getDeclinedPermissions());
		// Asks the Graph API for the id, name, email and picture of the token's user and replies
		// asynchronously. A null JSON reports FAIL.
		GraphRequest graphRequest = GraphRequest.newMeRequest(mAccessToken,
				new GraphRequest.GraphJSONObjectCallback() { 
			@Override
			public void onCompleted(JSONObject json, GraphResponse response) {
				if(null != json){
					WDLogUtil.d("wd", "facebook 获取用户信息：" + json.toString());
					// picture arrives nested as picture, then data, then url. Each level is read
					// as text and parsed again, and any parse failure leaves imgurl empty. For
					// example, {"data":{"url":"U"}} gives "U".
					String imgjson = json.optString("picture");
					String imgurl = "";
					try {
						imgjson = new JSONObject(imgjson).optString("data");
						imgurl = new JSONObject(imgjson).optString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FBInfo fbinfo = new FBInfo();
					// optString yields an empty string when no email is returned.
					fbinfo.setEmail(json.optString("email"));
					fbinfo.setPhoto(imgurl);
					String json_str = "";
					try {
						json_str = new Gson().toJson(fbinfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
					WDLogUtil.d("wd", "facebook 用户信息 = " + json_str);
					// The profile JSON travels in the fb_private field of the UserInfo JSON, next
					// to the current token's IDs.
					listener.onFacebookLoginFinished(FacebookInterface.SUCCESS, UserInfo(null,json_str));
				} else {
					listener.onFacebookLoginFinished(FacebookInterface.FAIL, UserInfo(null,""));
				}
			}
		});
		// The fields list decides what the me request returns, so email and picture, parsed above,
		// must be named here.
		Bundle parameters = new Bundle();
		parameters.putString("fields",
				"id, name, email,picture");
		graphRequest.setParameters(parameters);
		graphRequest.executeAsync();		
	}

	/**
	 * Reports the raw token string, or FAIL with an empty string when no token exists.
	 */
	@Override
	public void FBcurrentAccessToken(String para, final FacebookInterface.OnFacebookAccessTokenListener listener) {
		if (!bInit) { return; }
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken!=null) {
			listener.onFacebookAccessTokenFinished(FacebookInterface.SUCCESS,accessToken.getToken());
		}else {
			listener.onFacebookAccessTokenFinished(FacebookInterface.FAIL,"");
		}
	}

	@Override
	public void logout(String para, final FacebookInterface.OnFacebookLogoutListener listener) {
		if (!bInit) { return; }
		// Once the SDK is initialised, logout is always reported as SUCCESS.
		LoginManager.getInstance().logOut();
		listener.onFacebookLogoutFinished(FacebookInterface.SUCCESS,"success");
	}

	@Override
	public void getUserInfo(String para, final FacebookInterface.OnFacebookUserInfoListener listener) {
		if (!bInit) { return; }
		// Both branches send UserInfo. With no token the FAIL payload is {"ErrorCode":false}.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken!=null) {
			listener.onFacebookUserInfoFinished(FacebookInterface.SUCCESS, UserInfo(accessToken,""));
		}else {
			listener.onFacebookUserInfoFinished(FacebookInterface.FAIL, UserInfo(accessToken,""));			
		}
	}
	
	/**
	 * Builds the JSON reply used by most listeners, and a null token falls back to the current
	 * one. If none exists, the result is only {"ErrorCode":false}. Otherwise it holds appID,
	 * userID, tokenString, fb_private and ErrorCode true. A JSON error sets ErrorCode to false on
	 * top of whatever keys were already put.
	 */
	public String UserInfo(AccessToken accessToken,String fb_private){
		JSONObject object = new JSONObject();
		if (accessToken==null) {
			accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken==null) {
				try {
					object.put("ErrorCode", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return object.toString();
			}
		}
		try {
			object.put("appID", accessToken.getApplicationId());
			object.put("userID", accessToken.getUserId());
			object.put("tokenString", accessToken.getToken());
			object.put("fb_private",fb_private);
			object.put("ErrorCode", true);
		} catch (JSONException e) {
			try {
				object.put("ErrorCode", false);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		// 不输出访问令牌
		Log.d(TAG, "UserInfo ErrorCode: " + object.optBoolean("ErrorCode"));
		return object.toString();
	}

	@Override
	public void FBcallHttpLink(String para, FacebookInterface.OnFacebookCallHttpLinkListener listener) {
		_CallHttplistener = listener;
		new HashMap<String, Object>();
	}
	
	/**
	 * para is one permission name. If the current token lacks it, a publish-permission login with
	 * the FRIENDS audience starts, and code 1 maps to SUCCESS while anything else maps to FAIL. If
	 * the token already holds it, SUCCESS is reported at once.
	 */
	@Override
	public void FBpermissions(String para, final FacebookInterface.OnFacebookPermissionsListener listener) {
		AccessToken mAccessToken = AccessToken.getCurrentAccessToken();
		if (mAccessToken == null || !mAccessToken.getPermissions().contains(para)) {
			LoginCallback(new OnLoginListener() {
				@Override
				public void onLoginFinished(int code, String data) {
					if (code == -1) {
						listener.onFacebookPermissionsFinished(FacebookInterface.FAIL,UserInfo(null,""));
					} else if (code == 1){
						listener.onFacebookPermissionsFinished(FacebookInterface.SUCCESS,UserInfo(null,""));
					} else {
						listener.onFacebookPermissionsFinished(FacebookInterface.FAIL,UserInfo(null,""));
					}
				}
			});
			LoginManager.getInstance()
						.setDefaultAudience(DefaultAudience.FRIENDS).logInWithPublishPermissions(sActivity, Arrays.asList(para));
		} else {
			listener.onFacebookPermissionsFinished(FacebookInterface.SUCCESS, UserInfo(null,""));
		}
	}
	
	/**
	 * 游戏请求
	 */
	@Override
	public void FBGameRequest(String para, final FacebookInterface.OnFacebookGameRequestListener listener) {
		// This registers a callback on a new gameRequestDialog instance, which shows the request below.
		GameRequestCallback(new OnGameEventListener() {
			@Override
			public void onGameEventFinished(int code, String data) {
				listener.onFacebookGameRequestFinished(code, data);
			}
		});

		// para is a JSON object with optional keys Title, Message, Data, ActionType, Recipients
		// and ObjectId. For example, {"Title":"Hi","ActionType":2} sets only the title and ASKFOR.
		GameRequestContent.Builder builder = new GameRequestContent.Builder();
		try {
			JSONObject gameinfo = new JSONObject(para);
			String Title = "";
			String Message = "";
			String Data = "";
			int ActionType = 0;
			String Recipients = "";
			String ObjectId = "";

			if (gameinfo.has("Title")) {
				Title = gameinfo.getString("Title");
			}
			if (gameinfo.has("Message")) {
				Message = gameinfo.getString("Message");
			}
			if (gameinfo.has("Data")) {
				Data = gameinfo.getString("Data");
			}
			if (gameinfo.has("ActionType")) {
				ActionType = gameinfo.getInt("ActionType");
			}
			if (gameinfo.has("Recipients")) {
				Recipients = gameinfo.getString("Recipients");
			}
			if (gameinfo.has("ObjectId")) {
				ObjectId = gameinfo.getString("ObjectId");
			}
			// An empty string, whether the key was absent or sent empty, leaves that builder field
			// unset.
			if (Title.length()!=0) {
				builder.setTitle(Title);
			}
			if (Message.length()!=0) {
				builder.setMessage(Message);
			}
			if (Data.length()!=0) {
				builder.setData(Data);
			}
			if (ObjectId.length()!=0) {
				builder.setObjectId(ObjectId);
			}
			if (Recipients.length()!=0) {
				builder.setTo(Recipients);
			}
			// 1, 2 and 3 map to SEND, ASKFOR and TURN; 0 or any other number leaves the action
			// type unset.
			switch (ActionType) {
			case 1:
				builder.setActionType(GameRequestContent.ActionType.SEND);
				break;
			case 2:
				builder.setActionType(GameRequestContent.ActionType.ASKFOR);
				break;
			case 3:
				builder.setActionType(GameRequestContent.ActionType.TURN);
				break;

			default:
				break;
			}

		} catch (JSONException e) {
			// A JSON error keeps whatever fields were set before it, and the dialog is still shown
			// below.
			e.printStackTrace();
		}
		GameRequestContent content = builder.build();
		// gameRequestDialog was just created by GameRequestCallback, so the result reaches the
		// listener through the shared CallbackManager.
		gameRequestDialog.show(content);
	}

	/**
	 * 游戏推广
	 */
	@Override
	public void FBGameInvite(String para, final FacebookInterface.OnFacebookGameInviteListener listener) {
		// Registers the callback and creates appInviteDialog before any content is built.
		GameInviteCallback(new OnGameEventListener() {
			@Override
			public void onGameEventFinished(int code, String data) {
				if(listener != null)
					listener.onFacebookGameInviteFinished(code, data);
			}
		});
		// When the invite dialog cannot be shown, nothing is displayed and the listener is not
		// called.
		if (AppInviteDialog.canShow()) {
			try {
				JSONObject gameinfo = new JSONObject(para);
				// Missing keys leave empty strings, which are passed to the builder as they are.
				String ApplinkUrl = "";
				String PreviewImageUrl = "";
				if (gameinfo.has("ApplinkUrl")) {
					ApplinkUrl = gameinfo.getString("ApplinkUrl");
				}
				if (gameinfo.has("PreviewImageUrl")) {
					PreviewImageUrl = gameinfo.getString("PreviewImageUrl");
				}
				AppInviteContent content = new AppInviteContent.Builder()
	                .setApplinkUrl(ApplinkUrl)
	                .setPreviewImageUrl(PreviewImageUrl)
	                .build();
				appInviteDialog.show(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * True only when a current token exists and it holds the publish permission.
	 */
	private boolean hasPublishPermission() {
	    AccessToken accessToken = AccessToken.getCurrentAccessToken();
	    return accessToken != null && accessToken.getPermissions().contains(PERMISSION);
	}
	
	/**
	 * Set by GameShareCallback. It is passed to ShareApi.share, so a direct share reports through
	 * the same listener as the dialog.
	 */
	FacebookCallback<Sharer.Result> ShareCallback = null;

	@Override
	public void FBGameShare(String para, final FacebookInterface.OnFacebookGameShareListener listener) {
		// Must run before the share, because it creates the shareDialog and ShareCallback used
		// below.
		GameShareCallback(new OnGameEventListener() {
			@Override
			public void onGameEventFinished(int code, String data) {
				if(listener != null)
					listener.onFacebookGameShareFinished(code, data);
			}
		});


		ShareContent shareContent = null;
		String Url = "";
		String ImageUrl = "";
		String Type = "";
		try {
            // Keys: Url is used for links, ImageUrl is a local file path for images, and Type
            // picks share_type_image or share_type_link.
            JSONObject gameinfo = new JSONObject(para);
			if (gameinfo.has("Url")) {
				Url = gameinfo.getString("Url");
			}
			if (gameinfo.has("ImageUrl")) {
				ImageUrl = gameinfo.getString("ImageUrl");
			}
			if (gameinfo.has("Type")) {
				Type = gameinfo.getString("Type");
			}
        } catch (JSONException e) {
            e.printStackTrace();
        }
		if ("share_type_image".equals(Type)) {
			Bitmap bitmap = null;
			try {
				// A missing file leaves bitmap null, and the photo is built either way.
				if (new File(ImageUrl).exists()) {
					bitmap = BitmapFactory.decodeFile(ImageUrl);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bitmap)
					.build();
			List<SharePhoto> photos = new ArrayList<SharePhoto>();
			photos.add(photo);
			shareContent = new SharePhotoContent.Builder()
					.setPhotos(photos)
					.build();
		}else if ("share_type_link".equals(Type)) {
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder();
			builder.setContentUrl(Uri.parse(Url));
			shareContent = builder.build();
		}
		
		// Any other or absent Type ends here without calling the listener.
		if(shareContent == null){
			return;
		}

        // The share is tried in this order: the native share dialog, then a direct ShareApi post
        // if the publish permission is held, else a publish-permission login. That last path does
        // not send the share again.
        if (shareDialog.canShow(shareContent)) {
            shareDialog.show(shareContent);
        } else if(hasPublishPermission()){
            ShareApi.share(shareContent,ShareCallback);
        }else {
            LoginManager.getInstance()
                    .logInWithPublishPermissions(sActivity, Arrays.asList(PERMISSION));
        }
		
	}

	/**
	 * Stores the activity, initialises the SDK with the application context, creates the
	 * CallbackManager, sets bInit and logs the signing key hash, in that order.
	 */
	@Override
	public void initSdk(Activity activity) {
		sActivity = activity;
		sContext = activity.getApplicationContext();
		FacebookSdk.sdkInitialize(sContext);
		callbackManager = CallbackManager.Factory.create();
		bInit = true;
		getKeyHash(sActivity);
	}

	/**
	 * Initialises the SDK, then returns the App Links target URL from the activity's launching
	 * intent, or an empty string when the intent carries none.
	 */
	@Override
	public String AppLinksCallback(Activity activity) {
		FacebookSdk.sdkInitialize(activity);
		Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        if (targetUrl != null) {
            Log.i(TAG, "APP LINK TARGET URL:" + targetUrl.toString());
            return targetUrl.toString();
        }
        return "";
	}

	/**
	 * The host activity must forward its results here, because login and dialog callbacks depend
	 * on it. Results that arrive before initSdk are dropped.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!bInit) { return; }
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Registers a login callback on LoginManager with the shared CallbackManager. Success maps to
	 * code 1, and cancel or error to -1. Each outcome is also sent through
	 * AKHttpUtil.SendFBLoginInfo.
	 */
	public void LoginCallback(OnLoginListener LoginListener) {
		if (LoginListener == null) return;
		if (callbackManager == null)
			callbackManager = CallbackManager.Factory.create();
		
		FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {  
	          
	        @Override  
	        public void onSuccess(LoginResult loginResult) {  
	            Log.d(TAG, "login, Success:");  
	            AKHttpUtil.SendFBLoginInfo("2", "Success");
				if(LoginListener != null) LoginListener.onLoginFinished(1, "onSuccess");
	        }
	        
	        @Override  
	        public void onCancel() {  
	            Log.d(TAG, "login, onCancel:");  
	            AKHttpUtil.SendFBLoginInfo("2", "Cancel");
	            LoginListener.onLoginFinished(-1, "onCancel");
	        }  
	        
	        @Override  
	        public void onError(FacebookException exception) {  
	            Log.d(TAG, "login, onError:" + exception.toString());  
	            AKHttpUtil.SendFBLoginInfo("2", exception.toString());
				LoginListener.onLoginFinished(-1, "onError");
	        }  
	    };  
	    LoginManager.getInstance().registerCallback(callbackManager, callback);	
	}
	/**
	 * Creates a new GameRequestDialog on sActivity and registers its callback. Success passes the
	 * request ID with code 1.
	 */
	public void GameRequestCallback(final OnGameEventListener GameEventListener) {
		if (GameEventListener == null) return;
		if (callbackManager == null)
			callbackManager = CallbackManager.Factory.create();
		
		gameRequestDialog = new GameRequestDialog(sActivity);
		FacebookCallback<GameRequestDialog.Result> GameRequestCallback = new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				GameEventListener.onGameEventFinished(1,result.getRequestId());
			}
			@Override
			public void onCancel() {
				GameEventListener.onGameEventFinished(-1,"onCancel");
			}
			@Override
			public void onError(FacebookException e) {
				System.out.print("FacebookException onError = " + e);
				GameEventListener.onGameEventFinished(-1,"onError");
			}
		};
		gameRequestDialog.registerCallback(callbackManager, GameRequestCallback);
	}
	/**
	 * Creates a new AppInviteDialog with a callback that toasts the wd_invitesuccess or
	 * wd_invitefail string. It then reports code 1 with the result text, or -1 with the cancel or
	 * error text.
	 */
	public void GameInviteCallback(final OnGameEventListener GameEventListener) {
		if (GameEventListener == null) return;
		if (callbackManager == null)
			callbackManager = CallbackManager.Factory.create();
		
		FacebookCallback<AppInviteDialog.Result> InviteCallback = new FacebookCallback<AppInviteDialog.Result>() {
			@Override
			public void onSuccess(AppInviteDialog.Result result) {
				ToastUtil.showToast(sActivity,ResourcesUtil.getStringFormResouse(sActivity,"wd_invitesuccess"));
				GameEventListener.onGameEventFinished(1,result.toString());
				
			}
			@Override
			public void onCancel() {
				GameEventListener.onGameEventFinished(-1,"onCancel");
			}
			@Override
			public void onError(FacebookException e) {
				ToastUtil.showToast(sActivity,ResourcesUtil.getStringFormResouse(sActivity,"wd_invitefail"));
				GameEventListener.onGameEventFinished(-1,e.toString());
			}
		};
		appInviteDialog = new AppInviteDialog(sActivity);
		appInviteDialog.registerCallback(callbackManager, InviteCallback);
	}
	/**
	 * Builds ShareCallback and a new ShareDialog registered with it. The same callback object also
	 * serves ShareApi.share in FBGameShare.
	 */
	public void GameShareCallback(final OnGameEventListener GameEventListener) {
		if (GameEventListener == null) return;
		if (callbackManager == null)
			callbackManager = CallbackManager.Factory.create();
		
		ShareCallback = new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
                ToastUtil.showToast(sActivity,ResourcesUtil.getStringFormResouse(sActivity,"wd_sharesuccess"));
                GameEventListener.onGameEventFinished(1,result.toString());
            }
			@Override
			public void onCancel() {
                GameEventListener.onGameEventFinished(-1,"onCancel");
            }
			@Override
			public void onError(FacebookException e) {
                ToastUtil.showToast(sActivity,ResourcesUtil.getStringFormResouse(sActivity,"wd_sharefail"));
                GameEventListener.onGameEventFinished(-1,e.toString());
            }
		};
		shareDialog = new ShareDialog(sActivity);
		shareDialog.registerCallback(callbackManager, ShareCallback);
	}
	/**
	 * 通过Facebook服务器获取该账号的商户ID，多个ID以逗号分隔。
	 */
	public void FBAccountBusinessId(final FacebookInterface.OnFacebookBusinessIdListener BusinessIdListener){
		final AccessToken accessToken = AccessToken.getCurrentAccessToken();
		// The /me/ids_for_business reply is read asynchronously, and the IDs in data are joined
		// with commas. For example, [{"id":"12"},{"id":"34"}] gives "12,34".
		GraphRequest grapRequest = GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(),
				"/me/ids_for_business",
				new GraphRequest.Callback() {
					@Override
					public void onCompleted(GraphResponse response) {
						try {
							JSONObject json = response.getJSONObject();
							JSONArray iDs = json.optJSONArray("data");
							JSONObject mPaging = json.optJSONObject("paging");
							String businessid = "";
							// A null response body or a missing data array throws
							// NullPointerException, which is caught below and reported as FAIL. An
							// empty array gives SUCCESS with an empty string.
							for (int i = 0; i < iDs.length(); i++) {
								try {
									String ID = iDs.getJSONObject(i).optString("id","");
									if (businessid.equals("")) {
										businessid = ID;
									}else {
										businessid = businessid +","+ID;
									}
								} catch (JSONException e) {
									// A non-object entry is skipped and the join continues.
									e.printStackTrace();
								}
							}
							if (BusinessIdListener != null) {
								BusinessIdListener.onFacebookBusinessFinished(FacebookInterface.SUCCESS,businessid);
							}
						} catch (NullPointerException e) {
							e.printStackTrace();
							if (BusinessIdListener != null) {
								BusinessIdListener.onFacebookBusinessFinished(FacebookInterface.FAIL,"");
							}
						}
					}
				}
		);
		Bundle parameters = new Bundle();
		// The large limit lets the single response carry many IDs, and only that one page is read.
		parameters.putString("limit", String.valueOf(100000));
		grapRequest.setParameters(parameters);
		grapRequest.executeAsync();	
		
	}
	private ShareLinkContent getLinkContent() {
		return new ShareLinkContent.Builder()
				.setContentTitle(SHARE_GAME_NAME)
				.setContentUrl(Uri.parse(SHARE_GAME_LINK))
				.setContentDescription("contentDescription")
				.build();
	}
	/**
	 * Shows a fixed sample link in shareDialog when link sharing is supported. shareDialog must
	 * already exist from GameShareCallback.
	 */
	public void shareOnFaceBook() {
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle("Hello Facebook")
					.setContentDescription(
							"The 'Hello Facebook' sample  showcases simple Facebook integration")
					.setContentUrl(Uri.parse("http://developers.facebook.com/android"))
					.build();
			shareDialog.show(linkContent);
		}
	}

	/**
	 * Logs the Base64 SHA-1 digest of each signing certificate of the package. Any failure is only
	 * printed.
	 */
	@Override
	public void getKeyHash(Context context) {
	    PackageInfo packageInfo;
	    try {
	        packageInfo = context.getPackageManager().getPackageInfo(
	                sActivity.getPackageName(),
	                PackageManager.GET_SIGNATURES);
	        for (Signature signature : packageInfo.signatures) {
	            MessageDigest md = MessageDigest.getInstance("SHA");
	            md.update(signature.toByteArray());
	            Log.d("KeyHash:",
	            		Base64.encodeToString(md.digest(), Base64.DEFAULT));
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
}
