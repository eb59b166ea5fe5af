/*
 * Keeps pending web-payment order ids in a private SharedPreferences file and has each one checked
 * a limited number of times. Two JSON-encoded maps are stored: one maps each transaction id to a
 * comma-joined list of order ids, the other maps each transaction id to how many checks it has
 * had. checkOderIdStatus installs a result listener in ProxyConfig once. It then, for each stored
 * transaction, bumps the check count and either drops the transaction at OrderIdRecordMax or
 * passes it to AKHttpUtil.checkOrderIdStatus. When a result with state 1 arrives, the listener
 * removes the transaction and reports its paid orders to AKStatistics.
 */
package com.fennerix.proxy.framework.recharge.wap;

import android.content.Context;
import android.content.SharedPreferences;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.listener.AkListener;
import com.fennerix.proxy.framework.plugin.AKStatistics;
import com.fennerix.proxy.framework.util.AKHttpUtil;
import com.fennerix.proxy.framework.util.UserDateCacheUtil;
import com.fennerix.proxy.openapi.WDSdk;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class wapOrderId {


    /**
     * Check limit per transaction: the sixth call to addOrderIdTime for one id returns 6 and
     * removes its count.
     */
    public static final int OrderIdRecordMax = 6;
    private static final String DKM_WAPORDERIDINFO = "DKMGlobalWapOrderInfo";
    private static final String DKM_WAPALLRODERID = "AllWapOrderId";
    private static final String DKM_WAPTARGET = "ALLWAPTARGET";

    /**
     * Appends orderid to the transaction's list, so a stored "A1" plus "A2" becomes "A1,A2"; a new
     * transId starts a one-item list. Repeated order ids are appended again.
     */
    public static void addOrderId(Context context, String transId, String orderid) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String data = sharedPreferences.getString(DKM_WAPALLRODERID, null);
        Map<String, String> map = new HashMap<String, String>();
        // A missing or empty stored string, such as the "" written by removeAllOrderId, starts
        // from an empty map.
        if (data != null && !"".equals(data)) {
            map = UserDateCacheUtil.getMapForJson(new String(data));
        }
        if (map.containsKey(transId)) {
            String value_append = map.get(transId);
            map.remove(transId);
            map.put(transId, value_append + "," + orderid);
        } else {
            map.put(transId, orderid);
        }

        JSONObject json = new JSONObject(map);
        editor.putString(DKM_WAPALLRODERID, json.toString());
        editor.commit();
    }

    /**
     * Counts one more check for transId and returns the new total: an absent id gives 1, and a
     * stored "3" gives 4. At OrderIdRecordMax the entry is deleted, so a later call for the same
     * id starts again at 1.
     */
    public static int addOrderIdTime(Context context, String transId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String data = sharedPreferences.getString(DKM_WAPTARGET, null);
        Map<String, String> map = new HashMap<String, String>();
        if (data != null && !"".equals(data)) {
            map = UserDateCacheUtil.getMapForJson(new String(data));
        }
        int times = 1;
        if (map.containsKey(transId)) {
            String value_append = map.get(transId);
            times = Integer.parseInt(value_append) + 1;
        }
        if (times >= OrderIdRecordMax) {
            map.remove(transId);
        } else {
            map.put(transId, times + "");
        }

        JSONObject json = new JSONObject(map);
        editor.putString(DKM_WAPTARGET, json.toString());
        editor.commit();
        return times;
    }

    /**
     * Removes only the order list for transId; its check count under the other key is left as it
     * is.
     */
    public static void removeOrderId(Context context, String transId) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        String data = sharedPreferences.getString(DKM_WAPALLRODERID, null);
        Map<String, String> map = new HashMap<String, String>();
        if (data != null && !"".equals(data)) {
            map = UserDateCacheUtil.getMapForJson(new String(data));
        }
        if (map.containsKey(transId)) {
            map.remove(transId);
        }
        JSONObject json = new JSONObject(map);
        editor.putString(DKM_WAPALLRODERID, json.toString());
        editor.commit();
    }

    public static void removeAllOrderId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(DKM_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Clears only the order lists; the check counts are kept.
        editor.putString(DKM_WAPALLRODERID, "");
        editor.commit();
    }

    public static void checkOderIdStatus() {
        // The listener is installed only when none is set, so repeated calls do not replace it.
        if (ProxyConfig.getCheckOrderListener() == null) {
            ProxyConfig.setCheckOrderListener(new AkListener.onCheckOrderListener() {
                @Override
                public void onFinished(int mState, String mTransId, JSONObject jsonObjct) {
                    // On state 1 the transaction leaves the pending list, whatever the statuses of
                    // its orders.
                    if (mState == 1) {
                        wapOrderId.removeOrderId(WDSdk.getInstance().getActivity(), mTransId);
                        int code = jsonObjct.optInt("code");
                        JSONArray jsonarray = jsonObjct.optJSONArray("data");
                        for (int i1 = 0; i1 < jsonarray.length(); i1++) {
                            try {
                                JSONObject checkjson = (JSONObject) jsonarray.get(i1);
                                int status = checkjson.optInt("status");
                                String orderid = checkjson.optString("orderid");
                                String currency = checkjson.optString("currency");
                                String money = checkjson.optString("money");
                                String area = checkjson.optString("area");
                                String channel = checkjson.optString("channel");
                                String partner = checkjson.optString("partner");
                                // Only orders with status 1 are reported, with orderid, channel,
                                // currency and money passed to setPayment.
                                if (status == 1) {
                                    AKStatistics.getInstance().setPayment("", "", orderid, channel, currency, money);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        SharedPreferences sharedPreferences = WDSdk.getInstance().getActivity().getSharedPreferences(DKM_WAPORDERIDINFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // The loop runs over a copy read from preferences, so removeOrderId calls inside it change
        // the stored data but not this iteration.
        String data = sharedPreferences.getString(DKM_WAPALLRODERID, null);
        Map<String, String> map = new HashMap<String, String>();
        if (data != null && !"".equals(data)) {
            map = UserDateCacheUtil.getMapForJson(new String(data));
        }
        Iterator iter = map.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String mTransId = (String) entry.getKey();
            String mOrderId = (String) entry.getValue();
            // Polls one to five for a transaction each trigger a server check; on the sixth the
            // count reaches 6 and the transaction is dropped unchecked.
            int times = addOrderIdTime(WDSdk.getInstance().getActivity(), mTransId);
            if (times >= OrderIdRecordMax) {
                removeOrderId(WDSdk.getInstance().getActivity(), mTransId);
            } else {
                AKHttpUtil.checkOrderIdStatus(WDSdk.getInstance().getActivity(), mTransId, mOrderId);
            }
        }
    }
}
