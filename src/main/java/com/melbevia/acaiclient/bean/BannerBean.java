/*
 * One banner entry; ImagePagerAdapter loads imgUrl into its ImageView.
 */
package com.melbevia.acaiclient.bean;

/*
 * 首页轮播图  二级数据
 */
public class BannerBean {
	private String imgUrl;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

}
