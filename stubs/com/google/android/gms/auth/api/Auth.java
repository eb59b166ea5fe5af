// Stand-in for Google Play services' Auth (com.google.android.gms.auth.api.Auth): the sign-in API and
// its entry point, served by the stand-in SignInHubActivity.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.SignInHubActivity;
import com.google.android.gms.common.api.Api;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<GoogleSignInOptions>();
	public static final GoogleSignInApi GoogleSignInApi = SignInHubActivity.API;

	private Auth() {
	}
}
