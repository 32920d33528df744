/*
 * One line item for placing an order, carrying goodsId, goodsName, num, saleType and price. All
 * five are Strings, so num and price must be parsed before any arithmetic such as a line total.
 */
package com.melbevia.acaiclient.bean;

/*
 * 结算下单时的一件商品，由购物车数据拼成 dataArray
 */
public class ByGoodsListBean {
	private String goodsId;
	private String goodsName;
	private String num;
	private String saleType;
	private String price;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getSaleType() {
		return saleType;
	}

	public void setSaleType(String saleType) {
		this.saleType = saleType;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

}
