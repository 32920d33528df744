package com.tencent.tauth;

/**
 * Stand-in for the Tencent (QQ) open SDK: what a sign-in or a user-info request answers to.
 * onComplete gets an org.json.JSONObject.
 */
public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
