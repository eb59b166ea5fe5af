// Stand-in for Google Play services' GoogleSignInAccount
// (com.google.android.gms.auth.api.signin.GoogleSignInAccount): the signed-in account, as its id token.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInAccount {
	private final String idToken;

	GoogleSignInAccount(String idToken) {
		this.idToken = idToken;
	}

	public String getIdToken() {
		return idToken;
	}
}
