/*
 * Outer wrapper of a goods detail response: a String code and a single NewGoodsDetailS object
 * rather than a list.
 */
package com.melbevia.acaiclient.bean;

/*
 * 商品详情  一级数据
 */
public class NewGoodsDetailF {
	private String code;
	private NewGoodsDetailS result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public NewGoodsDetailS getResult() {
		return result;
	}

	public void setResult(NewGoodsDetailS result) {
		this.result = result;
	}

}
