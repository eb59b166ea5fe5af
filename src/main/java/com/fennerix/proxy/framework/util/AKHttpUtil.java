/*
 * Builds the JSON bodies for the SDK's activation, account, order, payment and reporting requests,
 * posts them through AKHttpApi.sendForm, and turns each JSON reply into stored user data, toasts
 * or dialogs, and listener callbacks. Most create*Params builders start from jsonParam's device
 * and channel fields, then add the endpoint's own fields, a millisecond time string, and a sign
 * that is the MD5 of the game id, one or more key fields, that time and the secret key. Except for
 * the payment-status senders, the request methods branch on the reply's integer code, treating
 * only 1 as success and substituting AKHttpApi.ERRORNET or -1002 when code is missing; each
 * fetches its listener from ProxyConfig only when the reply arrives. Successful logins go through
 * a saveLocal*UserInfo method, which persists the account and installs it as ProxyConfig's current
 * user, while the static mActivity and contact_email feed showAlertDialog's blocked-account
 * dialog.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.bean.WDPayParam;
import com.fennerix.proxy.framework.bean.WDRoleParam;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.utils.DeviceUtil;
import com.fennerix.proxy.framework.utils.NetUtils;
import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.fennerix.proxy.framework.utils.http.RequestParams;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only static members; the sole state is mActivity and contact_email, each overwritten by later
 * calls and read by showAlertDialog.
 */
public class AKHttpUtil {
	/**
	 * Set by login, Register, BindAccount, BindV2, ChangePassword, ForgetPassword, ThirdLogin and
	 * FBLoginByServer before their request is sent. showAlertDialog uses it in place of WDSdk's
	 * activity when it is non-null, and no code here sets it back to null; GuestLogin does not
	 * touch it.
	 */
	private static Activity mActivity;
    /**
     * Suffix appended to the blocked-account dialog text. A failed login whose reply carries a
     * data object overwrites it with data.contact_email; because optString yields "" for a missing
     * key, showAlertDialog then appends nothing.
     */
    private static String contact_email = "service@support.example";
    /**
     * Used by init only: onSuccess receives the entire reply when code is 1, and onFaile receives
     * the reply's msg on other codes, or the JSONException text when parsing fails.
     */
    public interface SuccessCallback {
        public void onSuccess(JSONObject data);

