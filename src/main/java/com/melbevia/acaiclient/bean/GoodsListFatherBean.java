/*
 * Outer wrapper of a shop's goods list, with an int code and a list of GoodBean entries.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 店铺商品列表  一级数据
 */
public class GoodsListFatherBean {
	private int code;
	private List<GoodBean> result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<GoodBean> getResult() {
		return result;
	}

	public void setResult(List<GoodBean> result) {
		this.result = result;
	}

}
