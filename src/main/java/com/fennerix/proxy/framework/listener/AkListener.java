/*
 * Groups the callback interfaces for SDK server requests, each with one onFinished method. The
 * account calls deliver a UserData and the others raw JSON. ProxyConfig keeps a slot for each type
 * except onGooglePayListener, which GooglePayManager passes straight to AKHttpUtil.getGooglePay.
 */
package com.fennerix.proxy.framework.listener;

import com.fennerix.proxy.framework.util.UserData;

import org.json.JSONObject;

/**
 * The listeners of the SDK server's answers; code is 1 on success, else the server's or a client
 * error code.
 */
public class AkListener {

	public interface onLoginListener {
		void onFinished(int code, UserData userData);
	}

	public interface onRegisterListener {
		void onFinished(int code, UserData userData);
	}

	public interface onThirdLoginListener {
		void onFinished(int code, UserData userData);
	}

	public interface onChangePasswordListener {
		void onFinished(int code, UserData userData);
	}

	public interface onAccountBindListener {
		void onFinished(int code, UserData userData);
	}

	public interface onForgetAccountListener {
		void onFinished(int code, JSONObject data);
	}

	public interface onActiveListener {
		void onFinished(int code, JSONObject data);
	}

	public interface onOrderListener {
		void onFinished(int code, JSONObject data);
	}

	public interface onCheckOrderListener {
		/**
		 * Besides the result, passes the product id the order check was for.
		 */
		void onFinished(int code, String productId, JSONObject result);
	}

	public interface onGooglePayListener {
		/**
		 * GooglePayManager.verify treats codes 1, 423 and 424 as verified.
		 */
		void onFinished(int code, JSONObject result);
	}
}
