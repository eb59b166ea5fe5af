/*
 * Defines two shared status codes and one single-method callback interface per facade operation;
 * each callback receives an int status and a string payload.
 */
package com.fennerix.proxy.framework.global;

public class FacebookInterface {
    /**
     * Constants that callers can compare the callbacks' status argument against.
     */
    public static final int SUCCESS = 1;
    public static final int FAIL = -1;

    public interface OnFacebookLoginListener {
        void onFacebookLoginFinished(int status, String sinfo);
    }

    public interface OnFacebookAccessTokenListener {
        void onFacebookAccessTokenFinished(int status, String sinfo);
    }

    public interface OnFacebookLogoutListener {
        void onFacebookLogoutFinished(int status, String sinfo);
    }

    public interface OnFacebookUserInfoListener {
        void onFacebookUserInfoFinished(int status, String sinfo);
    }

    public interface OnFacebookCallHttpLinkListener {
        void onFacebookCallHttpLinkFinished(int status, String sinfo);
    }

    public interface OnFacebookPermissionsListener {
        void onFacebookPermissionsFinished(int status, String sinfo);
    }

    public interface OnFacebookGameRequestListener {
        void onFacebookGameRequestFinished(int status, String sinfo);
    }

    public interface OnFacebookGameInviteListener {
        void onFacebookGameInviteFinished(int status, String sinfo);
    }

    public interface OnFacebookGameShareListener {
        void onFacebookGameShareFinished(int status, String sinfo);
    }

    /**
     * The method name here is onFacebookBusinessFinished rather than following the other
     * interfaces' operation-name pattern, so implementers must match this exact name.
     */
    public interface OnFacebookBusinessIdListener {
        void onFacebookBusinessFinished(int status, String sinfo);
    }
}
