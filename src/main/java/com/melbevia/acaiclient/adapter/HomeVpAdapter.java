/*
 * Main-screen pager adapter that reuses VpAdapter's list-backed paging for the given pages.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 主界面 HomeViewPager 的四个页面（首页、全部店铺、购物车、个人中心）。
 */
public class HomeVpAdapter extends VpAdapter {

	public HomeVpAdapter(ArrayList<View> viewList, Context context) {
		super(viewList);
	}
}
