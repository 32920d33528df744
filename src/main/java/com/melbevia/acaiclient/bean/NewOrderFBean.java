/*
 * Outer wrapper of an order list response, with a String code, an errMsg text and result, the list
 * of NewOrderBean rows.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 我的订单列表  一级数据
 */
public class NewOrderFBean {
	private String code;
	private String errMsg;
	private List<NewOrderBean> result;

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

	public List<NewOrderBean> getResult() {
		return result;
	}

	public void setResult(List<NewOrderBean> result) {
		this.result = result;
	}

}
