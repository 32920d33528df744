/*
 * Outer wrapper of shop search results: an int code and result, the list of SearchShopSonBean
 * matches.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 搜索供应商家界面  一级数据
 */
public class SearchShopBean {
	private int code;
	private List<SearchShopSonBean> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<SearchShopSonBean> getResult() {
		return result;
	}

	public void setResult(List<SearchShopSonBean> result) {
		this.result = result;
	}

}
