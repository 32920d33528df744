/*
 * Response wrapper with code, result and errMsg, each kept as a String behind a getter and setter
 * pair.
 */
package com.melbevia.acaiclient.bean;

/*
 * 添加收货地址接口的返回数据，result 为新地址的 addressId
 */
public class AddAddressBean {
	private String code;
	private String result;
	private String errMsg;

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

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

}
