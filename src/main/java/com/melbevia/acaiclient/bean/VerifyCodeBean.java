/*
 * Response to SMS verification, holding a String code and a userId String.
 */
package com.melbevia.acaiclient.bean;

/*
 * 短信验证码注册、找回密码的返回数据
 */
public class VerifyCodeBean {
	private String code;
	private String userId;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
