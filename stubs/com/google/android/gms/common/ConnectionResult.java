// Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult):
// the reason a client failed to connect; the stand-in client never fails, so none is ever made.
package com.google.android.gms.common;

public final class ConnectionResult {
	/**
	 * Unlike the real class, which has public constructors, none can be made here.
	 */
	private ConnectionResult() {
	}
}
