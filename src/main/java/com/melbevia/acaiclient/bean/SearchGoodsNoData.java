/*
 * Shares the int code of SearchGoodsBean but types result as a single String instead of a list.
 */
package com.melbevia.acaiclient.bean;

/*
 * 搜索商品没有数据时的返回数据，result 为提示文字
 */
public class SearchGoodsNoData {
	private int code;
	private String result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