        public void onFaile(String reson);
    }
    /**
     * Common device and channel fields for most request bodies. uuid is "gaid_" plus the
     * advertising id when that id is non-empty and not "0". Otherwise it is "afid_" plus the id
     * stored in WDGlobalAFId.cfg, and failing both it is "". Example: ad id "0" and stored id "x9"
     * give uuid "afid_x9". Only type "SDKInit" adds the install flag, and type must be non-null
     * because equals is called on it.
     */
    public static JSONObject jsonParam(String type,String isRoot) {
        JSONObject param = new JSONObject();
        try {
            param.put("gameid", ProxyConfig.getGameId());
            param.put("referer", ProxyConfig.getAdChannel());
            param.put("partner_type", "1");
            if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) &&
            		!DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
            	param.put("uuid", "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
			} else {
                // The fallback file lives under AppUtil.CONFIG_PATH and is read once to test for
                // emptiness and again to build the value. The "" default makes a missing file or
                // key fall through to an empty uuid.
                String fileAfidPath = AppUtil.CONFIG_PATH +"WDGlobalAFId.cfg";
                if (!TextUtils.isEmpty(AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", ""))) {
                	param.put("uuid", "afid_" + AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", ""));
				} else {
					param.put("uuid", "");
				}
			}
            param.put("mac", DeviceUtil.getMInfo());
            param.put("mode", DeviceUtil.getDeviceName());
            param.put("os_ver", DeviceUtil.getSystemVer());
            param.put("game_pkg", ProxyConfig.getPkgChannel());
            param.put("sdk_ver", ProxyConfig.getVERSION());
            param.put("game_ver", DeviceUtil.getVersionCode(null));
            // idfv carries the raw advertising id, without the gaid_ prefix and even when it is
            // "0" or empty, unlike uuid above.
            param.put("idfv", DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
            // The install flag comes from shared preferences (file DkmProxySdkData, key
            // DkmProxySdkInstall), with "1" as the default when nothing has been stored. It is
            // read for every type but sent only for SDKInit.
            String Install = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0, "DkmProxySdkData", "DkmProxySdkInstall", "1");
            if(type.equals("SDKInit")) {
            	param.put("install",Install);
            }
            
            WDLogUtil.d("netType=" + NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            WDLogUtil.d("netName=" + NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));

            // net_type is the network state name, and wifi holds the operator name from
            // NetUtils.getOperatorName rather than a Wi-Fi flag.
            param.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            param.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Same field set as jsonParam, with two differences: gameid is the appname argument instead of
     * ProxyConfig's game id, and no idfv field is added. createGoogleWalletPayParams passes in the
     * game id taken from the purchase's payInfo, so the wallet body names that game rather than
     * the configured one.
     */
    public static JSONObject jsonWalletParam(String appname,String type,String isRoot) {
        JSONObject param = new JSONObject();
        try {
            param.put("gameid", appname);
            param.put("referer", ProxyConfig.getAdChannel());
            param.put("partner_type", "1");
            if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) 
            		&& !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
            	param.put("uuid", "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()));
			} else {
                String fileAfidPath = AppUtil.CONFIG_PATH +"WDGlobalAFId.cfg";
                if (!TextUtils.isEmpty(AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", ""))) {
                	param.put("uuid", "afid_" + AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", ""));
				} else {
					param.put("uuid", "");
				}
			}
            param.put("mac", DeviceUtil.getMInfo());
            param.put("mode", DeviceUtil.getDeviceName());
            param.put("os_ver", DeviceUtil.getSystemVer());
            param.put("game_pkg", ProxyConfig.getPkgChannel());
            param.put("sdk_ver", ProxyConfig.getVERSION());
            param.put("game_ver", DeviceUtil.getVersionCode(null));
            String Install = SharedPreferencesHelper.getInstance().getCommonPreferences(WDSdk.getInstance().getActivity(), 0, "DkmProxySdkData", "DkmProxySdkInstall", "1");
            if(type.equals("SDKInit")) {
              param.put("install",Install);
            }
            
            WDLogUtil.d("netType=" + NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            WDLogUtil.d("netName=" + NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));

            param.put("net_type", NetUtils.getNetworkStateName(WDSdk.getInstance().getActivity()));
            param.put("wifi", NetUtils.getOperatorName(WDSdk.getInstance().getActivity()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 激活接口
     */
    public static JSONObject createActivieParams() {
        // Activation body: jsonParam with type "SDKInit", which brings the install flag, plus
        // screen height and width in pixels, time and sign. time is System.currentTimeMillis() as
        // a decimal string, and the same string is used in both the body and the sign.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("SDKInit", "0");
        try {
            param.put("hpixels", DeviceUtil.getHeightPixels(WDSdk.getInstance().getActivity()));
            param.put("wpixels", DeviceUtil.getWidthPixels(WDSdk.getInstance().getActivity()));
            param.put("time", time);
            // This sign has no key field; it is the MD5 of gameId + "yah$" + time + "@" +
            // secretKey. With game id "7", time "1234" and secret "s", the hashed text is
            // "7yah$1234@s".
            param.put("sign", StringUtil.MD5(gameId + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 注册接口
     *
     * @param username
     * @param password
     * @param email
     */
    public static JSONObject createRegisterParams(String username, String password, String email) {
        // Registration body. The sign adds the username between game id and time: game id "7",
        // user "ann", time "1234" and secret "s" hash "7yah$annyah$1234@s".
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        // Only StringUtil.MD5 of the password is sent; the email goes as given and is not part of
        // the sign.
        String md5Password = StringUtil.MD5(password);
        JSONObject param = jsonParam("", "0");
        try {
            param.put("username", username);
            param.put("password", md5Password);
            param.put("email", email);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + username + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 获取订单ID
     *
     * @param Uid
     */
    public static JSONObject createOrderIdParams(String Uid,
                                                 WDRoleParam roleParam,//角色信息，可为null
                                                 WDPayParam payParam) {
        // Order request body. Role, server, price and product fields come from payParam, not from
        // roleParam, which is consulted only for the notify URL and may be null. The sign uses Uid
        // as its key field.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        try {
            param.put("uid", Uid);
            param.put("role_id", payParam.getRoleId());
            param.put("role_name", payParam.getRoleName());
            param.put("role_level", payParam.getRoleLevel());
            param.put("server_id", payParam.getServerId());
            param.put("server_name", payParam.getServerName());
            param.put("pext", payParam.getExtension());
            param.put("pay_way", payParam.getPayWay());
            param.put("product_id", payParam.getProductId());
            param.put("game_orderid", payParam.getCpBill());
            param.put("partner", payParam.getPayChannel());
            param.put("money", payParam.getPrice());
            // Notify URL precedence: a non-empty roleParam URL wins, else a non-empty payParam
            // URL, else the key is left out. Example: roleParam URL "" and payParam URL "u" send
            // "u". Both getters must return non-null because equals is called on them.
            if(roleParam != null && !roleParam.getPayNotifyUrl().equals("")) {
                param.put("pay_notify_url", roleParam.getPayNotifyUrl());
            }else if(!payParam.getPayNotifyUrl().equals("")) {
                param.put("pay_notify_url", payParam.getPayNotifyUrl());
            }
            
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 谷歌后台支付返回支付状态接口
     *
     * @param Uid
     * @param orderId
     * @param outOrderId
     * @param packageName
     * @param productId
     * @param partnerToken
     * @param payInfo
     */
    public static JSONObject createGooglePayParams(String Uid, String orderId, String outOrderId, String serverId,
                                                   String packageName, String productId, String partnerToken, String payInfo) {
        // Purchase-result body signed with the configured game's key. An empty outOrderId is
        // replaced with "test" plus the current time, e.g. "test1234"; outOrderId must be non-null
        // since equals is called on it.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        if (outOrderId.equals("")) {
            outOrderId = "test" + time;
        }
        JSONObject param = jsonParam("", "0");
        try {
            param.put("uid", Uid);
            param.put("orderid", orderId);
            param.put("out_orderid", outOrderId);
            param.put("server_id", serverId);
            param.put("package_name", packageName);
            param.put("product_id", productId);
            param.put("partner_token", partnerToken);
            param.put("time", time);
            // This sign carries two key fields, Uid and partnerToken: MD5 of gameId + "yah$" + Uid
            // + "yah$" + partnerToken + "yah$" + time + "@" + secretKey.
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + partnerToken + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 谷歌钱包支付返回支付状态接口
     *
     * @param Uid
     * @param orderId
     * @param outOrderId
     * @param packageName
     * @param productId
     * @param partnerToken
     * @param appName
     */
    public static JSONObject createGoogleWalletPayParams(String gameId,String secretKey,String Uid, String orderId, String outOrderId, String serverId,
            																			String packageName, String productId, String partnerToken, String payInfo,String appName) {
        // Wallet variant of createGooglePayParams. gameId and secretKey are arguments instead of
        // ProxyConfig values, so both the gameid field (via jsonWalletParam) and the sign use the
        // caller's pair; app_name is also added. The same "test"-plus-time replacement applies to
        // an empty outOrderId.
        String time = "" + System.currentTimeMillis();
        if (outOrderId.equals("")) {
            outOrderId = "test" + time;
        }
        JSONObject param = jsonWalletParam(gameId, "", "0");
        try {
            param.put("uid", Uid);
            param.put("orderid", orderId);
            param.put("out_orderid", outOrderId);
            param.put("server_id", serverId);
            param.put("package_name", packageName);
            param.put("product_id", productId);
            param.put("partner_token", partnerToken);
            param.put("app_name", appName);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + partnerToken + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 获取累计充值接口
     */
    public static JSONObject createGetRechargeCountParams() {
        // Picks the latest role snapshot held by WDSdk. Each later non-null source overrides the
        // earlier one, so level-up beats enter, which beats create. Example: create and enter set
        // with level-up null gives the enter snapshot. With none set, an empty WDRoleParam
        // supplies the ids.
        WDRoleParam roleParam = null;
        if(WDSdk.getInstance().getOnCreateRoleInfo() != null)
            roleParam = WDSdk.getInstance().getOnCreateRoleInfo();
        if(WDSdk.getInstance().getOnEnterRoleInfo() != null)
            roleParam = WDSdk.getInstance().getOnEnterRoleInfo();
        if(WDSdk.getInstance().getOnLevelUpRoleInfo() != null)
            roleParam = WDSdk.getInstance().getOnLevelUpRoleInfo();

        if(roleParam == null) {
            roleParam = new WDRoleParam();
        }

        String serverId = roleParam.getServerId();
        String serverName = roleParam.getServerName();
        String roleId = roleParam.getRoleId();
        String roleName = roleParam.getRoleName();

        UserData userData =ProxyConfig.getInstance().getUserData();
        String gameId = ProxyConfig.getGameId();
        String uid = userData.getUid();

        // Unlike the other builders, this one starts from an empty object. The body therefore has
        // only gameid, the fixed uid, serverid and roleid, with no device fields, time or sign.
        JSONObject param = new JSONObject();
        try {
            param.put("gameid", gameId);
            param.put("uid", 10);//固定传10
            param.put("serverid", serverId);
            param.put("roleid", roleId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 游客登陆接口
     */
    public static JSONObject createGuestParams() {
        // Guest login body keyed on a device id chosen like jsonParam's uuid, except that the
        // final fallback is an empty id. The sign includes that id: device "gaid_abc" hashes
        // gameId + "yah$gaid_abc" + "yah$" + time + "@" + secretKey.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        try {
        	String gaId = "";
            if (!TextUtils.isEmpty(DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity())) 
            		&& !DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity()).equals("0")) {
            	gaId = "gaid_" + DeviceUtil.getGoogleAdId(WDSdk.getInstance().getActivity());
			} else {
				String fileAfidPath = AppUtil.CONFIG_PATH +"WDGlobalAFId.cfg";
                if (!TextUtils.isEmpty(AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", ""))) {
                	gaId = "afid_" + AppUtil.getLocalConfigData(fileAfidPath,"AppsFlyerID", "");
				}
			}
            // The body also keeps jsonParam's uuid, so device and uuid are computed by the same
            // rule from separate reads.
            param.put("device", gaId);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + gaId + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 账号绑定接口
     * 旧版：创建游客账号绑定参数
     */
    public static JSONObject createBindAccountParams(String Uid,
                                                     String Banding_type,
                                                     String guest_username,
                                                     String username,
                                                     String password,
                                                     String email) {
        // Legacy bind body. The second argument is the binding type and the third is the guest
        // account name, which goes out as username. The new credentials go out as
        // banding_username, banding_password (as an MD5 digest) and banding_email. The sign uses
        // Uid.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        String md5Password = StringUtil.MD5(password);
        JSONObject param = jsonParam("", "0");
        try {
            param.put("uid", Uid);
            param.put("username", guest_username);
            param.put("binding_type", Banding_type);
            param.put("banding_username", username);
            param.put("banding_password", md5Password);
            param.put("banding_email", email);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 账号绑定接口
     * 新版：创建游客账号绑定参数
     */
    public static JSONObject createBindParamsV2(Map<String,Object> map) {
        // New bind body built from a map of String values. A missing map key leaves its field out,
        // because JSONObject.put with a null value removes the mapping, and a non-String value
        // makes the cast throw ClassCastException. binding_type must be a numeric string:
        // Integer.valueOf throws NumberFormatException for anything else, and that exception
        // passes through this method's JSONException handler.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");        
        try {
        	String bindingType = (String) map.get("binding_type");
        	String Uid = (String) map.get("uid");
            param.put("uid", Uid);
            param.put("time", time);
            // uid, time, sign and the shared fields are put before the switch, whatever the
            // binding type; the switch adds only type-specific fields.
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));
            param.put("username", map.get("username"));
            param.put("account_type", map.get("account_type"));
            param.put("binding_type", bindingType);
            switch (Integer.valueOf(bindingType)) {
			// Type 1 digests banding_password with MD5 before sending, while BindV2 later saves
			// the raw password from the same map.
			case 1: // 邮箱
				String password = StringUtil.MD5((String) map.get("banding_password"));
				param.put("banding_username", (String) map.get("banding_username"));
				param.put("banding_password", password);
				param.put("banding_email", (String) map.get("banding_email"));
				break;

			case 2: // facebook
				param.put("partner_uid", (String) map.get("partner_uid"));
				param.put("partner_token", (String) map.get("partner_token"));
				param.put("business_uid", (String) map.get("business_uid"));
				param.put("partner_name", (String) map.get("partner_name"));
				
				param.put("fb_private", (String) map.get("fb_private"));
				break;

			// Type 4 sends the ID token and client id; types other than 1, 2 and 4 send only the
			// common fields.
			case 4: // google
				param.put("IdToken", (String) map.get("IdToken"));
				param.put("client_id", (String) map.get("client_id"));
				break;

			default:
				break;
			}
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 三方登录接口参数
     */
    public static JSONObject createThirdLoginParams(Map<String,Object> map) {
        // Third-party login body. login_type, time and sign are put only inside the two cases, so
        // a type other than 2 or 6 yields bare jsonParam fields. Each case signs its own token:
        // type 2 uses partner_token and type 6 uses IdToken. Token "t" hashes gameId + "yah$t" +
        // "yah$" + time + "@" + secretKey.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        // login_type is cast from the map outside the try; a non-numeric value makes
        // Integer.valueOf below throw NumberFormatException out of this method.
        String login_type = (String) map.get("login_type");        
        try {
        	switch (Integer.valueOf(login_type)) {
			case 2: // facebook
				String fb_token = (String) map.get("partner_token");
				param.put("login_type", login_type);
	            param.put("partner_uid", (String) map.get("partner_uid"));
	            param.put("partner_name", (String) map.get("partner_name"));
	            param.put("business_uid", (String) map.get("business_uid"));
	            param.put("fb_private", (String) map.get("fb_private"));
	            param.put("partner_token", fb_token);
	            param.put("time", time);
	            param.put("sign", StringUtil.MD5(gameId + "yah$" + fb_token + "yah$" + time + "@" + secretKey));
				break;

			case 6: // google
				String gg_token = (String) map.get("IdToken");
				param.put("login_type", login_type);
				param.put("client_id", (String) map.get("client_id"));
				param.put("IdToken", (String) map.get("IdToken"));
				param.put("time", time);
	            param.put("sign", StringUtil.MD5(gameId + "yah$" + gg_token + "yah$" + time + "@" + secretKey));
				break;
			default:
				break;
			}           
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * FB登录接口参数
     */
    public static JSONObject createFBLoginParams(Map<String,Object> map) {
        // Server-side login body. The partner fields and uid from the map are sent whatever the
        // login type, the sign uses uid, and no partner token is included.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        String login_type = (String) map.get("login_type");        
        Integer.valueOf(login_type).intValue();
        try {
        	String Uid = (String) map.get("uid");
			param.put("login_type", login_type);
			param.put("partner_uid", (String) map.get("partner_uid"));
            param.put("partner_name", (String) map.get("partner_name"));
            param.put("business_uid", (String) map.get("business_uid"));
            param.put("fb_private", (String) map.get("fb_private"));
            param.put("uid", Uid);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }
    /**
     * FB登录日志参数
     */
    public static JSONObject createFBLoginLogParams(String logs_type,String code) {
        // Log body whose sign has no key field, the same form as the activation sign; logs_type
        // and code are sent as given.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        try {
        	param.put("logs_type", logs_type);
        	param.put("code", code);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 登录接口
     *
     * @param username
     * @param password
     */
    public static JSONObject createLoginParams(String username, String password) {
        // Login body: username in clear, password as its MD5 digest, and a sign keyed on username.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        String md5Password = StringUtil.MD5(password);
        JSONObject param = jsonParam("", "0");        
        try {
            param.put("username", username);
            param.put("password", md5Password);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + username + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 找回密码接口
     */
    public static JSONObject createForgetpasswordParams(String username, String email) {
        // Password-recovery body; email is sent, but only username enters the sign.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        JSONObject param = jsonParam("", "0");
        try {
            param.put("username", username);
            param.put("email", email);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + username + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 修改密码接口
     */
    public static JSONObject createChangepasswordParams(String username, String oldpassword, String newpassword) {
        // Both passwords are sent as digests. The sign chains the new password's digest after the
        // username: gameId + "yah$" + username + "yah$" + md5(new) + "yah$" + time + "@" +
        // secretKey.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();
        String md5Oldpassword = StringUtil.MD5(oldpassword);
        String md5Newpassword = StringUtil.MD5(newpassword);
        JSONObject param = jsonParam("", "0");
        try {
            param.put("username", username);
            param.put("old_pwd", md5Oldpassword);
            param.put("new_pwd", md5Newpassword);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + username + "yah$" + md5Newpassword + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /*
    * 网页端支付参数
    * */
    public static JSONObject createWebPayParams(String Uid,
                                                WDRoleParam roleParam,
                                                WDPayParam payParam) {
        // Web payment body shared by getWebPay and getWebGm. roleParam is read only for the notify
        // URL, by the same precedence as createOrderIdParams, and the sign uses Uid.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();

        JSONObject param = jsonParam("", "0");
        try {
            param.put("uid", Uid);
            param.put("server_id", payParam.getServerId());
            param.put("server_name", payParam.getServerName());
            param.put("role_id", payParam.getRoleId());
            param.put("role_name", payParam.getRoleName());
            if(roleParam != null && !roleParam.getPayNotifyUrl().equals("")) {
                param.put("pay_notify_url", roleParam.getPayNotifyUrl());
            }else if(!payParam.getPayNotifyUrl().equals("")) {
                param.put("pay_notify_url", payParam.getPayNotifyUrl());
            }
            
            // The product, extension and payMonthCard fields go out only when getPayMonthCard() is
            // non-empty; otherwise the body names the role and server but no product.
            // getPayMonthCard() must be non-null since length() is called on it.
            if(payParam.getPayMonthCard().length() > 0) {
            	param.put("product_id", payParam.getProductId());
            	param.put("extension", payParam.getExtension());
            	param.put("payMonthCard", payParam.getPayMonthCard());
            }
            
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 查询服务端订单状态接口
     *
     * @param orderId
     */
    public static JSONObject createCheckOrderIdParams(String orderId) {
        // Order status body with the order id as the sign's key field: order "o1" hashes gameId +
        // "yah$o1" + "yah$" + time + "@" + secretKey.
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();

        JSONObject param = jsonParam("", "0");
        try {
            param.put("orderid", orderId);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + orderId + "yah$" + time + "@" + secretKey));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * 角色上报接口
     *
     * @param RoleParam
     */
    public static JSONObject CreateSendParams(String Uid,
                                              WDRoleParam RoleParam,
                                              int DataType) {
        JSONObject param = jsonParam("", "0");
        String time = "" + System.currentTimeMillis();
        String gameId = ProxyConfig.getGameId();
        String secretKey = ProxyConfig.getSecretKey();

        try {
            param.put("uid", Uid);
            param.put("role_id", RoleParam.getRoleId());
            param.put("role_name", RoleParam.getRoleName());
            param.put("role_level", RoleParam.getRoleLevel());
            param.put("server_id", RoleParam.getServerId());
            param.put("server_name", RoleParam.getServerName());
            param.put("data_type", DataType);
            param.put("time", time);
            param.put("sign", StringUtil.MD5(gameId + "yah$" + Uid + "yah$" + time + "@" + secretKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * Sends the activation request to the host plus the active URI. The reply is reported twice:
     * first to the given callback, then to ProxyConfig's active listener, which is looked up when
     * the reply arrives and may be null.
     */
    public static void init(final SuccessCallback callback) 
    { // 激活接口
        JSONObject params = AKHttpUtil.createActivieParams();
        String url = ProxyConfig.getHost() + ProxyConfig.getUriActive();
        WDLogUtil.d(url);
        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url, params,
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onActiveListener activeListener = ProxyConfig
                                .getActiveListener();
                        try {
                            int code;
                            String msg;
                            JSONObject dataJson;
                            // A reply without code is treated as AKHttpApi.ERRORNET. getInt also
                            // accepts a numeric string such as "1", but a non-numeric one throws
                            // and lands in the catch below.
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (result.has("msg")) {
                                msg = result.getString("msg");
                            }
                            // Without a data object, the success listener still receives an empty
                            // JSONObject rather than null.
                            if (result.has("data")) {
                                dataJson = result.getJSONObject("data");
                            } else {
                                dataJson = new JSONObject();
                            }
                            // On success, the callback gets the whole reply while the listener
                            // gets only its data object. On failure, the callback gets msg
                            // (optString yields "" when absent), showTips shows the code's message
                            // or the blocked dialog, and the listener gets null data.
                            if (code == 1) {
                                callback.onSuccess(result);
                                if (activeListener != null) {
                                    activeListener.onFinished(code, dataJson);
                                }
                            } else {
                                callback.onFaile(result.optString("msg"));
                                AKHttpUtil.showTips(code);
                                if (activeListener != null) {
                                    activeListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors reach the callback as the exception text and the
                            // listener as AKHttpApi.ERRORFORMAT. The format tip is shown only when
                            // a listener is registered.
                            callback.onFaile(e.toString());
                            if (activeListener != null) {
                                activeListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 角色信息上报接口
     *
     * @param dataType
     * @param RoleParam
     */
    public static void SendPlayerInfo(int dataType, WDRoleParam RoleParam) {

        // RoleParam.getRoleLevel() must hold a decimal integer ("12" gives 12), or
        // Integer.parseInt throws NumberFormatException before any request is made. The level is
        // stored on the current user data first, so it changes even if the report itself fails.
        int level = Integer.parseInt(RoleParam.getRoleLevel());
        WDLogUtil.d("wd", "当前角色等级:" + level);

        ProxyConfig.getInstance().getUserData().setUser_roleLevel(level);

        String url = ProxyConfig.getHost() + ProxyConfig.getUriReport();

        AKHttpApi akhttpapi = new AKHttpApi();
        // The body uses the current user's uid. The reply is ignored, so a failed report reaches
        // no listener and shows no tip.
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                CreateSendParams(ProxyConfig.getInstance().getUserData().getUid(), RoleParam, dataType),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                    }
                });
    }

    /**
     * 登录日志上报
     *
     * @param logs_type
     * @param code
     */
    public static void SendFBLoginInfo(String logs_type,String code) {
        // The log body is posted to the host plus the log URI, and the empty callback drops the
        // reply.
        WDLogUtil.d("wd", "Facebook日志上报-->logs_type:"+logs_type +" -->code:"+code);
        String url = ProxyConfig.getHost() + ProxyConfig.getFbLoginLog();

        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
        		AKHttpUtil.createFBLoginLogParams(logs_type,code), 
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                    }
                });
    }
    /**
     * 登录接口
     *
     * @param context
     * @param username
     * @param password
     * @param isNewLogin
     */
    public static void login(final Activity context, final String username,
                             final String password, final boolean isNewLogin) 
    {
        // An empty or null username returns at once, with no request, no mActivity update and no
        // listener call.
        if (TextUtils.isEmpty(username)) {
            return;
        }
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriLogin();
        AKHttpApi akhttpapi = new AKHttpApi();
        // 获取登录参数
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createLoginParams(username, password),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        // The listener is fetched at reply time, so one registered after login()
                        // is called but before the reply arrives still receives the result.
                        AkListener.onLoginListener loginListener = ProxyConfig
                                .getLoginListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }

                            // Only code 1 reads the data object. uid, token, fb_private and
                            // newuser come from the reply, while the username and password saved
                            // are the caller's arguments.
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                String uid = dataJson.optString("uid");
                                String nickname = dataJson.optString("username");
                                String sessionId = dataJson.optString("token");
                                String fb_private = dataJson.optString("fb_private");
                                String newuser = dataJson.optString("newuser");

                                // The user is saved with login type "3" and remember true before
                                // review is read. A reply whose data lacks an integer review has
                                // therefore already replaced the current user when the listener
                                // gets ERRORFORMAT.
                                UserData userData = AKHttpUtil.saveLocalUserInfo(
                                        context, uid, username, password, sessionId, "", "", fb_private, newuser, "3",true);

                                //是否初始化审核模式
                                userData.setReview(dataJson.getInt("review"));

                                //充值定制字段
                                JSONObject configJson = dataJson.optJSONObject("config");
                                // Missing config keys fall back to 0 or "". pulloff is written
                                // into the static ProxyConfig.IsPullOff, so it applies beyond this
                                // login.
                                userData.setWapPayRoleLevel(configJson.optInt("roleLevel"));
                                userData.setFbBut(configJson.optInt("fbBut"));
                                userData.setFbHomeUrl(configJson.optString("fbHome"));
                                //拉单标识
                                ProxyConfig.IsPullOff = configJson.optInt("pulloff");

                                WDLogUtil.d("wd", "登录成功回调💰："+userData.getUid());
                                if (loginListener != null) {
                                    loginListener.onFinished(1, userData);
                                }
                            } else {
                                // The contact email is taken from the failure reply before
                                // showTips runs. An ACCOUNTBLOCKED code thus shows the blocked
                                // dialog with the address just received; a reply without data
                                // keeps the previous one.
                                JSONObject dataJson = result.optJSONObject("data");
                                if(dataJson != null) {
                                	contact_email = dataJson.optString("contact_email");
                                }
                                AKHttpUtil.showTips(code);
                                if (loginListener != null) {
                                    loginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (loginListener != null) {
                                loginListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 注册接口
     *
     * @param context
     * @param username
     * @param password
     * @param email
     */
    public static void Register(final Activity context,
                                final String username,
                                final String password,
                                final String email) 
    {

        // Registration handles its reply like login. On code 1, the account is saved with login
        // type "3" and installed, review and config flags are applied, the register listener is
        // called, and then the success toast is shown. Other codes go through showTips.
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriRegister();
        AKHttpApi akhttpapi = new AKHttpApi();

        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createRegisterParams(username, password, email),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onRegisterListener registerLitener = ProxyConfig
                                .getRegisterLitener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                String uid = dataJson.optString("uid");
                                
                                String nickname = dataJson.optString("username");

                                String sessionId = dataJson.optString("token");

                                String fb_private = dataJson.optString("fb_private");
                                String newuser = dataJson.optString("newuser");

                                UserData userData = AKHttpUtil.saveLocalUserInfo(
                                        context, uid, username, password, sessionId, "", "", fb_private, newuser, "3",true);

                                //是否初始化审核模式
                                userData.setReview(dataJson.getInt("review"));

                                JSONObject configJson = dataJson.optJSONObject("config");
                                userData.setWapPayRoleLevel(configJson.optInt("roleLevel"));
                                userData.setFbBut(configJson.optInt("fbBut"));
                                userData.setFbHomeUrl(configJson.optString("fbHome"));
                                //拉单标识
                                ProxyConfig.IsPullOff = configJson.optInt("pulloff");
                                
                                if (registerLitener != null) {
                                    registerLitener.onFinished(1, userData);
                                }
                                AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_regsuccess"));
                            } else {
                                AKHttpUtil.showTips(code);
                                if (registerLitener != null) {
                                    registerLitener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (registerLitener != null) {
                                registerLitener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
    

    /**
     * 游客账号绑定
     *
     * @param context
     * @param Uid
     * @param username
     * @param band_userName
     * @param band_password
     * @param bandingEmail
     * @param bindingType
     */
    public static void BindAccount(final Activity context,
                                          final String Uid,
                                          final String username,
                                          final String band_userName,
                                          final String band_password,
                                          final String bandingEmail,
                                          final String bindingType) {

        // Legacy guest binding. The arguments are passed on reordered, with bindingType moved to
        // second place, to match createBindAccountParams' signature.
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriAccountbind();
        AKHttpApi akhttpapi = new AKHttpApi();

        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createBindAccountParams(Uid,bindingType, username, band_userName, band_password, bandingEmail),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onAccountBindListener accountBindListener = ProxyConfig
                                .getAccountBind();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                String uid = dataJson.optString("uid");
                                String nickname = dataJson.optString("username");
                                String banding_username = dataJson.optString("banding_username");
                                String sessionId = dataJson.optString("token");

                                // A UserData built from the reply's uid and banding_username
                                // (login type "1", not remembered) is handed to
                                // AppUtil.deleteDataFile before the bound account is saved.
                                UserData userData = new UserData(uid,
                                        banding_username, banding_username, "", "", "", "", "", "", "1", false);
                                AppUtil.deleteDataFile(userData);

                                // The bound account is saved under the caller's band_userName and
                                // band_password with login type "3", not under the guest name; the
                                // reply's token becomes the session id.
                                UserData curUserData = AKHttpUtil.saveLocalUserInfo(
                                        context, uid, band_userName, band_password, sessionId, "", "", "", "", "3",true);

                                if (accountBindListener != null) {
                                    accountBindListener.onFinished(1, curUserData);
                                }
                                AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_accountbindsuccess"));
                            } else {
                                // Failure shows two messages: first a specific one (name already
                                // used, or a general bind failure), then showTips' text for the
                                // code.
                                if (code == AKHttpApi.ACCOUNTEXIST) {
                                    AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_binduse"));
                                } else {
                                    AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_accountbindfail"));
                                }
                                AKHttpUtil.showTips(code);
                                if (accountBindListener != null) {
                                    accountBindListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (accountBindListener != null) {
                                accountBindListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 绑定帐号 新版
     */
    public static void BindV2(final Activity context,final Map<String,Object> map) 
    {

        // Binds the current account using the fields in the map. binding_type is copied into a
        // final local so the callback can choose how to save the result. The map is read again
        // inside the callback, so its values at reply time are the ones saved.
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriAccountbindV2();
        AKHttpApi akhttpapi = new AKHttpApi();
        final String binding_type = (String) map.get("binding_type");
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createBindParamsV2(map),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                    	// The progress bar is hidden as soon as any reply comes back, before
                    	// parsing; BindV2 itself does not open it.
                    	ProgressBarUtil.hideProgressBar(context);
                        AkListener.onAccountBindListener accountBindListener = ProxyConfig
                                .getAccountBind();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                            	// Success reads fb_private from the reply's userInfo object, not
                            	// from data.
                            	AKStatistics.getInstance().setEvent("bind_account");
                                UserData userData = null;
                            	JSONObject userJson = result.optJSONObject("userInfo");
                            	String fb_private = userJson.optString("fb_private");
                                // Type "1" keeps the cached last-login uid and token and saves the
                                // map's new user name and raw password with login type "3".
                                if(binding_type.equals("1")) {
                            	  String banding_username = (String) map.get("banding_username");
                            	  String banding_email = (String) map.get("banding_email");
                            	  String banding_password = (String) map.get("banding_password");
                            	  String uid = UserDateCacheUtil.getLastLoginUserId(context);
                            	  String token = UserDateCacheUtil.getToken(context);  
                            	  userData = AKHttpUtil.saveLocalUserInfo(
                                                context, uid, banding_username, banding_password, token, "", "",
                                                fb_private, "", "3",true);
                                }else if(binding_type.equals("2")) 
                                   {
                                       // Type "2" re-saves the current ProxyConfig user's uid,
                                       // nickname and session through the third-party path with
                                       // login type "2" and status "1". Other binding types leave
                                       // userData null, so the listener gets code 1 with null
                                       // data.
                                       UserData userData_old = ProxyConfig.getInstance().getUserData();
                                       String uid = userData_old.getUid();
                                       String nickname = userData_old.getNickname();
                                       String sessionId = userData_old.getSessionid();
                                       userData = AKHttpUtil.saveLocalThridUserInfo(context, uid, nickname,
                                			   "", sessionId, "", "",
                                			   fb_private, "", "2",true,"1");
                                   }

                                if (accountBindListener != null) {
                                    accountBindListener.onFinished(1, userData);
                                }
                                AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_accountbindsuccess"));
                            } else {
                            	switch (code) {
								case AKHttpApi.ACCOUNTEXIST:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_binduse"));
									break;
								case AKHttpApi.ACCOUNTHASBOUND:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_accounthasbound"));
									break;
								default:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_accountbindfail"));
									break;
								}
                                AKHttpUtil.showTips(code);
                                if (accountBindListener != null) {
                                    // On failure the listener gets -1 rather than the server code;
                                    // the code only selects which messages are shown.
                                    accountBindListener.onFinished(-1, null);
                                }

                            }
                        } catch (JSONException e) {
                            if (accountBindListener != null) {
                                accountBindListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }  
    /**
     * 修改密码
     * @param context
     * @param Username
     * @param oldpassword
     * @param newpassword
     */
    public static void ChangePassword(final Activity context,
                                      final String Username,
                                      final String oldpassword,
                                      final String newpassword)
    {

        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriChangePwd();
        AKHttpApi akhttpapi = new AKHttpApi();
        // The progress bar is shown before sending and hidden at the start of reply handling,
        // outside the try. It therefore closes on success, failure and parse error alike.
        ProgressBarUtil.showProgressBar(context);
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createChangepasswordParams(Username, oldpassword, newpassword),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onChangePasswordListener changePasswordListener = ProxyConfig
                                .getChangePassword();
                        ProgressBarUtil.hideProgressBar(context);
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                // The saved record keeps the caller's Username and the new raw
                                // password, with uid and token from the reply.
                                UserData userData = AKHttpUtil.saveLocalUserInfo(
                                        context, dataJson.optString("uid"), Username, newpassword, dataJson.optString("token"), "", "", "", "", "3",true);

                                if (changePasswordListener != null) {
                                    changePasswordListener.onFinished(1, userData);
                                }
                                AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_passwordchangesuccess"));
                            } else {
                                // A wrong old password shows only its own message. A missing
                                // account shows its own message plus the generic code text, and
                                // other codes show only the generic text. The listener gets the
                                // server code in all three cases.
                                if (code == AKHttpApi.PASSWORDERROR) {
                                    AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_oldpwfail"));
                                }else if(code == AKHttpApi.ACCOUNTNOEXISTS) {
                                	AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_withoutuser"));
                                	AKHttpUtil.showTips(code);
                                }else {
                                    AKHttpUtil.showTips(code);
                                }
                                if (changePasswordListener != null) {
                                    changePasswordListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (changePasswordListener != null) {
                                changePasswordListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Password recovery by user name and e-mail. Success passes the reply's data object, which may
     * be null, to the listener and shows the mail-sent toast.
     */
    public static void ForgetPassword(final Activity context, final String username,final String email) {

        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriForgetPwd();
        AKHttpApi akhttpapi = new AKHttpApi();
        ProgressBarUtil.showProgressBar(context);
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createForgetpasswordParams(username,email),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onForgetAccountListener forgetAccountListener = ProxyConfig
                                .getForgetAccountListener();
                        ProgressBarUtil.hideProgressBar(context);
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }

                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                
                                if (forgetAccountListener != null) {
                                	forgetAccountListener.onFinished(1, dataJson);
                                }
                                AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_sendemailsuccess"));
                            } else {
                                // Known codes map to specific messages, with ACCOUNTNOEXISTS and
                                // ACCOUNTNOBIND sharing one. Only unmatched codes reach showTips,
                                // so only those can raise the blocked-account dialog.
                                switch (code) {
								case AKHttpApi.NOTBINDEMAIL:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_emaildiff"));
									break;
								case AKHttpApi.ACCOUNTNOEXISTS:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_guestaccount"));
									break;
								case AKHttpApi.ACCOUNTNOBIND:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_guestaccount"));
									break;
									
								case AKHttpApi.SENDEMAILERROR:
									AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_sendemailfail"));
									break;
								default:
									AKHttpUtil.showTips(code);
									break;
								}

                                if (forgetAccountListener != null) {
                                	forgetAccountListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (forgetAccountListener != null) {
                            	forgetAccountListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * 保存登录账户信息
     *
     * @param data
     */
    public static void saveLoginInfo(String data) {
        // Null or empty data is ignored, leaving any earlier file as it was. The file name and the
        // key both use the game id: game id "7" writes key "7" in CONFIG_PATH +
        // "WDGlobalLogin7.cfg".
        if (data == null || data.equals("")) {
            return;
        }
        String key = ProxyConfig.getGameId();
        String configFilePath = AppUtil.CONFIG_PATH + "WDGlobalLogin" + key
                + ".cfg";
        AppUtil.saveLocalConfigData(configFilePath, key, data);
    }
    /**
     * Reads back what saveLoginInfo stored for the current game id, passing "" as the default
     * value.
     */
    public static String getLoginInfo() {
        String keyId = ProxyConfig.getGameId();
        String configFilePath = AppUtil.CONFIG_PATH + "WDGlobalLogin"
                + keyId + ".cfg";
        return AppUtil.getLocalConfigData(configFilePath, keyId,"");
    }
    /**
     * 第三方登录（FB/Google....）
     *
     * @param context
     * @param map
     */
    public static void ThirdLogin(final Activity context, 
    							  final Map<String,Object> map) 
    {
        // Third-party login. login_type is copied out of the map before sending because the
        // callback uses it both for saving and for choosing the error message.
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriThirdlogin();
        final String login_type = (String) map.get("login_type");
        AKHttpApi akhttpapi = new AKHttpApi();
        // 获取登录参数
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createThirdLoginParams(map),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                    	// The progress bar is closed on any reply; ThirdLogin does not open it.
                    	ProgressBarUtil.hideProgressBar(context);
                        AkListener.onThirdLoginListener thirdLoginListener = ProxyConfig
                                .getThirdLoginListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                String uid = dataJson.optString("uid");
                                String nickname = dataJson.optString("username");
                                String sessionId = dataJson.optString("token");
                                String status = dataJson.optString("status");
                                // The user is saved through saveLocalThridUserInfo with the map's
                                // login_type and the reply's status, then review and config are
                                // applied as in login.
                                String fb_private = dataJson.optString("fb_private");
                                String newuser = dataJson.optString("newuser");


                                //保存用户信息
                                // UserInfo -->UserData
                                UserData userData = AKHttpUtil.saveLocalThridUserInfo(context, 
                                		                                              uid, nickname, "", sessionId, "", "",
                                                                                      fb_private, newuser, login_type,true,status);

                                //是否初始化审核模式
                                userData.setReview(dataJson.getInt("review"));

                                //充值定制字段
                                JSONObject configJson = dataJson.optJSONObject("config");
                                userData.setWapPayRoleLevel(configJson.optInt("roleLevel"));
                                userData.setFbBut(configJson.optInt("fbBut"));
                                userData.setFbHomeUrl(configJson.optString("fbHome")); //homeFB
                                //拉单标识
                                ProxyConfig.IsPullOff = configJson.optInt("pulloff");

                                // For login type "2", the map's partner_uid and the server uid are
                                // also kept in the "data" preferences under fb_partner_uid and
                                // fb_uid.
                                if(login_type.equals("2")) {//保存全局fb_uid
                                    SharedPreferencesHelper.getInstance().setCommonPreferences(context 
                                    	    , 0
                                    	    , "data"
                                    	    , "fb_partner_uid"
                                    	    , (String)map.get("partner_uid"));
                                    SharedPreferencesHelper.getInstance().setCommonPreferences(context 
                                    	    , 0
                                    	    , "data"
                                    	    , "fb_uid"
                                    	    , uid);
                                }
                                
                                // The listener is called after all saving, so it sees the updated
                                // current user.
                                if (thirdLoginListener != null) {
                                	WDLogUtil.d("wd", "ThirdLogin 第三方登录成功");
                                    thirdLoginListener.onFinished(1, userData);
                                }
                            } else {
                            	// FBSIGNERROR shows the partner-login failure message for type "2"
                            	// and no message for other types; every other code goes to
                            	// showTips. The listener gets the code either way.
                            	if(code == AKHttpApi.FBSIGNERROR) {
                            		if(login_type.equals("2")) {
										AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_fbloginfail"));
									}
								}else {
									AKHttpUtil.showTips(code);
								}
                                if (thirdLoginListener != null) {
                                    thirdLoginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (thirdLoginListener != null) {
                                thirdLoginListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }
    
    /**
     * FB服务端登录
     *
     * @param context
     * @param map
     */
    public static void FBLoginByServer(final Activity context, 
    							  final Map<String,Object> map) 
    {
        // Server-side variant of ThirdLogin: a different URI and body builder with the same reply
        // handling, except that no fb_partner_uid or fb_uid preferences are written.
        mActivity = context;
        String url = ProxyConfig.getHost() + ProxyConfig.getUriFbloginByServer();
        final String login_type = (String) map.get("login_type");
        AKHttpApi akhttpapi = new AKHttpApi();
        // 获取登录参数
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                createFBLoginParams(map),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                    	ProgressBarUtil.hideProgressBar(context);
                        AkListener.onThirdLoginListener thirdLoginListener = ProxyConfig
                                .getThirdLoginListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }
                            if (code == 1) {
                                JSONObject dataJson = result.optJSONObject("data");
                                String uid = dataJson.optString("uid");
                                String nickname = dataJson.optString("username");
                                String sessionId = dataJson.optString("token");
                                String status = dataJson.optString("status");
                                String fb_private = dataJson.optString("fb_private");
                                String newuser = dataJson.optString("newuser");


                                //保存用户信息
                                // UserInfo -->UserData
                                UserData userData = AKHttpUtil.saveLocalThridUserInfo(context,
                                                uid, nickname, "", sessionId, "", "", fb_private,newuser, 
                                                login_type,true,status);

                                //是否初始化审核模式
                                userData.setReview(dataJson.getInt("review"));

                                //充值定制字段
                                JSONObject configJson = dataJson.optJSONObject("config");
                                userData.setWapPayRoleLevel(configJson.optInt("roleLevel"));
                                userData.setFbBut(configJson.optInt("fbBut"));
                                userData.setFbHomeUrl(configJson.optString("fbHome")); //homeFB
                                //拉单标识
                                ProxyConfig.IsPullOff = configJson.optInt("pulloff");
                                
                                if (thirdLoginListener != null) {
                                	WDLogUtil.d("wd", "ThirdLogin 第三方登录成功");
                                    thirdLoginListener.onFinished(1, userData);
                                }
                            } else {
                            	if(code == AKHttpApi.FBSIGNERROR) {
                            		if(login_type.equals("2")) {
										AKHttpUtil.showTipsforString(ResourcesUtil.getStringFormResouse(context, "wd_fbloginfail"));
									}
								}else {
									AKHttpUtil.showTips(code);
								}
                                if (thirdLoginListener != null) {
                                    thirdLoginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (thirdLoginListener != null) {
                                thirdLoginListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 游客登陆接口
     *
     * @param context
     */
    public static void GuestLogin(final Activity context)
    {
        // The progress bar is shown and later hidden on WDSdk's activity, not on the context
        // argument. mActivity is left unchanged, so a blocked dialog from this login uses whatever
        // activity an earlier call stored, or WDSdk's when none was stored.
        ProgressBarUtil.showProgressBar(WDSdk.getInstance().getActivity());
        String url = ProxyConfig.getHost() + ProxyConfig.getUriVisitor();

        AKHttpApi akhttpapi = new AKHttpApi();
        // 获取登录参数
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                AKHttpUtil.createGuestParams(),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {

                        ProgressBarUtil.hideProgressBar(WDSdk.getInstance()
                                .getActivity());
                        AkListener.onLoginListener loginListener = ProxyConfig
                                .getLoginListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = AKHttpApi.ERRORNET;
                            }

                            if (code == 1) {

                                JSONObject dataJson = result.optJSONObject("data");

                                // Guest replies are saved through saveLocalGuestUserInfo with
                                // login type "1" and remember false, in contrast to the "3" and
                                // true used for account logins.
                                String uid = dataJson.optString("uid");
                                String nickname = dataJson.optString("username");
                                String sessionId = dataJson.optString("token");
                                String status = dataJson.optString("status");
                                
                                String fb_private = dataJson.optString("fb_private");
                                String newuser = dataJson.optString("newuser");

                                //保存用户信息
                                // UserInfo -->UserData
                                UserData userData = AKHttpUtil.saveLocalGuestUserInfo(
                                        context,
                                        uid, nickname, "", sessionId, "", "", fb_private, newuser, "1",false,status);

                                // review is read with getInt twice, once for the log and once for
                                // the setter. A missing or non-numeric review throws on the first
                                // read, after the guest user has been saved.
                                Log.i("AKHttpUtil","review == " + dataJson.getInt("review"));

                                //是否初始化审核模式
                                userData.setReview(dataJson.getInt("review"));

                                //充值定制字段
                                JSONObject configJson = dataJson.optJSONObject("config");
                                userData.setWapPayRoleLevel(configJson.optInt("roleLevel"));
                                userData.setFbBut(configJson.optInt("fbBut"));
                                userData.setFbHomeUrl(configJson.optString("fbHome")); //homeFB
                                //拉单标识
                                ProxyConfig.IsPullOff = configJson.optInt("pulloff");
                                
                                if (loginListener != null) {
                                    loginListener.onFinished(1, userData);
                                }
                            } else {
                                AKHttpUtil.showTips(code);
                                if (loginListener != null) {
                                    loginListener.onFinished(code, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (loginListener != null) {
                                loginListener.onFinished(AKHttpApi.ERRORFORMAT, null);
                                AKHttpUtil.showTips(AKHttpApi.ERRORFORMAT);
                            }
                            e.printStackTrace();
                        }
                    }
                });

    }

    /**
     * 获取订单Id
     *
     * @param activity
     * @param Uid
     * @param roleParam
     * @param payParam
     */

    public static void getOrder(Activity activity, 
    							final String Uid,                                         
    							WDRoleParam roleParam,
    							WDPayParam payParam) 
    {

        // Requests an order id for a purchase. A missing code becomes -1002 and a parse error
        // -1003; these literal codes differ from the AKHttpApi constants used by the account
        // methods.
        String url = ProxyConfig.getHost() + ProxyConfig.getUriOrder();
        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                AKHttpUtil.createOrderIdParams(Uid, roleParam, payParam),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        Log.d("getorder",result.toString());
                        AkListener.onOrderListener OnOrderListener = ProxyConfig.getOrderListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = -1002;
                            }
                            JSONObject dataJson = result.optJSONObject("data");
                            if (code == 1) {
                                if (dataJson.has("orderid")) {
                                    String orderId = dataJson.getString("orderid");
                                }
                                String productId = "";
                                if (dataJson.has("productId")) {
                                    productId = dataJson.getString("productId");
                                }
                                if (OnOrderListener != null) {
                                    // On success the listener gets the reply's data object as it
                                    // is, including orderid and productId when present.
                                    OnOrderListener.onFinished(code, dataJson);
                                }
                            } else {
                                AKHttpUtil.showTips(code);
                                if (OnOrderListener != null) {
                                    OnOrderListener.onFinished(code, null);
                                }
                            }
                            WDLogUtil.d("getOrder Success : orderid = " + ProxyConfig.getGameId());
                        } catch (JSONException e) {
                            if (OnOrderListener != null) {
                                OnOrderListener.onFinished(-1003, null);
                                AKHttpUtil.showTips(-1003);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * checkOrderIDStatus Api
     *
     * @param activity
     * @param productId
     * @param orderId
     */

    public static void checkOrderIdStatus(Activity activity,
                                          final String productId,
                                          final String orderId) 
    {
        // Queries an order's status. productId is not sent; it is only passed back to the listener
        // alongside the code.
        String url = ProxyConfig.getHost() + ProxyConfig.getUriQueryOrderstatus();
        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
                AKHttpUtil.createCheckOrderIdParams(orderId),
                new IHttpRequestJsonCallBack() {

                    @Override
                    public void callBack(JSONObject result) {
                        AkListener.onCheckOrderListener checkOrderListener = ProxyConfig
                                .getCheckOrderListener();
                        try {
                            int code;
                            if (result.has("code")) {
                                code = result.getInt("code");
                            } else {
                                code = -1002;
                            }
                            if (code == 1) {
                                if (checkOrderListener != null) {
                                    // Success passes the full reply, not just data; failures pass
                                    // null and show the code's tip.
                                    checkOrderListener.onFinished(code,
                                            productId, result);
                                }
                            } else {
                                AKHttpUtil.showTips(code);
                                if (checkOrderListener != null) {
                                    checkOrderListener.onFinished(code,
                                            productId, null);
                                }
                            }
                        } catch (JSONException e) {
                            if (checkOrderListener != null) {
                                checkOrderListener.onFinished(-1003, productId,
                                        null);
                                AKHttpUtil.showTips(-1003);
                            }
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 后台谷歌支付返回状态接口
     *
     * @param Uid
     * @param orderId
     * @param outOrderId
     * @param packageName
     * @param productId
     * @param partnerToken
     * @param listener
     */
    public static void getGooglePay(String Uid, String orderId, String outOrderId, String serverId,
                                    String packageName, String productId, String partnerToken, String payInfo, AkListener.onGooglePayListener listener) 
    {
    	// Routes a purchase result by the payInfo JSON. Partner "33" goes to the wallet endpoint,
    	// with payInfo's gameid as the game id and gamekey as the sign secret. Any other partner,
    	// a missing one, or unparsable payInfo (which leaves partner "") goes to the game endpoint
    	// using ProxyConfig's id and secret. Example: {"partner":"33","gameid":"9","gamekey":"k"}
    	// signs with "9" and "k".
    	String partner="";
    	String appName="";
    	String appId="";
    	String sessionId="";
    	try {
			JSONObject jsonObj = new JSONObject(payInfo);
			partner = jsonObj.optString("partner");
			appName = jsonObj.optString("walletname");
			appId = jsonObj.optString("gameid");
			sessionId = jsonObj.optString("gamekey");
		} catch (JSONException e) {
			e.printStackTrace();
		}
    	if(partner.equals("33")) {
          getGoogleWalletPay(appId, sessionId, Uid, orderId, outOrderId, serverId, packageName, productId,
                                             partnerToken, payInfo, appName, listener);
    	}else{
          getGoogleGamePay(Uid, orderId, outOrderId, serverId, packageName, productId,
                                         partnerToken, payInfo, appName, listener);
        }
    }  
      //GOOGLE支付底层
      public static void getGoogleGamePay(String Uid, String orderId, String outOrderId, String serverId,
              String packageName, String productId, String partnerToken, String payInfo, String appName, final AkListener.onGooglePayListener listener) {
	    // Posts the purchase result without treating any code as success. The listener receives
	    // the code (-1002 when missing) together with the full reply, and no tip is shown.
	    String url = ProxyConfig.getHost() + ProxyConfig.getUriGooglepay();
	    AKHttpApi akhttpapi = new AKHttpApi();
	    akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
	    		AKHttpUtil.createGooglePayParams(Uid, orderId, outOrderId, serverId,
                packageName, productId, partnerToken, payInfo),
	    		new IHttpRequestJsonCallBack() {

	    			@Override
	    			public void callBack(JSONObject result) {
	    				// Only getInt can throw here; a non-numeric code is printed, and the
	    				// listener is not called.
	    				int code;
	    				try {
	    					if (result.has("code")) {
	    						code = result.getInt("code");
	    					} else {
	    						code = -1002;
	    					}
	    					if (listener != null) {
	    						listener.onFinished(code, result);
	    						WDLogUtil.d("getOrder Success : sendGooglePaySuccess = "
	    								+ ProxyConfig.getGameId());
	    					}
	    				} catch (JSONException e) {
	    					e.printStackTrace();
	    				}
	    			}
	    		});
      }
      //Google钱包底层
      public static void getGoogleWalletPay(String appId, String sessionId, String Uid, String orderId, String outOrderId, String serverId,
            String packageName, String productId, String partnerToken, String payInfo, String appName, 
            final AkListener.onGooglePayListener listener) {
    	  // Same reply handling as getGoogleGamePay, but against the wallet URI and with the
    	  // caller-supplied game id and secret in the body.
    	  String url = ProxyConfig.getHost() + ProxyConfig.getUriGooglewallet();
    	  AKHttpApi akhttpapi = new AKHttpApi();
    	  akhttpapi.sendForm(AKHttpApi.ProxySdkHttpMethod.POST, url,
    	  AKHttpUtil.createGoogleWalletPayParams(appId, sessionId, Uid, orderId, 
				   outOrderId, serverId, packageName,
				   productId, partnerToken, payInfo, appName),
    	  new IHttpRequestJsonCallBack() {
    	      @Override
    	      public void callBack(JSONObject result) {
			   int code;
				try {
					if (result.has("code")) {
						code = result.getInt("code");
					} else {
						code = -1002;
					}
					if (listener != null) {
						listener.onFinished(code, result);
						WDLogUtil.d("getOrder Success : sendGooglePaySuccess = "
								+ ProxyConfig.getGameId());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
    } 

    /*
     * 网页端Web支付h5页面
     */
    public static String getWebPay(String Uid,
                                   WDRoleParam roleParam,
                                   WDPayParam payParam) {
        // Sends nothing: the web pay body is placed into a RequestParams for the web-pay URI
        // through generateParamsForm, and its toString() is returned.
        String url = ProxyConfig.getHost() + ProxyConfig.getUriWebpay();
        RequestParams Params = new RequestParams(url);

        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.generateParamsForm(Params, AKHttpApi.ProxySdkHttpMethod.POST, null,
                AKHttpUtil.createWebPayParams(Uid, roleParam, payParam));
        return Params.toString();

    }

    /*
     * 网页端Web GM h5页面
    */
    public static String getWebGm(String Uid,
                                  WDRoleParam roleParam,
                                  WDPayParam payParam) {
        // Same as getWebPay, including its body builder, but for the web GM URI.
        String url = ProxyConfig.getHost() + ProxyConfig.getUriWebgm();
        RequestParams Params = new RequestParams(url);
        
        AKHttpApi akhttpapi = new AKHttpApi();
        akhttpapi.generateParamsForm(Params, AKHttpApi.ProxySdkHttpMethod.POST, null,
                AKHttpUtil.createWebPayParams(Uid, roleParam, payParam));
        return Params.toString();

    }

    public static UserData saveLocalUserInfo(Activity context,
                                             String uid, String username, String password, String sessionId, String avatar, String userInfo,
                                             String fb_private,
                                             String newuser,
                                             String loginType,
                                             boolean isRemember) 
    {
    	
        // Saves in this order: the record goes to the data file, then the uid, name and password
        // go into UserDateCacheUtil's login cache, then autoLogin is set to "YES" in the "data"
        // preferences, and last the record becomes ProxyConfig's current user. The name fills both
        // the user name and nickname slots; the stored password is the value passed in, which
        // login and Register pass undigested.
        UserData userData = new UserData(uid, username, username, password,
                sessionId, avatar, userInfo,fb_private,newuser, loginType,isRemember);

        // 保存最近登录账户信息
        AppUtil.saveDatatoFile(userData);
        //保存Uid、用户名和密码到本地
        UserDateCacheUtil.saveLoginUser(context, uid, username, password, false);
        
        // 设置自动登陆
        SharedPreferencesHelper.getInstance().setCommonPreferences(
                context, 0, "data", "autoLogin", "YES");
        // 保存用户信息

        ProxyConfig.getInstance().setUserData(userData);
        return userData;
    }
    
    /**
     * The cache entry carries login type, token, nickname and status, and the UserData gets
     * nickname twice with extra in the password slot. Unlike saveLocalUserInfo, no data file is
     * written; autoLogin is still set and the user installed.
     */
    public static UserData saveLocalThridUserInfo(Activity context,
                                             String uid, String nickname, String extra, String token,String email,
                                             String userStr,String fb_private,String fbnew,String loginType,
                                             boolean isRemember,String status) 
    {
    	//保存登录用户到本地
        UserDateCacheUtil.saveThirdLoginUser(context, uid, loginType, token,nickname,status);
        
        //封装游戏所需信息
        UserData userData = new UserData(uid, nickname, nickname, extra,
        		         token, email, userStr,fb_private,fbnew, loginType,isRemember);

        SharedPreferencesHelper.getInstance().setCommonPreferences(
                context, 0, "data", "autoLogin", "YES");
        // 保存用户信息

        ProxyConfig.getInstance().setUserData(userData);
        return userData;
    }
    
    /**
     * Identical to saveLocalThridUserInfo except that the cache entry is written through
     * saveGuestLoginUser.
     */
    public static UserData saveLocalGuestUserInfo(Activity context,
            String uid, String nickname, String extra, String token,String email,
            String userStr,String fb_private,String fbnew,String loginType,
            boolean isRemember,String status) 
    {
    	//保存登录用户到本地
        UserDateCacheUtil.saveGuestLoginUser(context, uid, loginType, token,nickname,status);
        
        //封装游戏所需信息
        UserData userData = new UserData(uid, nickname, nickname, extra,
        token, email, userStr,fb_private,fbnew, loginType,isRemember);

        SharedPreferencesHelper.getInstance().setCommonPreferences(
                context, 0, "data", "autoLogin", "YES");
        // 保存用户信息

        ProxyConfig.getInstance().setUserData(userData);
        return userData;
    }
    
    /**
     * Nothing is shown when WDSdk has no activity. ACCOUNTBLOCKED opens the modal blocked dialog,
     * and any other code becomes a toast with AKHttpApi.ErroCodeMsg(code).
     */
    public static void showTips(int code) {
        if (WDSdk.getInstance().getActivity() != null) {
            if(code == AKHttpApi.ACCOUNTBLOCKED) {
            	showAlertDialog(code);
            }else {
                ToastUtil.showToast(
                           WDSdk.getInstance().getActivity(), AKHttpApi.ErroCodeMsg(code));
            }
        }
        WDLogUtil.d("");
    }

    /**
     * Toast for a ready-made string; does nothing when WDSdk has no activity.
     */
    public static void showTipsforString(String str) {
        if (WDSdk.getInstance().getActivity() != null) {
            ToastUtil.showToast(
                         WDSdk.getInstance().getActivity(), str);
        }
    }
    
    /**
     * Prefers mActivity, the last activity stored by a request, and falls back to WDSdk's
     * activity; with neither, no dialog appears.
     */
    public static void showAlertDialog(int code) {
    	Activity act = WDSdk.getInstance().getActivity();
    	if(mActivity != null) {
    	   act = mActivity;
    	}
        if (act != null) {
        	// The string ids are looked up through ResourcesUtil.getMainActivity(), but the text
        	// is read from act's resources.
        	String title = act.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_tips")).toString();
            String ok = act.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_tips_button_ok")).toString();
            String msg = act.getResources().getText(ResourcesUtil.getStringId(ResourcesUtil.getMainActivity(), "wd_blocked")).toString();

            // contact_email is appended with no separator: message "M" and email "E" give "ME". An
            // empty email leaves the message unchanged.
            if(!"".equals(contact_email)) {
            	msg = msg + contact_email;
            }
            
            // setCancelable(false) stops back and outside touches from closing the dialog. The OK
            // button's empty listener relies on AlertDialog dismissing itself when a button is
            // clicked.
            new AlertDialog.Builder(act).setCancelable(false)
                  .setTitle(title).setMessage(msg)
                  .setPositiveButton(ok,new
                       DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                         DialogInterface dialog,
                                         int which) 
                            {
                            }
                                     }).show();
        }
        WDLogUtil.d("");
    }    
}
