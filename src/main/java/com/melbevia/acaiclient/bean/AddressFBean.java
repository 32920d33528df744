/*
 * Outer wrapper of the address list response: a String code, an errMsg text, and result holding
 * the AddressBean entries, which stays null if never set.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 收货地址列表  一级数据
 */
public class AddressFBean {
	private String code;
	private String errMsg;
	private List<AddressBean> result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public List<AddressBean> getResult() {
		return result;
	}

	public void setResult(List<AddressBean> result) {
		this.result = result;
	}

}
