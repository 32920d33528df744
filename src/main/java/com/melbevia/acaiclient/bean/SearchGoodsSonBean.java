/*
 * Holds one shop entry of a goods search result: the shop's own details plus a list of
 * SearchGoodsSon2Bean goods rows. Each String getter turns a missing value into an empty string,
 * so callers can use it without a null check. Object-typed fields, the double distance and the
 * goods list come back exactly as stored, so the list can be null.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 搜索商品供应店铺界面   二级数据
 * 
 */
public class SearchGoodsSonBean {

	/**
	 * Typed as Object, so whatever the setter received (a string, a number or null) comes back
	 * unchanged, and callers must cast or convert it themselves.
	 */
	private Object addressId;

	private Object businEndDate;

	private Object businessStartDate;

	private Object cjl;

	private Object contactNum;

	/**
	 * A primitive, so it reads 0.0 when never set, unlike the Object distance in
	 * SearchShopSonBean, which stays null.
	 */
	private double distance;

	private String distributionMode;

	/**
	 * Null until setGoods is called; getGoods does not swap in an empty list, so loops over it
	 * need a null check.
	 */
	private List<SearchGoodsSon2Bean> goods;

	private String imgUrl;

	private Object linkMan;

	private String shopId;

	private String shopName;

	private String shopState;

	public Object getAddressId() {
		return addressId;
	}

	public void setAddressId(Object addressId) {
		this.addressId = addressId;
	}

	public Object getBusinEndDate() {
		return businEndDate;
	}

	public void setBusinEndDate(Object businEndDate) {
		this.businEndDate = businEndDate;
	}

	public Object getBusinessStartDate() {
		return businessStartDate;
	}

	public void setBusinessStartDate(Object businessStartDate) {
		this.businessStartDate = businessStartDate;
	}

	public Object getCjl() {
		return cjl;
	}

	public void setCjl(Object cjl) {
		this.cjl = cjl;
	}

	public Object getContactNum() {
		return contactNum;
	}

	public void setContactNum(Object contactNum) {
		this.contactNum = contactNum;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDistributionMode() {
		// Turning null into an empty string here means callers cannot tell an unset mode from an
		// empty one; shopId, shopName, shopState and imgUrl behave the same way.
		return distributionMode == null ? "" : distributionMode;
	}

	public void setDistributionMode(String distributionMode) {
		this.distributionMode = distributionMode;
	}

	public List<SearchGoodsSon2Bean> getGoods() {
		return goods;
	}

	public void setGoods(List<SearchGoodsSon2Bean> goods) {
		this.goods = goods;
	}

	public String getImgUrl() {
		return imgUrl == null ? "" : imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public Object getLinkMan() {
		return linkMan;
	}

	public void setLinkMan(Object linkMan) {
		this.linkMan = linkMan;
	}

	public String getShopId() {
		return shopId == null ? "" : shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName == null ? "" : shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getShopState() {
		return shopState == null ? "" : shopState;
	}

	public void setShopState(String shopState) {
		this.shopState = shopState;
	}

}
