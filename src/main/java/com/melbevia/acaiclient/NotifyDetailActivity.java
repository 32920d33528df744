/*
 * Displays one notification passed in by NotifyActivity as the "bean" extra, filling the title,
 * date and content views from it. The date string is read as epoch milliseconds and shown as
 * year-month-day.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melbevia.acaiclient.bean.NotifyBean;

import java.util.Date;

/**
 * 详细消息界面
 */
public class NotifyDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify_detail);
		LinearLayout notifyDetailAc_back = (LinearLayout) findViewById(R.id.notifyDetailAc_back);
		notifyDetailAc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		if (intent == null) {
			finish();
		}
		NotifyBean bean = (NotifyBean) intent.getSerializableExtra("bean");
		TextView notifyD_title = (TextView) findViewById(R.id.notifyD_title);
		notifyD_title.setText(bean.getTitle());
		TextView notifyD_date  = (TextView) findViewById(R.id.notifyD_date);
		
		// 日期解析失败时显示当天日期
		try{
			// Long.parseLong throws on a null or non-numeric date string, which sends control to
			// the catch.
			Date date = new Date(Long.parseLong(bean.getDate()));
			// Date's getYear counts from 1900 and getMonth from 0, hence the +1900 and +1. Month
			// and day are not zero-padded, so month index 0 shows as "1".
			notifyD_date.setText(date.getYear()+1900+"-"+(date.getMonth()+1)+"-"+date.getDate());
		}catch(Exception e){
			Date date = new Date(System.currentTimeMillis());
			notifyD_date.setText(date.getYear()+1900+"-"+(date.getMonth()+1)+"-"+date.getDate());
		}
		
		TextView notifyD_content = (TextView) findViewById(R.id.notifyD_content);
		notifyD_content.setText(bean.getContent());
	}
}
