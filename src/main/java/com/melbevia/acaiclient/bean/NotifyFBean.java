/*
 * Outer wrapper of the notification list response: a String code, errMsg, and result holding the
 * NotifyBean entries.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 消息列表  一级数据
 */
public class NotifyFBean {
	private String code;
	private String errMsg;
	private List<NotifyBean> result;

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

	public List<NotifyBean> getResult() {
		return result;
	}

	public void setResult(List<NotifyBean> result) {
		this.result = result;
	}

}
