/*
 * Opens a screen with a back control that finishes the activity and an XListView with
 * pull-to-refresh and pull-to-load-more both switched on.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.melbevia.acaiclient.customview.XListView;

public class AllCuxiaoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_cuxiao);
		LinearLayout all_cuxiao_back = (LinearLayout) findViewById(R.id.all_cuxiao_back);
		all_cuxiao_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AllCuxiaoActivity.this.finish();
			}
		});
		XListView all_cuxiao_lv = (XListView) findViewById(R.id.all_cuxiao_lv);
		all_cuxiao_lv.setPullLoadEnable(true);
		all_cuxiao_lv.setPullRefreshEnable(true);
		// Both callbacks have empty bodies, so neither pull gesture requests or changes any data.
		all_cuxiao_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}
			@Override
			public void onLoadMore() {
			}
		});
	}
}
