/*
 * Outer wrapper of the cart response: a String code and result, the list of ShopCart lines.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 购物车  一级数据
 */
public class ShopCartFathrt {
	private String code;
	private List<ShopCart> result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<ShopCart> getResult() {
		return result;
	}

	public void setResult(List<ShopCart> result) {
		this.result = result;
	}

}
