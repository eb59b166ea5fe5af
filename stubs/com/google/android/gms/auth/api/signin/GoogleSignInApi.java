// Stand-in for Google Play services' GoogleSignInApi
// (com.google.android.gms.auth.api.signin.GoogleSignInApi): the sign-in intent starts the stand-in
// SignInHubActivity, whose result carries the account.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
	Intent getSignInIntent(GoogleApiClient client);

	GoogleSignInResult getSignInResultFromIntent(Intent data);

	void signOut(GoogleApiClient client);
}
