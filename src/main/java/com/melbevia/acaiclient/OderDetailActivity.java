/*
 * Shows the detail items of one order in a list that supports pull-to-refresh and load-more, and
 * lets the user cancel that order. Loading a page and cancelling each run a network request on a
 * new background thread. That thread parses the JSON reply with fastjson and posts one message
 * code to the handler. On the main thread, the handler dismisses the progress dialog, appends
 * items to the shared list or shows a message. onCreate builds the list and adapter, and the first
 * page is then fetched from onResume.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.OrderDetailAdapter;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.OrderDetailBean;
import com.melbevia.acaiclient.bean.OrderDetailFbean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class OderDetailActivity extends Activity {
	
	/**
	 * Each background request posts exactly one of these codes: getJson posts one of the first
	 * three, and cancleOrder posts one of the last two.
	 */
	private final static int GetODetailDataError = 1001;
	private final static int GetODetailDataSuccess = 1002;
	private final static int GetODetailDataNoData = 1003;
	private final static int CancleOrderODetailDataError = 1004;
	private final static int CancleOrderODetailDataSuccess = 1005;

	private XListView orderDetail_lv;
	private TextView orderDetail_cancle;
	private List<OrderDetailBean> list;
	/**
	 * This holds the page number sent to the server. It starts at 1, a pull-down resets it to 1,
	 * and each load-more adds 1.
	 */
	private int pageSize = 1;
	private OrderDetailAdapter adapter;
	private String orderId;
	private MyCustomProgress mp;
	/**
	 * A progress dialog is created just before a request, and every handler branch cancels it if
	 * it is showing. It stays null, or already dismissed, when a refresh or load-more starts
	 * without one.
	 */
	private AlertDialog md;
	private LinearLayout orderDetail_op;
	
	/**
	 * A Handler built without a Looper binds to the thread that constructs it, here the main
	 * thread, so the list and dialogs are only touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case GetODetailDataError:
					if(md!=null&&md.isShowing()){
						md.cancel();
					}
					onLoad();
					// A failed load-more asks for the same page next time.
					if(pageSize>1){
						pageSize--;
					}
					// Skipping the dialog while finishing avoids showing it on an activity that is
					// being torn down when a late reply arrives.
					if(isFinishing()){
						return;
					}
					MyAlertDialog.createDialogShow(OderDetailActivity.this, "获取数据出错了，请稍后重试。");
					break;
				case GetODetailDataSuccess:
					if(md!=null&&md.isShowing()){
						md.cancel();
					}
					OrderDetailFbean bean=(OrderDetailFbean) msg.obj;
					// Items are appended rather than replaced, so page 2 appears below page 1.
					// This message is only sent when the result list is non-empty.
					list.addAll(bean.getResult());
					adapter.notifyDataSetChanged();
					onLoad();
					break;
				case GetODetailDataNoData:
					if(md!=null&&md.isShowing()){
						md.cancel();
					}
					onLoad();
					if(isFinishing()){
						return;
					}
					MyAlertDialog.createDialogShow(OderDetailActivity.this, "没有更多数据了");
					break;
				case CancleOrderODetailDataError:
					if(md!=null&&md.isShowing()){
						md.cancel();
					}
					if(isFinishing()){
						return;
					}
					// The text is either the fixed failure message or the result field of the
					// server's reply.
					String result=(String) msg.obj;
					MyAlertDialog.createDialogShow(OderDetailActivity.this, result);
					break;
				case CancleOrderODetailDataSuccess:
					if(md!=null&&md.isShowing()){
						md.cancel();
					}
					if(isFinishing()){
						return;
					}
					MyAlertDialog.createDialogShow(OderDetailActivity.this, "操作成功", true);
					break;
			}
		}
	};
	/**
	 * The back key opens NewOrderActivity and finishes this screen, and the event is still passed
	 * on to super afterwards.
	 */
	public boolean onKeyDown(int keyCode,KeyEvent event){
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//确定一个意图
			Intent it=new Intent(OderDetailActivity.this,NewOrderActivity.class);
			startActivity(it);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oder_detail);
		pageSize = 1;
		list = new ArrayList<OrderDetailBean>();
		Intent intent=getIntent();
		orderId = intent.getStringExtra("orderId");
		// If the extra is missing, the value defaults to 1000, which hides the operation bar. The
		// bar is shown only for states 1, 2 and 3.
		int orderState=intent.getIntExtra("orderState", 1000);
		orderDetail_op=(LinearLayout) findViewById(R.id.orderDetail_op);
		if(orderState!=1&&orderState!=2&&orderState!=3){
			orderDetail_op.setVisibility(View.GONE);
		}else{
			orderDetail_op.setVisibility(View.VISIBLE);
		}
		orderDetail_lv = (XListView) findViewById(R.id.orderDetail_lv);
		orderDetail_cancle=(TextView) findViewById(R.id.orderDetail_cancle);
		orderDetail_cancle.setOnClickListener(new View.OnClickListener() {
			private TextView alertDialog_msg;
			@Override
			public void onClick(View arg0) {
				final AlertDialog build4 = new AlertDialog.Builder(
						OderDetailActivity.this).create();
				build4.setCancelable(false);
				View view5 = View.inflate(OderDetailActivity.this,
						R.layout.alertdialog, null);
				build4.setView(view5);
				build4.show();
				Window window4 = build4.getWindow();
				// The layout is set on the window after show(), so the title, message and buttons
				// are looked up in the window rather than in view5.
				window4.setContentView(R.layout.alertdialog);
				TextView alertDialogSinBt_title4 = (TextView) window4
						.findViewById(R.id.alertDialog_title);
				alertDialog_msg = (TextView) window4
						.findViewById(R.id.alertDialog_msg);
				alertDialog_msg.setText("确定要取消订单？");
				alertDialogSinBt_title4.setText("温馨提示");
				TextView alertDialog_cancle = (TextView) window4
						.findViewById(R.id.alertDialog_cancle);
				alertDialog_cancle.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						build4.cancel();
					}
				});
				TextView alertDialog_sumbit = (TextView) window4
						.findViewById(R.id.alertDialog_sumbit);
				alertDialog_sumbit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						build4.cancel();
						// The progress dialog is stored in mp and md so that either cancel branch
						// of the handler can dismiss it.
						mp = new MyCustomProgress();
						md = mp.getBuild(OderDetailActivity.this,"正在获取数据");
						cancleOrder(orderId);
					}
				});
			}
		});
		TextView orderDetail_back=(TextView) findViewById(R.id.orderDetail_back);
		orderDetail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//确定一个意图
				Intent it=new Intent(OderDetailActivity.this,NewOrderActivity.class);
				startActivity(it);
				finish();
			}
		});
		adapter = new OrderDetailAdapter(list, this);
		orderDetail_lv.setAdapter(adapter);
		orderDetail_lv.setPullLoadEnable(true);// 允许加载更多
		orderDetail_lv.setPullRefreshEnable(true);// 允许刷新
		orderDetail_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				pageSize = 1;
				// The list is cleared and the adapter notified before the request, so stale rows
				// disappear while page 1 is being fetched.
				list.clear();
				adapter.notifyDataSetChanged();
				getJson(orderId, pageSize);
			}
			@Override
			public void onLoadMore() {
				// The page number is raised before the request, and the error branch of the
				// handler lowers it again.
				pageSize++;
				getJson(orderId, pageSize);
			}
		});
	}
	/**
	 * This must run after every load outcome, or the list's refresh header and load-more footer
	 * keep their loading state.
	 */
	private void onLoad() {
		orderDetail_lv.stopRefresh();
		orderDetail_lv.stopLoadMore();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Without a user id, the screen goes to HomeActivity and returns early, so no request is
		// made.
		if (Constant.userId == null || Constant.userId.length() == 0) {
			Intent intent = new Intent(OderDetailActivity.this,
					HomeActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// A fetch happens only while the list is empty. On the first resume after onCreate, page 1
		// is loaded; on a later resume with rows present, nothing is reloaded.
		if (list.size() == 0) {
			mp = new MyCustomProgress();
			md = mp.getBuild(OderDetailActivity.this, "正在获取数据");
			pageSize = 1;
			getJson(orderId, pageSize);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		list.clear();
		adapter.notifyDataSetChanged();
	}
	/**
	 * The parameters shadow the fields and are captured as finals, so the thread sends the page
	 * number as it was at call time.
	 */
	private void getJson(final String orderId, final int pageSize) {
		new Thread() {
			@Override
			public void run() {
				String url = Constant.getOrderDeatil;
				String[] key = { "orderId", "pageSize" };
				String[] value = { orderId, pageSize + "" };
				String json = new GetDataFromNet().GetJson(url, key, value);
				// A null or empty reply, a code other than "0", and a parse exception all lead to
				// the same error message.
				if (json == null || json.length() == 0) {
					Message msg = Message.obtain();
					msg.what = GetODetailDataError;
					handler.sendMessage(msg);
				} else {
					try {
						OrderDetailFbean bean = JSON.parseObject(json,
								OrderDetailFbean.class);
						if (bean != null && bean.getCode().equals("0")) {
							// A successful reply with an empty result becomes the no-more-data
							// case, so the list is left unchanged.
							if (bean.getResult().size() != 0) {
								Message msg = Message.obtain();
								msg.obj = bean;
								msg.what = GetODetailDataSuccess;
								handler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = GetODetailDataNoData;
								handler.sendMessage(msg);
							}

						} else {
							Message msg = Message.obtain();
							msg.what = GetODetailDataError;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.what = GetODetailDataError;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
	/**
	 * The cancel reply is parsed as a LoginBean. Code "0" means success; otherwise the bean's
	 * result text is passed to the handler to display.
	 */
	public void cancleOrder(final String orderId) {
		new Thread() {
			@Override
			public void run() {
				String url = Constant.CancleOrderByUserId;
				String[] key = { "orderId" };
				String[] value = { orderId };
				String json = new GetDataFromNet().GetJson(url, key, value);
				if (json == null || json.length() == 0) {
					Message msg = Message.obtain();
					msg.obj = "操作失败，请稍后重试";
					msg.what = CancleOrderODetailDataError;
					handler.sendMessage(msg);
				} else {
					try {
						LoginBean bean = JSON.parseObject(json,
								LoginBean.class);
						if (bean != null && bean.getCode().equals("0")) {
							Message msg = Message.obtain();
							msg.what = CancleOrderODetailDataSuccess;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.obj = bean.getResult();
							msg.what = CancleOrderODetailDataError;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = Message.obtain();
						msg.obj = "操作失败，请稍后重试";
						msg.what = CancleOrderODetailDataError;
						handler.sendMessage(msg);
					}
				}
			}
		}.start();
	}
}
