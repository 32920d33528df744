/*
 * Outer wrapper whose result is a plain list of Strings rather than beans, next to a String code.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 店铺所有的商品种类，result 为种类代码
 */
public class ShopGoodsType {
	private String code;
	private List<String> result;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<String> getResult() {
		return result;
	}

	public void setResult(List<String> result) {
		this.result = result;
	}

}
