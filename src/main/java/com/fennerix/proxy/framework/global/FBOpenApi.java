/*
 * Gives callers one shared object that forwards each request to the matching method of the
 * FacebookSdkManager singleton. getInstance creates this object and captures the manager once.
 * initSdk must then be called with an Activity: most user-facing calls post their work to that
 * Activity's UI thread, and they are dropped without calling the listener while no Activity is
 * stored. Every method returns without effect while the manager reference is null, and
 * AppLinksCallback then returns an empty string.
 */
package com.fennerix.proxy.framework.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class FBOpenApi {
    private static String TAG = "FBOpenApi";
    /**
     * Created lazily on the first getInstance call; later calls reuse it.
     */
    private static FBOpenApi sInstance;
    /**
     * Static and assigned only when getInstance first creates the instance, so an object built
     * with new directly leaves this null and turns every method into a no-op.
     */
    private static FacebookSdkManager FBSdkManager;

    /**
     * Set by initSdk; while null, the calls that need the UI thread return silently.
     */
    private Activity mAct = null;

    /**
     * Only the first call creates the instance and fetches the manager; later calls return the
     * same object without fetching the manager again.
     */
    public static FBOpenApi getInstance() {
        if (sInstance == null) {
            sInstance = new FBOpenApi();
            FBSdkManager = FacebookSdkManager.getInstance();
        }
        return sInstance;
    }

    /**
     * Stores the Activity before forwarding so later calls can post to its UI thread; calling
     * again replaces the stored Activity.
     */
    public void initSdk(Activity ctx) {
        if (FBSdkManager == null)
            return;
        mAct = ctx;
        FBSdkManager.initSdk(ctx);
    }

    public void FBlogin(final String strInfo, final FacebookInterface.OnFacebookLoginListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        // runOnUiThread runs the task at once when already on the UI thread and otherwise queues
        // it, so the manager call may happen after this method returns.
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.login(strInfo, listener);
            }
        });
    }

    public void FBcurrentAccessToken(final String strInfo, final FacebookInterface.OnFacebookAccessTokenListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBcurrentAccessToken(strInfo, listener);
            }
        });
    }

    public void FBlogout(final String strInfo, final FacebookInterface.OnFacebookLogoutListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.logout(strInfo, listener);
            }
        });
    }

    public void FBgetUserInfo(final String strInfo, final FacebookInterface.OnFacebookUserInfoListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.getUserInfo(strInfo, listener);
            }
        });
    }

    /**
     * Needs no stored Activity and runs on the caller's thread, so it works before initSdk.
     */
    public void FBcallHttpLink(String link, FacebookInterface.OnFacebookCallHttpLinkListener listener) {
        if (FBSdkManager == null)
            return;
        FBSdkManager.FBcallHttpLink(link, listener);
    }

    public void FBpermissions(final String strInfo, final FacebookInterface.OnFacebookPermissionsListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBpermissions(strInfo, listener);
            }
        });
    }

    public void FBGameRequest(final String strInfo, final FacebookInterface.OnFacebookGameRequestListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameRequest(strInfo, listener);
            }
        });
    }

    public void FBGameInvite(final String strInfo, final FacebookInterface.OnFacebookGameInviteListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameInvite(strInfo, listener);
            }
        });
    }

    public void FBGameShare(final String strInfo, final FacebookInterface.OnFacebookGameShareListener listener) {
        if (FBSdkManager == null || mAct == null)
            return;
        mAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FBSdkManager.FBGameShare(strInfo, listener);
            }
        });
    }

    /**
     * The empty string is returned only on the missing-manager path; otherwise the manager's
     * result is passed back unchanged.
     */
    public String AppLinksCallback(Activity activity) {
        if(FBSdkManager == null)
            return "";
        return FBSdkManager.AppLinksCallback(activity);
    }

    /**
     * Like FBcallHttpLink, runs on the caller's thread and does not require initSdk.
     */
    public void FBAccountBusinessId(FacebookInterface.OnFacebookBusinessIdListener listener) {
        if (FBSdkManager == null)
            return;
        FBSdkManager.FBAccountBusinessId(listener);
    }

    /**
     * The lifecycle pass-throughs check only the manager, so they reach it even before initSdk has
     * stored an Activity.
     */
    public void onPause() {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onPause();
    }

    public void onResume() {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onResume();
    }

    public void onStart() {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onStart();
    }

    public void onStop() {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onStop();
    }

    /**
     * Uses the Context passed in, not the stored Activity.
     */
    public void getKeyHash(Context ctx) {
        if (FBSdkManager == null)
            return;
        FBSdkManager.getKeyHash(ctx);
    }

    public void onDestroy() {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onDestroy();
    }

    /**
     * Passes the request code, result code and Intent to the manager unchanged, with no
     * stored-Activity check.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (FBSdkManager == null)
            return;
        FBSdkManager.onActivityResult(requestCode, resultCode, data);
    }
}
