/*
 * Holds one goods item. Numeric fields default to 0 until set, and the Object-typed fields keep
 * whatever value is assigned, untyped. Most String getters replace null with "", but getGoodsState
 * and getImgUrl return the field as stored.
 */
package com.melbevia.acaiclient.bean;

public class GoodBean {

	private String deliverDate;

	private String goodsDes;
	private String goodsId;
	private String goodsName;
	/**
	 * Price as a double; 0.0 until set, so 0.0 cannot be told apart from a missing price.
	 */
	private double goodsPrice;
	private int goodsType;
	private int grade;
	private String imgUrl;
	private int isRecommend;
	/**
	 * Object-typed, as are theDishes and cookMethod, so callers must cast or inspect the runtime
	 * type of whatever was stored.
	 */
	private Object lastEvaluation;
	private int leastWeight;
	private String nutrientValueDes;
	private String productPlace;
	private double recommendPrice;
	private int salesType;
	private double salesVolume;
	private String shopId;
	private int singleFlag;
	private String suppliers;
	private Object theDishes;
	private Object cookMethod;
	/**
	 * Unlike most String fields here, this one has no empty-string fallback in its getter.
	 */
	private String goodsState;

	public String getGoodsState() {
		// Returns null when no state was set; callers comparing it must handle null.
		return goodsState;
	}

	public void setGoodsState(String goodsState) {
		this.goodsState = goodsState;
	}

	public Object getCookMethod() {
		return cookMethod;
	}

	public void setCookMethod(Object cookMethod) {
		this.cookMethod = cookMethod;
	}

	public String getDeliverDate() {
		// Returns "" rather than null when no date was set.
		return deliverDate == null ? "" : deliverDate;
	}

	public void setDeliverDate(String deliverDate) {
		this.deliverDate = deliverDate;
	}

	public String getGoodsDes() {
		return goodsDes == null ? "" : goodsDes;
	}

	public void setGoodsDes(String goodsDes) {
		this.goodsDes = goodsDes;
	}

	public String getGoodsId() {
		return goodsId == null ? "" : goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getGoodsName() {
		return goodsName == null ? "" : goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public double getGoodsPrice() {
		return goodsPrice;
	}

	public void setGoodsPrice(double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}

	public int getGoodsType() {
		return goodsType;
	}

	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getImgUrl() {
		// Returns the stored value unchanged, so it may be null; the other beans' image getters
		// fall back to "".
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(int isRecommend) {
		// Kept as an int flag; 0 when never set.
		this.isRecommend = isRecommend;
	}

	public Object getLastEvaluation() {
		return lastEvaluation;
	}

	public void setLastEvaluation(Object lastEvaluation) {
		this.lastEvaluation = lastEvaluation;
	}

	public int getLeastWeight() {
		// An int that defaults to 0 when absent.
		return leastWeight;
	}

	public void setLeastWeight(int leastWeight) {
		this.leastWeight = leastWeight;
	}

	public String getNutrientValueDes() {
		return nutrientValueDes == null ? "" : nutrientValueDes;
	}

	public void setNutrientValueDes(String nutrientValueDes) {
		this.nutrientValueDes = nutrientValueDes;
	}

	public String getProductPlace() {
		return productPlace == null ? "" : productPlace;
	}

	public void setProductPlace(String productPlace) {
		this.productPlace = productPlace;
	}

	public double getRecommendPrice() {
		return recommendPrice;
	}

	public void setRecommendPrice(double recommendPrice) {
		this.recommendPrice = recommendPrice;
	}

	public int getSalesType() {
		return salesType;
	}

	public void setSalesType(int salesType) {
		this.salesType = salesType;
	}

	public double getSalesVolume() {
		return salesVolume;
	}

	public void setSalesVolume(double salesVolume) {
		this.salesVolume = salesVolume;
	}

	public String getShopId() {
		return shopId == null ? "" : shopId;
	}

	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	public int getSingleFlag() {
		return singleFlag;
	}

	public void setSingleFlag(int singleFlag) {
		this.singleFlag = singleFlag;
	}

	public String getSuppliers() {
		return suppliers == null ? "" : suppliers;
	}

	public void setSuppliers(String suppliers) {
		this.suppliers = suppliers;
	}

	public Object getTheDishes() {
		return theDishes;
	}

	public void setTheDishes(Object theDishes) {
		this.theDishes = theDishes;
	}

}
