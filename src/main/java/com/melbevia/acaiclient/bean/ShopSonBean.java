/*
 * One shop with shopId, shopName, contactNum, distance, distributionMode, todayRecommend, oldPrice
 * and nowPrice, salesType, lastWeekCjl, shopState and imgUrl. Every field is a String, so distance
 * and both prices must be parsed before sorting or comparing them; compared as text, "10" sorts
 * before "9.5". The class has only getter and setter pairs, with no derived values or checks.
 */
package com.melbevia.acaiclient.bean;

/*
 * 首页及设置默认店铺界面  一个店铺的信息
 */
public class ShopSonBean {
	private String shopId;
	private String shopName;
	private String contactNum;
	private String distance;
	private String distributionMode;
	private String todayRecommend;
	private String oldPrice;
	private String nowPrice;
	private String salesType;
	private String lastWeekCjl;
	private String shopState;
	private String imgUrl;

	public String getShopId() {
		return shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getContactNum() {
		return contactNum;
	}

	public void setContactNum(String contactNum) {
		this.contactNum = contactNum;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistributionMode() {
		return distributionMode;
	}

	public void setDistributionMode(String distributionMode) {
		this.distributionMode = distributionMode;
	}

	public String getTodayRecommend() {
		return todayRecommend;
	}

	public void setTodayRecommend(String todayRecommend) {
		this.todayRecommend = todayRecommend;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getNowPrice() {
		return nowPrice;
	}

	public void setNowPrice(String nowPrice) {
		this.nowPrice = nowPrice;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public String getLastWeekCjl() {
		return lastWeekCjl;
	}

	public void setLastWeekCjl(String lastWeekCjl) {
		this.lastWeekCjl = lastWeekCjl;
	}

	public String getShopState() {
		return shopState;
	}

	public void setShopState(String shopState) {
		this.shopState = shopState;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
