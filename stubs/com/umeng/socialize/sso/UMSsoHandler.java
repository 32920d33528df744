package com.umeng.socialize.sso;

/**
 * Stand-in for the Umeng share SDK: a platform's sign-in handler. The stand-in signs in nowhere,
 * so adding one does nothing.
 */
public class UMSsoHandler {
	public void addToSocialSDK() {
	}
}
