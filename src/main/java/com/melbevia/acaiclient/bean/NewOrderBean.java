/*
 * One order row in the user's order list. orderStatus is the only int field; every other value,
 * accountPaid and orderDate included, is a String, so amounts and times must be parsed before
 * comparing or formatting them.
 */
package com.melbevia.acaiclient.bean;

/*
 * 我的订单列表  二级数据，orderDate 为毫秒时间戳
 */
public class NewOrderBean {
	private String orderId;
	private int orderStatus;
	/**
	 * Parse to long before sorting; comparing these strings as text misorders values of different
	 * lengths, such as "999" against "1000".
	 */
	private String orderDate;
	private String payCode;
	private String senderName;
	private String senderPhone;
	private String shopName;
	private String accountPaid;
	private String orderNo;
	private String contactNum;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public String getPayCode() {
		return payCode;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAccountPaid() {
		return accountPaid;
	}

	public void setAccountPaid(String accountPaid) {
		this.accountPaid = accountPaid;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

}
