/*
 * Adapter for the two order-list pages, reusing VpAdapter's list-backed paging unchanged.
 */
package com.melbevia.acaiclient.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 我的订单的两个页面（已完成、未完成）。
 */
public class NewOrderPageAdapter extends VpAdapter {

	public NewOrderPageAdapter(ArrayList<View> viewList, Context context) {
		super(viewList);
	}
}
