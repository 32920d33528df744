/*
 * RegisterActivity treats code "0" as success and otherwise shows result as the error text.
 */
package com.melbevia.acaiclient.bean;

/*
 * 登录及只返回 code 和提示信息的接口的返回数据
 */
public class LoginBean {
	private String code;
	private String result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
