/*
 * Shows the user's notification messages in a pull-to-refresh list, loading one page at a time
 * from the server. getData runs the request on a background thread and posts either the parsed
 * NotifyFBean or an error string to handler, which appends results to allList or shows the error
 * on the main thread. onResume, onRefresh and onLoadMore share the pageSize counter: the first two
 * empty the list and reset it to 1, while the last adds one. Tapping a row passes that NotifyBean
 * to NotifyDetailActivity as a Serializable extra.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.NotifyAdapter;
import com.melbevia.acaiclient.bean.NotifyBean;
import com.melbevia.acaiclient.bean.NotifyFBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表
 */
public class NotifyActivity extends Activity implements XListView.IXListViewListener {
	private XListView notifyAc_lv;
	private List<NotifyBean> allList;// 消息列表
	private NotifyAdapter adapter;
	/**
	 * Holds the page number to request, not a page length; it is sent as the "pageSize" parameter.
	 */
	private int pageSize;
	private AlertDialog mD;
	private static final int getNotifyDataSuccess = 1001;// 获取数据成功标识
	private static final int getNotifyDataFail = 1002;// 获取数据失败标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notify);
		LinearLayout notifyAc_back = (LinearLayout) findViewById(R.id.notifyAc_back);
		notifyAc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		allList = new ArrayList<NotifyBean>();
		adapter = new NotifyAdapter(allList, this);
		notifyAc_lv = (XListView) findViewById(R.id.notifyAc_lv);
		notifyAc_lv.setAdapter(adapter);
		notifyAc_lv.setPullLoadEnable(true);
		notifyAc_lv.setPullRefreshEnable(true);
		notifyAc_lv.setXListViewListener(this);
		notifyAc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(NotifyActivity.this,
						NotifyDetailActivity.class);
				// Row positions are one ahead of allList, so position 1 opens allList.get(0). The
				// cast requires NotifyBean to be Serializable.
				intent.putExtra("bean", (Serializable)allList.get(position-1));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen starts over from page 1 with an emptied list and a loading
		// dialog. The list is emptied in place, so the adapter shows no rows that allList lacks.
		allList.clear();
		adapter.notifyDataSetChanged();

		mD = new MyCustomProgress().getBuild(this, "正在加载数据");
		pageSize = 1;
		getData();
	}

	/**
	 * 获取网络信息
	 */
	private void getData() {
		new Thread() {
			public void run() {
				String url = Constant.getUserNotifyList;
				String[] key = { "pageSize" };
				String[] value = { pageSize + "" };
				String json = new GetDataFromNet().GetJson(url, key, value);
				try{
					// A null or empty response is handled like a failed request and reported with
					// the generic message.
					if (json == null || json.length() == 0) {
						Message msg = Message.obtain();
						msg.obj = "获取数据失败，请稍后重试";
						msg.what = getNotifyDataFail;
						handler.sendMessage(msg);
					} else {
						NotifyFBean bean = JSON.parseObject(json, NotifyFBean.class);
						if(bean != null){
							// Only code "0" counts as success; other codes forward the server's
							// errMsg to the dialog.
							if(bean.getCode().equals("0")){
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = getNotifyDataSuccess;
								handler.sendMessage(msg);
							}else{
								Message msg = Message.obtain();
								msg.obj = bean.getErrMsg();
								msg.what = getNotifyDataFail;
								handler.sendMessage(msg);
							}
						}else{
							Message msg = Message.obtain();
							msg.obj = "获取数据失败，请稍后重试";
							msg.what = getNotifyDataFail;
							handler.sendMessage(msg);
						}
					}
				}catch(Exception e){
					Message msg = Message.obtain();
					msg.obj = "获取数据失败，请稍后重试";
					msg.what = getNotifyDataFail;
					handler.sendMessage(msg);
				}
			};
		}.start();
	}

	@Override
	public void onRefresh() {
		allList.clear();
		adapter.notifyDataSetChanged();
		pageSize = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		pageSize++;
		getData();
	}

	/**
	 * handleMessage runs on the main thread and is the only place allList grows after a fetch.
	 * Both branches stop the list indicators and cancel the loading dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getNotifyDataFail:
				onLoad();
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}

				// A failed load-more asks for the same page next time.
				if (pageSize > 1) {
					// A failure on page 1 leaves the counter at 1, so it never drops below the
					// first page.
					pageSize--;
				}
				// Once the activity is finishing no dialog is shown, though the counter has
				// already been adjusted.
				if (isFinishing()) {
					return;
				}
				String ms = (String) msg.obj;
				MyAlertDialog.createDialogShow(NotifyActivity.this, ms);
				break;
			case getNotifyDataSuccess:
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				onLoad();
				NotifyFBean fjb = (NotifyFBean) msg.obj;
				allList.addAll(fjb.getResult());
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 停止刷新工作，设置刷新时间
	 */
	private void onLoad() {
		notifyAc_lv.stopRefresh();
		notifyAc_lv.stopLoadMore();
		// The refresh-time label is set to a fixed text rather than a computed time.
		notifyAc_lv.setRefreshTime("刚刚");
	}

}
