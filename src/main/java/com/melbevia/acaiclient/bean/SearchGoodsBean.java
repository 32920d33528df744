/*
 * Outer wrapper of goods search results; code is an int, and result holds the SearchGoodsSonBean
 * matches.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 搜索商品界面  一级数据
 */
public class SearchGoodsBean {
	private int code;
	private List<SearchGoodsSonBean> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<SearchGoodsSonBean> getResult() {
		return result;
	}

	public void setResult(List<SearchGoodsSonBean> result) {
		this.result = result;
	}

}
