// Stand-in for the Facebook SDK's DefaultAudience (com.facebook.login.DefaultAudience): the audience of
// posts made with a publish permission.
package com.facebook.login;

/**
 * Only FRIENDS here; the SDK also has NONE, ONLY_ME and EVERYONE.
 */
public enum DefaultAudience {
	FRIENDS
}
