/*
 * Outer wrapper of an order detail response: a String code and a list of OrderDetailBean lines.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 订单详情  一级数据
 */
public class OrderDetailFbean {
	private String code;
	private List<OrderDetailBean> result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<OrderDetailBean> getResult() {
		return result;
	}

	public void setResult(List<OrderDetailBean> result) {
		this.result = result;
	}

}
