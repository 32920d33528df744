/*
 * A ViewPager subclass that adds only the two standard constructors, so it behaves just like the
 * library ViewPager.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 主界面的四个页面（首页、全部店铺、购物车、个人中心）所在的 ViewPager，可以左右滑动切换。
 */
public class HomeViewPager extends ViewPager {

	public HomeViewPager(Context context) {
		super(context);
	}

	public HomeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
