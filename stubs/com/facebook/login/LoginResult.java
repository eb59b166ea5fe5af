// Stand-in for the Facebook SDK's LoginResult (com.facebook.login.LoginResult): a finished stand-in
// sign-in; its token is the current AccessToken.
package com.facebook.login;

/**
 * Unlike the SDK's, it offers no getAccessToken or permission sets.
 */
public class LoginResult {
}
