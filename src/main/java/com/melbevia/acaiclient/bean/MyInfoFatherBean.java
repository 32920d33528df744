/*
 * Outer wrapper of the profile response; RegisterActivity reads result only when code equals "0".
 */
package com.melbevia.acaiclient.bean;

/*
 * 个人信息  一级数据
 */
public class MyInfoFatherBean {
	private String code;
	private MyInfobean result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public MyInfobean getResult() {
		return result;
	}

	public void setResult(MyInfobean result) {
		this.result = result;
	}

}
