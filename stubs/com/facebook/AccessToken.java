// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken): the token the stand-in sign-in
// (FacebookActivity) hands back, kept as the current token until logout.
package com.facebook;

import java.util.Date;
import java.util.Set;

public class AccessToken {
	/**
	 * Kept only in this static field, so it is lost with the process; the Facebook SDK also caches
	 * the current token across launches.
	 */
	private static AccessToken current;

	private final String token;
	private final String applicationId;
	private final String userId;
	private final Set<String> permissions;
	private final Set<String> declinedPermissions;
	private final Date expires;

	public AccessToken(String token, String applicationId, String userId, Set<String> permissions,
			Set<String> declinedPermissions, Date expires) {
		this.token = token;
		this.applicationId = applicationId;
		this.userId = userId;
		this.permissions = permissions;
		this.declinedPermissions = declinedPermissions;
		this.expires = expires;
	}

	public static AccessToken getCurrentAccessToken() {
		return current;
	}

	public static void setCurrentAccessToken(AccessToken token) {
		current = token;
	}

	public boolean isExpired() {
		return new Date().after(expires);
	}

	public String getToken() {
		return token;
	}

	public Set<String> getPermissions() {
		return permissions;
	}

	public Set<String> getDeclinedPermissions() {
		return declinedPermissions;
	}

	public String getApplicationId() {
		return applicationId;
	}

	public String getUserId() {
		return userId;
	}
}
