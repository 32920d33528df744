/*
 * One goods line in an order's detail, also carrying the sender's name and phone, startTime,
 * endTime and a mark. Every field is a String, so purchaseQuantity and price must be parsed before
 * computing a line total, and the times before formatting.
 */
package com.melbevia.acaiclient.bean;

/*
 * 订单详情  二级数据，startTime、endTime 为毫秒时间戳
 */
public class OrderDetailBean {
	private String goodsName;
	private String purchaseQuantity;
	private String price;
	private String imgUrl;
	private String senderName;
	private String senderPhone;
	/**
	 * Parse both as long before comparing them; string comparison misorders values with different
	 * digit counts, such as "999" against "1000".
	 */
	private String startTime;
	private String endTime;
	private String mark;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getPurchaseQuantity() {
		return purchaseQuantity;
	}

	public void setPurchaseQuantity(String purchaseQuantity) {
		this.purchaseQuantity = purchaseQuantity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

}
