/*
 * Wraps a response code and its list of ShopSonBean shop entries; getCode returns an empty string
 * for null, while getResult may return null.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 首页界面二级数据  店铺信息
 * 
 */
public class ShopFatherBean {
	private String code;
	private List<ShopSonBean> result;

	public List<ShopSonBean> getResult() {
		return result;
	}

	public void setResult(List<ShopSonBean> result) {
		this.result = result;
	}

	public String getCode() {
		return code == null ? "" : code;
	}

	public void setCode(String code) {
		this.code = code;
	}

}
