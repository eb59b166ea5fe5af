// Stand-in for Google Play services' GoogleSignInOptions
// (com.google.android.gms.auth.api.signin.GoogleSignInOptions): what a sign-in asks for; the stand-in
// sign-in screen reads the client id that the id token is made for.
package com.google.android.gms.auth.api.signin;

public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null);

	private final String serverClientId;

	private GoogleSignInOptions(String serverClientId) {
		this.serverClientId = serverClientId;
	}

	public String getServerClientId() {
		return serverClientId;
	}

	public static final class Builder {
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
			serverClientId = options.serverClientId;
		}

		/**
		 * A null or empty id is kept here; Play services rejects it.
		 */
		public Builder requestIdToken(String serverClientId) {
			this.serverClientId = serverClientId;
			return this;
		}

		/** The stand-in's id token always names the account's email. */
		public Builder requestEmail() {
			return this;
		}

		/** The stand-in's id token always names the account's id. */
		public Builder requestId() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions(serverClientId);
		}
	}
}
