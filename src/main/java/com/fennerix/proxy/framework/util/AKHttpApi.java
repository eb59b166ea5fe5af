/*
 * Sends HTTP requests through the x.http() client and turns every outcome into a JSONObject with a
 * numeric "code", handed to a caller's callback. The public send, sendJson and sendForm entry
 * points each build a RequestParams for the URL, fill it through a matching generateParams method,
 * then share one send method that registers the response handlers. Map parameters can carry a
 * "sign_key" entry, which is replaced by a "sign" value that signParams derives from all the other
 * entries. ErroCodeMsg turns any code, including the locally made network, cancel and format
 * codes, into a localized string from the SDK activity's resources.
 */
package com.fennerix.proxy.framework.util;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.fennerix.proxy.framework.utils.StringUtil;
import com.fennerix.proxy.framework.utils.common.Callback;
import com.fennerix.proxy.framework.utils.http.HttpMethod;
import com.fennerix.proxy.framework.utils.http.IHttpRequestJsonCallBack;
import com.fennerix.proxy.framework.utils.http.RequestParams;
import com.fennerix.proxy.framework.utils.x;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.ResourcesUtil;
import com.fennerix.util.base.WDLogUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep no state, so one object can serve many requests; the error-code constants and
 * ErroCodeMsg are static and need no instance.
 */
@SuppressWarnings("deprecation")
public class AKHttpApi {
    private static final String TAG = "AKHttpApi";

    /**
     * Result codes below 0 are created on the client: send uses ERRORNET, ERRORCANCAL and
     * ERRORFORMAT when it builds replies itself, while the other constants are read back from
     * "code" and handed to ErroCodeMsg.
     */
    public static final int SUCCESS = 1;
    public static final int MISSINGPAR = 2;
    public static final int SIGNFAIL = 4;
    public static final int SYSTEMERROR = 5;

    public static final int NETDELAY = 105;
    public static final int NETELAY2 = 106;

    public static final int NETBUSY = 410;
    public static final int NETPAYERROR = 411;
    public static final int PAYFAIL = 414;

    public static final int ORDERERROR = 415;
    public static final int PRODUCTNOTEXIST = 416;
    public static final int PRODUCTIDNOTEXIST = 417;
    public static final int ORDERIDNOEXIST = 418;
    public static final int ORDERANDPRODUCTDIFF = 419;

    public static final int ORDERIDEXIST = 420;
    public static final int NOTICEGAMEFAIL = 421;
    public static final int PAYTOKENFAIL = 422;
    public static final int GOOGLEPAYTOKENSUCCESS = 423;
    public static final int GOOGLEORDERIDEXIST = 424;
    public static final int CHARGEGAMECOINNULL = 425;

    public static final int ACCOUNTFORMATERROR = 501;
    public static final int PWFORMATERROR = 502;
    public static final int ACCOUNTORPWERROR = 503;
    public static final int PASSWORDERROR = 505;
    public static final int EMAILFORMATERROR = 506;
    public static final int NOTBINDEMAIL = 507;
    public static final int FBSIGNERROR = 508;
    public static final int ACCOUNTNOEXISTS = 509;
    public static final int ACCOUNTBINDFAIL = 510;
    public static final int ACCOUNTEXIST = 511;
    public static final int ACCOUNTTOKNINVALID = 512;
    public static final int ACCOUNTNOBIND = 513; //帐号未绑定
    public static final int ACCOUNTBLOCKED = 514; //帐号被锁定
    public static final int ACCOUNTHASBOUND = 515; // 帐号已经绑定

    public static final int SENDEMAILERROR = 601;

    public static final int EMAILLINKFAIL = 602;//邮箱是别人的

    public static final int FAIL = -1000;
    public static final int ERRORCANCAL = -1001;
    public static final int ERRORNET = -1002;
    public static final int ERRORFORMAT = -1003;
    public static final int REGISTERFAIL = -1005;
    public static final int BINDFAIL = -1006;
    public static final int CHANGEFAIL = -1007;
    public static final int THIRDLOGINFAIL = -1008;

