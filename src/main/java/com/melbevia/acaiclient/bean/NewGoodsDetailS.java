/*
 * Holds goods detail data in which every reference-typed field, including cookMethod, grade,
 * lastEvaluation, singleFlag and theDishes, is a String. Every String getter returns "" for null,
 * so callers never receive null from this class. Numeric fields (price, recommend price, sales
 * volume, type, isRecommend, leastWeight, saleType) default to 0 when unset.
 */
package com.melbevia.acaiclient.bean;

public class NewGoodsDetailS {
	/**
	 * Stored as text here, where the other goods beans hold cookMethod as an untyped Object.
	 */
	private String cookMethod ; 
	private String deliverDate ; 
	private String goodsDes ; 
	private String goodsName ; 
	/**
	 * Defaults to 0.0 when unset, so a zero price and a missing one look the same.
	 */
	private double goodsPrice ; 
	private int goodsType ; 
	/**
	 * Named goosId with its accessors getGoosId and setGoosId, so code mapping by name must use
	 * that spelling rather than goodsId.
	 */
	private String goosId ;
	/**
	 * A String here, while the other goods beans keep grade as an int; getGrade returns "" when
	 * unset.
	 */
	private String  grade ; 
	private String imgUrl ; 
	private int isRecommend ; 
	/**
	 * Text rather than an Object, so any structured evaluation must already be in string form.
	 */
	private String lastEvaluation ; 
	private int leastWeight ; 
	private String nutrientValueDes ; 
	private String productPlace ; 
	private double recommendPrice ; 
	/**
	 * Named saleType, without the s used by salesType in the other beans.
	 */
	private int saleType ; 
	private double salesVolume ; 
	private String shopId ; 
	/**
	 * Text here, where the other goods beans use an int.
	 */
	private String singleFlag ; 
	private String suppliers ; 
	private String theDishes ; 
	private String goodsState;
	
	public String getNutrientValueDes() {
		return nutrientValueDes == null ? "" : nutrientValueDes;
	}
	public void setNutrientValueDes(String nutrientValueDes) {
		this.nutrientValueDes = nutrientValueDes;
	}
	public String getCookMethod() {
		// Returns "" instead of null, as do all String getters in this class.
		return cookMethod == null ? "" : cookMethod;
	}
	public void setCookMethod(String cookMethod) {
		this.cookMethod = cookMethod;
	}
	public String getDeliverDate() {
		return deliverDate == null ? "" : deliverDate;
	}
	public void setDeliverDate(String deliverDate) {
		this.deliverDate = deliverDate;
	}
	public String getGoodsState() {
		return goodsState == null ? "" : goodsState;
	}
	public void setGoodsState(String goodsState) {
		this.goodsState = goodsState;
	}
	public String getSuppliers() {
		return suppliers == null ? "" : suppliers;
	}
	public void setSuppliers(String suppliers) {
		this.suppliers = suppliers;
	}
	public double getSalesVolume() {
		return salesVolume;
	}
	public void setSalesVolume(double salesVolume) {
		this.salesVolume = salesVolume;
	}
	public double getRecommendPrice() {
		return recommendPrice;
	}
	public void setRecommendPrice(double recommendPrice) {
		this.recommendPrice = recommendPrice;
	}
	public String getLastEvaluation() {
		return lastEvaluation == null ? "" : lastEvaluation;
	}
	public void setLastEvaluation(String lastEvaluation) {
		this.lastEvaluation = lastEvaluation;
	}
	public String getImgUrl() {
		return imgUrl == null ? "" : imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getProductPlace() {
		return productPlace == null ? "" : productPlace;
	}
	public void setProductPlace(String productPlace) {
		this.productPlace = productPlace;
	}
	public String getGoosId() {
		// Returns "" when the id was never set; callers testing for a missing id should compare
		// against the empty string.
		return goosId == null ? "" : goosId;
	}
	public void setGoosId(String goosId) {
		this.goosId = goosId;
	}
	public String getSingleFlag() {
		// Returns "" when unset, so a missing flag is an empty string rather than 0.
		return singleFlag == null ? "" : singleFlag;
	}
	public void setSingleFlag(String singleFlag) {
		this.singleFlag = singleFlag;
	}
	public int getSaleType() {
		// Defaults to 0 when never set.
		return saleType;
	}
	public void setSaleType(int saleType) {
		this.saleType = saleType;
	}
	public String getShopId() {
		return shopId == null ? "" : shopId;
	}
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}
	public double getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getGrade() {
		return grade == null ? "" : grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public int getLeastWeight() {
		return leastWeight;
	}
	public void setLeastWeight(int leastWeight) {
		this.leastWeight = leastWeight;
	}
	public String getTheDishes() {
		return theDishes == null ? "" : theDishes;
	}
	public void setTheDishes(String theDishes) {
		this.theDishes = theDishes;
	}
	public String getGoodsName() {
		return goodsName == null ? "" : goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public int getIsRecommend() {
		return isRecommend;
	}
	public void setIsRecommend(int isRecommend) {
		this.isRecommend = isRecommend;
	}
	public String getGoodsDes() {
		return goodsDes == null ? "" : goodsDes;
	}
	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}
	public int getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	} 
	
	
}
