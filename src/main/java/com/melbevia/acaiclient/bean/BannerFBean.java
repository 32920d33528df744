/*
 * Outer wrapper holding only the banner list, with no code field to check.
 */
package com.melbevia.acaiclient.bean;

import java.util.List;

/*
 * 首页轮播图  一级数据
 */
public class BannerFBean {
	private List<BannerBean> result;

	public List<BannerBean> getResult() {
		return result;
	}

	public void setResult(List<BannerBean> result) {
		this.result = result;
	}

}
