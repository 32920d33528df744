/*
 * Holds one shop entry of a shop search result, with the same field names as SearchGoodsSonBean
 * except that distance and goods are untyped Object values. String getters return an empty string
 * instead of null, and every other getter returns its field as stored.
 */
package com.melbevia.acaiclient.bean;

/*
 * 搜索供应商家界面  二级数据
 * 
 */
public class SearchShopSonBean {

	/**
	 * Object fields keep whatever value the setter received, null included, so readers must check
	 * the runtime type before using one.
	 */
	private Object addressId;

	private Object businEndDate;

	private Object businessStartDate;

	private Object cjl;

	private Object contactNum;

	/**
	 * Unlike the double in SearchGoodsSonBean, distance here stays null when unset and may hold
	 * any numeric or string form it was given.
	 */
	private Object distance;

	private String distributionMode;

	/**
	 * Goods is an untyped Object here rather than a list of SearchGoodsSon2Bean, so any code that
	 * needs the goods must cast it itself.
	 */
	private Object goods;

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

	public Object getDistance() {
		return distance;
	}

	public void setDistance(Object distance) {
		this.distance = distance;
	}

	public String getDistributionMode() {
		// A null mode reads as an empty string, so callers cannot tell a missing mode from an
		// empty one.
		return distributionMode == null ? "" : distributionMode;
	}

	public void setDistributionMode(String distributionMode) {
		this.distributionMode = distributionMode;
	}

	public Object getGoods() {
		return goods;
	}

	public void setGoods(Object goods) {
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
