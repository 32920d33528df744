/*
 * Carries only a String code; the response has no other field.
 */
package com.melbevia.acaiclient.bean;

/*
 * 验证手机号是否已注册的返回数据
 */
public class RigisterPhoneBean {
	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
