/*
 * One line in the shopping cart. shoppingCartDetailsId belongs to the cart line and goodsId to the
 * product. All fields are Strings, so purchaseQuantity and price need parsing before a cart total
 * can be summed. When building ByGoodsListBean items from a cart line, note the renames:
 * purchaseQuantity becomes num and salesType becomes saleType.
 */
package com.melbevia.acaiclient.bean;

/*
 * 购物车  二级数据
 */
public class ShopCart {
	private String shoppingCartDetailsId;
	private String goodsId;
	private String goodsName;
	private String purchaseQuantity;
	private String price;
	private String shopName;
	private String distributionMode;
	private String salesType;
	private String imgUrl;

	public String getShoppingCartDetailsId() {
		return shoppingCartDetailsId;
	}

	public void setShoppingCartDetailsId(String shoppingCartDetailsId) {
		this.shoppingCartDetailsId = shoppingCartDetailsId;
	}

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

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getDistributionMode() {
		return distributionMode;
	}

	public void setDistributionMode(String distributionMode) {
		this.distributionMode = distributionMode;
	}

	public String getSalesType() {
		return salesType;
	}

	public void setSalesType(String salesType) {
		this.salesType = salesType;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