    /**
     * Looks up the resource name picked for the code against the activity currently held by WDSdk,
     * so it depends on that activity having been set. Some codes share a resource, such as
     * NETDELAY and NETELAY2, or GOOGLEORDERIDEXIST and GOOGLEPAYTOKENSUCCESS. Any code without a
     * case, for example ACCOUNTNOBIND (513), goes to default, which returns the "wd_unknownerror"
     * text followed by ":513".
     */
    public static String ErroCodeMsg(int code) {
        Activity activity =  WDSdk.getInstance().getActivity();
        switch (code) {
            case FAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_fail");
            case PAYFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_netpayfail");
            case ERRORCANCAL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_cancel");
            case ERRORNET:
                return ResourcesUtil.getStringFormResouse(activity,"wd_errornet");
            case ERRORFORMAT:
                return ResourcesUtil.getStringFormResouse(activity,"wd_errorformat");
            case THIRDLOGINFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_thridloginfail");
            case ORDERIDNOEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_orderidnoexist");
            case ORDERIDEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_orderidexist");
            case PRODUCTIDNOTEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_productidnoexist");
            case SYSTEMERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_systemerror");
            case SIGNFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_signfail");
            case NOTICEGAMEFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_noticegamefail");
            case MISSINGPAR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_missingparam");
            case SUCCESS:
                return ResourcesUtil.getStringFormResouse(activity,"wd_success");
            case NETBUSY:
                return ResourcesUtil.getStringFormResouse(activity,"wd_networkbusy");
            case NETDELAY:
                return ResourcesUtil.getStringFormResouse(activity,"wd_networkdelay");
            case NETELAY2:
                return ResourcesUtil.getStringFormResouse(activity,"wd_networkdelay");
            case ACCOUNTFORMATERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_accountformaterror");
            case PWFORMATERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_pwformaterror");
            case PASSWORDERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_oldpwerror");
            case ACCOUNTORPWERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_pwerror");
            case CHANGEFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_changepwfail");
            case BINDFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_bindfail");
            case ACCOUNTBINDFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_bindfial");
            case ACCOUNTNOEXISTS:
                return ResourcesUtil.getStringFormResouse(activity,"wd_accountnoexist");
            case ACCOUNTEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_accountexist");
            case EMAILFORMATERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_emailformaterro");
            case REGISTERFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_regfail");
            case SENDEMAILERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_emailsendfail");
            case NOTBINDEMAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_notbindemail");
            case ACCOUNTBLOCKED:
                return ResourcesUtil.getStringFormResouse(activity,"wd_blocked");
            case ACCOUNTTOKNINVALID:
                return ResourcesUtil.getStringFormResouse(activity,"wd_tokenfail");
            case NETPAYERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_payerror");
            case FBSIGNERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_fblogintokenfail");
            case ACCOUNTHASBOUND:
                return ResourcesUtil.getStringFormResouse(activity,"wd_accounthasbound");
            case ORDERANDPRODUCTDIFF:
                return ResourcesUtil.getStringFormResouse(activity,"wd_ordersingerror");
            case PRODUCTNOTEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_productnoexist");
            case ORDERERROR:
                return ResourcesUtil.getStringFormResouse(activity,"wd_ordererror");
            case EMAILLINKFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_emaillinkfail");
            case PAYTOKENFAIL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_paytokenfail");
            case GOOGLEORDERIDEXIST:
                return ResourcesUtil.getStringFormResouse(activity,"wd_googlepaysuccess");
            case GOOGLEPAYTOKENSUCCESS:
                return ResourcesUtil.getStringFormResouse(activity,"wd_googlepaysuccess");
            case CHARGEGAMECOINNULL:
                return ResourcesUtil.getStringFormResouse(activity,"wd_chargegamecoinnull");
            default:
                // Appending the raw code keeps unmapped codes apart in the shown message.
                return ResourcesUtil.getStringFormResouse(activity,"wd_unknownerror") + ":" + code;
        }
    }

