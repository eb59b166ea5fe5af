// Stand-in for the Facebook SDK's FacebookException (com.facebook.FacebookException): the error the
// sign-in and dialog stand-ins report.
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
