/*
 * Wraps the single user plugin chosen by configuration and forwards account, role, social and
 * activity lifecycle calls to it. Only init creates the plugin, so attachBaseContext and
 * applicationOnCreate reach it only if init ran first. Account, role and social actions are posted
 * to the main thread. Lifecycle callbacks, the float view and onBackPressed run directly on the
 * caller's thread. When no plugin exists each method logs an error and does nothing, except
 * initChannelSDK, which skips silently.
 */
package com.fennerix.proxy.framework.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fennerix.proxy.framework.ProxyConfig;
import com.fennerix.proxy.framework.factory.AkFactory;
import com.fennerix.proxy.framework.global.FacebookInterface;
import com.fennerix.proxy.openapi.WDSdk;
import com.fennerix.util.base.WDLogUtil;

/**
 * 用户接口
 */
public class AkUser {
    /**
     * Set by init and never cleared, so every method below sees the same plugin from then on.
     */
    private IUserPlugin userPlugin = null;
    private static AkUser instance;
    /**
     * Separate locks for the singleton and the plugin, so creating one does not wait on the other.
     */
    private static byte[] lock = new byte[0];
    private static byte[] lockPlugin = new byte[0];

    private AkUser() {
    }

    /**
     * The inner test stops two racing threads from each building an instance.
     */
    public static AkUser getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AkUser();
                }
            }
        }
        return instance;
    }

    /**
     * Skipped with an error log when init has not yet created the plugin.
     */
    public void attachBaseContext(Context base) {
        if (userPlugin != null) {
            userPlugin.attachBaseContext(base);
        } else {
            WDLogUtil.e("attachBaseContext no instance for userPlugin");
        }
    }

    public void applicationOnCreate(Context context) {
        if (userPlugin != null) {
            userPlugin.applicationOnCreate(context);
        } else {
            WDLogUtil.e("applicationOnCreate no instance for userPlugin");
        }
    }

    /**
     * If the factory returns null, userPlugin stays null and the next init tries again.
     */
    public void init() {
        if (userPlugin == null) {
            synchronized (lockPlugin) {
                if (userPlugin == null) {
                    userPlugin = (IUserPlugin) AkFactory
                            .newPlugin(ProxyConfig.getPluginLogin());
                }
            }
        }
        WDLogUtil.d("AKUser init");
    }

    /**
     * Checked before posting and again inside the Runnable; only the inner miss is logged, so a
     * missing plugin at call time leaves no log.
     */
    public void initChannelSDK() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    if (userPlugin != null) {
                        userPlugin.initChannelSDK();
                    } else {
                        WDLogUtil
                                .e("initChannelSDK no instance for userPlugin");
                    }
                }
            });
        }
    }

    /**
     * The caller does not wait for the plugin; the call is handed to WDSdk.runOnMainThread, and
     * null is checked only on the calling thread.
     */
    public void gotoBind() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.gotoBind();
                }
            });
        } else {
            WDLogUtil.e("gotoBind no instance for userPlugin");
        }
    }

    public void gotoAccountSetting() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.gotoAccountSetting();
                }
            });
        } else {
            WDLogUtil.e("gotoAccount no instance for userPlugin");
        }
    }

    /**
     * Same posting pattern as gotoBind.
     */
    public void login() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.login();
                }
            });
        } else {
            WDLogUtil.e("login no instance for userPlugin");
        }
    }

    public void logout() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.logout();
                }
            });
        } else {
            WDLogUtil.e("logout no instance for userPlugin");
        }
    }

    public void switchAccount() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.switchAccount();
                }
            });
        } else {
            WDLogUtil.e("logout no instance for userPlugin");
        }
    }

    /**
     * Takes no arguments, so this call supplies no role data to the plugin; enterGame and
     * roleUpLevel are the same.
     */
    public void createRole() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.createRole();
                }
            });
        } else {
            WDLogUtil.e("createRole no instance for userPlugin");
        }
    }

    public void enterGame() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.enterGame();
                }
            });
        } else {
            WDLogUtil.e("enterGame no instance for userPlugin");
        }
    }

    public void roleUpLevel() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.roleUpLevel();
                }

            });
        } else {
            WDLogUtil.e("roleUpLevel no instance for userPlugin");
        }
    }

    /**
     * Request and result codes and the intent pass through unchanged, on the caller's thread.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (userPlugin != null) {
            userPlugin.onActivityResult(requestCode, resultCode, data);
        } else {
            WDLogUtil.e("onActivityResult no instance for userPlugin");
        }
    }

    /**
     * The lifecycle forwarders from here run synchronously, so the plugin sees callbacks in the
     * order the caller delivers them.
     */
    public void onCreate(Bundle bundle) {
        if (userPlugin != null) {
            userPlugin.onCreate(bundle);
        } else {
            WDLogUtil.e("onCreate no instance for userPlugin");
        }
    }

    public void onStart() {
        if (userPlugin != null) {
            userPlugin.onStart();
        } else {
            WDLogUtil.e("onStart no instance for userPlugin");
        }
    }

    public void onPause() {
        if (userPlugin != null) {
            userPlugin.onPause();
        } else {
            WDLogUtil.e("onPause no instance for userPlugin");
        }
    }

    public void onResume() {
        if (userPlugin != null) {
            userPlugin.onResume();
        } else {
            WDLogUtil.e("onResume no instance for userPlugin");
        }
    }

    public void onNewIntent(Intent intent) {
        if (userPlugin != null) {
            userPlugin.onNewIntent(intent);
        } else {
            WDLogUtil.e("onNewIntent no instance for userPlugin");
        }
    }

    public void onStop() {
        if (userPlugin != null) {
            userPlugin.onStop();
        } else {
            WDLogUtil.e("onStop no instance for userPlugin");
        }
    }

    public void onDestroy() {
        if (userPlugin != null) {
            userPlugin.onDestroy();
        } else {
            WDLogUtil.e("onDestroy no instance for userPlugin");
        }
    }

    public void onRestart() {
        if (userPlugin != null) {
            userPlugin.onRestart();
        } else {
            WDLogUtil.e("onRestart no instance for userPlugin");
        }
    }

    /**
     * Returns the plugin's answer, or false when there is no plugin.
     */
    public boolean onBackPressed() {
        if (userPlugin != null) {
            return userPlugin.onBackPressed();
        } else {
            WDLogUtil.e("onBackPressed no instance for userPlugin");
        }
        return false;
    }

    /**
     * The caller's bundle is passed by reference, so anything the plugin writes into it is saved
     * with it.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (userPlugin != null) {
            userPlugin.onSaveInstanceState(outState);
        } else {
            WDLogUtil.e("onSaveInstanceState no instance for userPlugin");
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (userPlugin != null) {
            userPlugin.onConfigurationChanged(newConfig);
        } else {
            WDLogUtil.e("onConfigurationChanged no instance for userPlugin");
        }
    }

    /**
     * Float view calls are not posted to the main thread, so they run on whichever thread calls
     * them.
     */
    public void showFloat() {
        if (userPlugin != null) {
            userPlugin.showFloat();
        } else {
            WDLogUtil.e("showFloat no instance for userPlugin");
        }
    }

    public void closeFloat() {
        if (userPlugin != null) {
            userPlugin.closeFloat();
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    /**
     * The parameters are final so the Runnable can capture them; the listener goes to the plugin
     * unchanged.
     */
    public void FBGameInvite(final String ApplinkUrl, final String PreviewImageUrl, final FacebookInterface.OnFacebookGameInviteListener listener
    ) {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.FBGameInvite(ApplinkUrl, PreviewImageUrl, listener);
                }
            });
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    /**
     * Type, Url and ImageUrl pass straight through; like the listener, they are final so the
     * Runnable can capture them.
     */
    public void FBGameShare(final String Type, final String Url, final String ImageUrl, final FacebookInterface.OnFacebookGameShareListener listener
    ) {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                public void run() {
                    userPlugin.FBGameShare(Type, Url, ImageUrl, listener);
                }
            });
        } else {
            WDLogUtil.e("closeFloat no instance for userPlugin");
        }
    }

    /**
     * Takes no arguments; it is posted to the main thread the same way as login, and so is
     * FBGameBind.
     */
    public void FBGameLogin() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.FBGameLogin();
                }
            });
        } else {
            WDLogUtil.e("fblogin no instance for userPlugin");
        }
    }

    public void FBGameBind() {
        if (userPlugin != null) {
            WDSdk.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.FBGameBind();
                }
            });
        } else {
            WDLogUtil.e("fb bind no instance for userPlugin");
        }
    }
}
