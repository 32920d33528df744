/*
 * Holds one cooking method for a goods item; every String getter returns "" in place of null, and
 * the int type defaults to 0 until it is set.
 */
package com.melbevia.acaiclient.bean;

public class CookMethod {
	/**
	 * Stays 0 when the source data sets no type.
	 */
	private int cookingMethodType;
	private String goodsId ; 
	private String imgUrl ; 
	/**
	 * Stored as plain text; getTheDishes returns "" when it was never set.
	 */
	private String theDishes ; 
	private String cookingMethodDes;
	private String cookingMethodId ; 
	private String cookingMethodName ; 
	
	public String getCookingMethodDes() {
		// The null-to-empty fallback lets callers call String methods or concatenate without null
		// checks; the setter itself accepts null.
		return cookingMethodDes == null ? "" : cookingMethodDes;
	}
	public void setCookingMethodDes(String cookingMethodDes) {
		this.cookingMethodDes = cookingMethodDes;
	}
	public String getCookingMethodId() {
		return cookingMethodId == null ? "" : cookingMethodId;
	}
	public void setCookingMethodId(String cookingMethodId) {
		this.cookingMethodId = cookingMethodId;
	}
	public String getCookingMethodName() {
		return cookingMethodName == null ? "" : cookingMethodName;
	}
	public void setCookingMethodName(String cookingMethodName) {
		this.cookingMethodName = cookingMethodName;
	}
	public int getCookingMethodType() {
		return cookingMethodType;
	}
	public void setCookingMethodType(int cookingMethodType) {
		this.cookingMethodType = cookingMethodType;
	}
	public String getGoodsId() {
		return goodsId == null ? "" : goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getImgUrl() {
		return imgUrl == null ? "" : imgUrl;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public String getTheDishes() {
		return theDishes == null ? "" : theDishes;
	}
	public void setTheDishes(String theDishes) {
		this.theDishes = theDishes;
	}
	
	
}
