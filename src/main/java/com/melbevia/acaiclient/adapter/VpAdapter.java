/*
 * Pages a list of prebuilt views in list order: instantiateItem adds the view at that index to the
 * container and returns the view itself as the page key, isViewFromObject matches by identity, and
 * destroyItem removes the view again.
 */
package com.melbevia.acaiclient.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 按给定页面列表显示的 PagerAdapter（店铺商品页的分类页面等）。列表按引用保存，调用者追加页面后 notifyDataSetChanged 即可显示。
 */
public class VpAdapter extends PagerAdapter {
	private ArrayList<View> viewList;

	public VpAdapter(ArrayList<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