    /**
     * Form-style entry point for flat string maps; no headers are passed, and the sign_key
     * handling in generateParams applies only to GET and POST.
     */
    public void send(ProxySdkHttpMethod method, String url, Map<String, String> params, IHttpRequestJsonCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        generateParams(requestParams, method, null, params);

        send(requestParams, method, url, null, params, null, callback);
    }

    /**
     * Posts the whole JSONObject as JSON content instead of as separate fields, so no signing
     * takes place.
     */
    public void sendJson(ProxySdkHttpMethod method, String url, JSONObject params, IHttpRequestJsonCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        generateParamsJson(requestParams, method, null, params);
        send(requestParams, method, url, null, null, params, callback);
    }

    /**
     * Copies every key of the JSONObject into the query string, whatever the method, and adds no
     * body fields.
     */
    public void sendForm(ProxySdkHttpMethod method, String url, JSONObject params, IHttpRequestJsonCallBack callback) {
        RequestParams requestParams = new RequestParams(url);
        generateParamsForm(requestParams, method, null, params);
        send(requestParams, method, url, null, null, params, callback);
    }

    /**
     * Only requestParams, method and callback are read here; the request already carries its URL,
     * headers and parameters from the generate step. The callback is final so the anonymous
     * handler can reach it once the request completes.
     */
    public void send(final RequestParams requestParams, ProxySdkHttpMethod method, String url, Map<String, String> headers, Map<String, String> params, JSONObject jsonParams, final IHttpRequestJsonCallBack callback) {
         Log.i("AKHttpApi",requestParams.toString());
        // Each handler below hands the callback one JSONObject, so callers check only "code" and
        // "msg" and do not need to tell transport failures from server replies.
        x.http().request(method.toHttpMethod(), requestParams, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The raw body is logged before parsing, so a reply that is not JSON can still be
                // seen in the log.
                WDLogUtil.d(TAG, result.toString());
                JSONObject jo = null;
                try {
                    jo = new JSONObject(result.toString());
                } catch (JSONException e) {
                    // A body that does not parse becomes a local ERRORFORMAT reply, so the
                    // callback still gets an object with a code.
                    try {
                        jo = new JSONObject();
                        jo.put("code", ERRORFORMAT);
                        jo.put("msg", "http请求成功,但是返回的数据生成json失败");
                        // org.json's put with a null value removes the key instead of storing
                        // null, so these built replies carry no "data" entry, and callers must use
                        // opt or has to read it.
                        jo.put("data", null);
                        WDLogUtil.d(TAG, jo.toString());
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    e.printStackTrace();
                }
                // A null callback is allowed: the request still runs, and its result only reaches
                // the log.
                if (callback != null){
                    callback.callBack(jo);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", ERRORNET);
                    jo.put("msg", ex.getMessage());
                    jo.put("data", null);
                    WDLogUtil.d(TAG, jo.toString());
                    if(callback != null){

                        callback.callBack(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("code", ERRORCANCAL);
                    jo.put("msg", "cancelled");
                    jo.put("data", null);
                    WDLogUtil.d(TAG, jo.toString());
                    if(callback != null){

                        callback.callBack(jo);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFinished() {
                WDLogUtil.d(TAG, "完成请求,compile net require");
            }
        });
    }

    /**
     * Unlike generateParams, there is no method check and no sign handling. A value that getString
     * cannot read is printed and skipped, while the other keys are still added.
     */
    public void generateParamsForm(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject params) {
        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                requestParams.addHeader(key, headers.get(key));
            }
        }

        // params must not be null here; keys() is called on it with no check.
        Iterator<String> iterator = params.keys();
        while(iterator.hasNext()){
            String key=iterator.next();
            try {
                requestParams.addQueryStringParameter(key,params.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The JSON text is added as a single body parameter with an empty name after
     * setAsJsonContent(true), so the object's own keys never become separate fields.
     */
    private void generateParamsJson(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, JSONObject params) {
        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                requestParams.addHeader(key, headers.get(key));
            }
        }
        requestParams.setAsJsonContent(true);
        requestParams.addBodyParameter("", params.toString());
    }

    /**
     * Headers are copied first, then the parameters are placed by method: GET puts them in the
     * query string and POST puts them in the body. Any other method, such as PUT, sends no
     * parameters at all.
     */
    private void generateParams(RequestParams requestParams, ProxySdkHttpMethod method, Map<String, String> headers, Map<String, String> params) {

        if (headers != null && !headers.isEmpty()) {
            Iterator iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                requestParams.addHeader(key, headers.get(key));
            }
        }

        if (params != null && !params.isEmpty()) {

            if (method.equals(ProxySdkHttpMethod.GET)) {
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    // The "sign_key" entry itself is never sent; in its place a "sign" parameter
                    // is added, built from the whole map, so the secret stays out of the request.
                    if ("sign_key".equals(key)) {
                        String sign = signParams(params);
                        requestParams.addQueryStringParameter("sign", sign);
                    } else {
                        requestParams.addQueryStringParameter(key, params.get(key));
                    }
                }
            } else if (method.equals(ProxySdkHttpMethod.POST)) {
                Iterator iterator = params.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    if ("sign_key".equals(key)) {
                        String sign = signParams(params);
                        requestParams.addBodyParameter("sign", sign);
                    } else {
                        requestParams.addBodyParameter(key, params.get(key));
                    }
                }
            }

        }
    }


    /**
     * Orders entries by key with String.compareTo, which compares UTF-16 code units, so uppercase
     * keys sort before lowercase ones: "B" comes before "a".
     */
    private class MapComparator implements Comparator<Map.Entry<String, String>> {
        @Override
        public int compare(Map.Entry<String, String> enty1, Map.Entry<String, String> enty2) {
            return enty1.getKey().toString().compareTo(enty2.getKey());
        }
    }


    /**
     * Builds the signature input from every entry except sign_key, sorted by key. For {b=2, a=1,
     * sign_key=K} the text is "a=1&b=2", then K is appended, giving "a=1&b=2K", which goes through
     * StringUtil.MD5.
     */
    private String signParams(Map<String, String> params) {
        // 对参数排序
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(params.entrySet());
        Collections.sort(infoIds, new MapComparator());
        String sign = "";
        for (int i = 0; i < infoIds.size(); i++) {
            if (!"sign_key".equals(infoIds.get(i).getKey())) {
                // The first included pair gets no leading "&"; each later one is written as
                // "&key=value". Values are joined unencoded, and a null value is written as
                // "null".
                if (TextUtils.isEmpty(sign)) {
                    sign += String.format("%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
                } else {
                    sign += String.format("&%s=%s", infoIds.get(i).getKey(), infoIds.get(i).getValue());
                }
            }
        }

        // If sign_key is the only entry the text stays empty, so no secret is appended, nothing is
        // hashed, and "" is returned and sent as the sign.
        if (!TextUtils.isEmpty(sign)) {
            sign += params.get("sign_key");
            sign = StringUtil.MD5(sign);
        }
        return sign;

    }


    /**
     * Wraps the library's HttpMethod so callers choose a method without importing the HTTP
     * package; generateParams treats only GET and POST as having parameters.
     */
    public enum ProxySdkHttpMethod {
        GET(HttpMethod.GET),
        POST(HttpMethod.POST),
        PUT(HttpMethod.PUT),
        HEAD(HttpMethod.HEAD),
        MOVE(HttpMethod.MOVE),
        COPY(HttpMethod.COPY),
        DELETE(HttpMethod.DELETE),
        OPTIONS(HttpMethod.OPTIONS),
        TRACE(HttpMethod.TRACE),
        CONNECT(HttpMethod.CONNECT)
        ;
        private HttpMethod method;

        /**
         * The constructor takes Object and casts it, so each constant must be given a HttpMethod,
         * or building the enum throws ClassCastException.
         */
        private  ProxySdkHttpMethod(Object method) {
            this.method = (HttpMethod) method ;
        }

        @Override
        public String toString() {
            return method.toString();
        }
        /**
         * send calls this to pass the wrapped value straight to x.http().request.
         */
        public HttpMethod toHttpMethod(){
            return method;
        }
    }


}
