package com.tencent.connect.auth;

/**
 * Stand-in for the Tencent (QQ) open SDK: the session of a QQ sign-in (app id, open id, token).
 */
public class QQToken {
	private final String appId;
	private String openId;
	private String accessToken;

	public QQToken(String appId) {
		this.appId = appId;
	}

	public String getOpenId() {
		return openId;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
