// Stand-in for the Facebook SDK's FacebookCallback (com.facebook.FacebookCallback): the result callback
// of the sign-in and dialog stand-ins.
package com.facebook;

public interface FacebookCallback<RESULT> {
	void onSuccess(RESULT result);

	void onCancel();

	void onError(FacebookException error);
}
