/*
 * Shows a user's orders in two pull-to-refresh lists on a two-page ViewPager: page 0 is filled
 * from the done-order endpoint and page 1 from the undone-order endpoint. Each page has its own
 * data list, adapter and page counter. getJson fetches one page on a background thread and posts
 * the parsed result to handler, which appends it on the main thread and stops the lists'
 * indicators. onResume checks the login and picks a page from the "type" extra, onPageSelected
 * loads a page the first time it is shown empty, and tapping a row opens the order detail screen
 * with that order's id and status.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melbevia.acaiclient.adapter.NewOrderPageAdapter;
import com.melbevia.acaiclient.adapter.OrderAdapter;
import com.melbevia.acaiclient.bean.NewOrderBean;
import com.melbevia.acaiclient.bean.NewOrderFBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;

/**
 * 进行中和已完成的订单界面
 */
public class NewOrderActivity extends Activity {

	private TextView newOrder_tv_unDone;// 进行中的订单
	private TextView newOrder_tv_donw;// 完成的订单
	private ViewPager newOrder_viewpager;// 切换订单

	// 页面
	private ArrayList<View> list;
	// 已完成订单
	private XListView newOrder_vpItem1_lv;
	// 进行中订单
	private XListView newOrder_vpItem2_lv;
	// 数据源
	private ArrayList<NewOrderBean> vpAl1;
	private ArrayList<NewOrderBean> vpAl2;
	private OrderAdapter ada;
	private OrderAdapter ada2;

	/**
	 * Set only in onPageSelected before a first fetch; every handler branch cancels it if it is
	 * still showing.
	 */
	private AlertDialog md;// 提示框

	// 当前加载到的页数
	private int vpItme1Size = 1;
	/**
	 * vpItme0Size is the counter for page 0 and vpItme1Size for page 1. Load-more adds one, while
	 * refresh and onResume reset it to 1. getJson reads the counter when its thread runs, not when
	 * it is called.
	 */
	private int vpItme0Size = 1;
	/**
	 * Message codes the handler switches on. 1003 is posted for a failure on either page, so
	 * failures carry no page of their own.
	 */
	private static final int getVp1DateSuccess = 1001;
	private static final int getVp2DateSuccess = 1002;
	private static final int getVp2DateFail = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_order);

		TextView newOrder_back = (TextView) findViewById(R.id.newOrder_back);
		newOrder_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both counters start at page 1, so the first fetch of either tab asks for page 1.
		vpItme1Size = 1;
		vpItme0Size = 1;
		newOrder_tv_unDone = (TextView) findViewById(R.id.newOrder_tv_unDone);
		newOrder_tv_unDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newOrder_viewpager.setCurrentItem(1);
			}
		});

		newOrder_tv_donw = (TextView) findViewById(R.id.newOrder_tv_donw);
		newOrder_tv_donw.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				newOrder_viewpager.setCurrentItem(0);
			}
		});

		newOrder_viewpager = (ViewPager) findViewById(R.id.newOrder_viewpager);

		list = new ArrayList<View>();

		View vpItem1 = View.inflate(this, R.layout.neworder_vp_item1, null);
		newOrder_vpItem1_lv = (XListView) vpItem1
				.findViewById(R.id.newOrder_vpItem1_lv);
		vpAl1 = new ArrayList<NewOrderBean>();
		ada = new OrderAdapter(vpAl1, this);
		newOrder_vpItem1_lv.setAdapter(ada);
		newOrder_vpItem1_lv.setPullLoadEnable(true);
		newOrder_vpItem1_lv.setPullRefreshEnable(true);
		newOrder_vpItem1_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(NewOrderActivity.this,
								OderDetailActivity.class);
						// List positions run one ahead of the data list, so position 1 reads
						// vpAl1.get(0).
						intent.putExtra("orderId",
								vpAl1.get(position - 1).getOrderId());
						intent.putExtra("orderState",
								vpAl1.get(position - 1).getOrderStatus());
						startActivity(intent);
					}
				});
		newOrder_vpItem1_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh empties the list and redraws before fetching, so the new page 1 replaces
				// the old rows instead of being appended after them.
				vpAl1.clear();
				ada.notifyDataSetChanged();
				vpItme0Size = 1;
				getJson(0);
			}

			@Override
			public void onLoadMore() {
				// The counter is bumped before the fetch, e.g. from 1 to 2, so getJson asks for
				// page 2 and the handler appends it after the rows already shown.
				vpItme0Size++;
				getJson(0);
			}
		});

		View vpItem2 = View.inflate(this, R.layout.neworder_vp_item2, null);
		newOrder_vpItem2_lv = (XListView) vpItem2
				.findViewById(R.id.newOrder_vpItem2_lv);
		vpAl2 = new ArrayList<NewOrderBean>();
		ada2 = new OrderAdapter(vpAl2, this);
		newOrder_vpItem2_lv.setAdapter(ada2);
		newOrder_vpItem2_lv.setPullLoadEnable(true);
		newOrder_vpItem2_lv.setPullRefreshEnable(true);
		newOrder_vpItem2_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(NewOrderActivity.this,
								OderDetailActivity.class);
						intent.putExtra("orderId",
								vpAl2.get(position - 1).getOrderId());
						intent.putExtra("orderState",
								vpAl2.get(position - 1).getOrderStatus());
						startActivity(intent);
					}
				});
		newOrder_vpItem2_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				vpAl2.clear();
				ada2.notifyDataSetChanged();
				vpItme1Size = 1;
				getJson(1);
			}

			@Override
			public void onLoadMore() {
				vpItme1Size++;
				getJson(1);
			}
		});

		// The order of adding fixes the page index: vpItem1 (done list) becomes page 0 and vpItem2
		// becomes page 1, matching the type values getJson uses.
		list.add(vpItem1);
		list.add(vpItem2);

		NewOrderPageAdapter pageAdapter = new NewOrderPageAdapter(list, this);
		newOrder_viewpager.setAdapter(pageAdapter);
		newOrder_viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					newOrder_tv_unDone.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					newOrder_tv_unDone.setTextColor(getResources().getColor(
							R.color.white));
					newOrder_tv_donw.setBackgroundColor(getResources()
							.getColor(R.color.white));
					newOrder_tv_donw.setTextColor(getResources().getColor(
							R.color.black));
					// Only an empty list triggers a fetch, so returning to a page that already has
					// rows does not reload it. The dialog is created before getJson so the handler
					// can cancel it.
					if (vpAl1 != null && vpAl1.size() == 0) {
						MyCustomProgress mp = new MyCustomProgress();
						md = mp.getBuild(NewOrderActivity.this, "正在加载");
						getJson(0);
					}
				} else {
					newOrder_tv_donw.setBackgroundColor(getResources()
							.getColor(R.color.gray2));
					newOrder_tv_donw.setTextColor(getResources().getColor(
							R.color.white));
					newOrder_tv_unDone.setBackgroundColor(getResources()
							.getColor(R.color.white));
					newOrder_tv_unDone.setTextColor(getResources().getColor(
							R.color.black));
					if (vpAl2 != null && vpAl2.size() == 0) {
						MyCustomProgress mp = new MyCustomProgress();
						md = mp.getBuild(NewOrderActivity.this, "正在加载");
						getJson(1);
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Without a logged-in user id the request would carry no user, so the screen hands over to
		// HomeActivity and stops here.
		if(Constant.userId == null || Constant.userId.length() == 0){
			Intent intent=new Intent(this,HomeActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		// A missing extra gives 10001, which falls to the default branch and shows page 0.
		int type = getIntent().getIntExtra("type", 10001);// 1和4表示进行中，其余表示已完成
		switch (type) {
		case 1:
		case 4:
			vpAl2.clear();
			ada2.notifyDataSetChanged();
			vpItme1Size = 1;
			// 换到这一页时 onPageSelected 会加载已清空的列表，这里不再重复加载
			if (newOrder_viewpager.getCurrentItem() == 1) {
				getJson(1);
			}
			newOrder_viewpager.setCurrentItem(1);
			break;
		default:
			// Unlike the other branch, this one reloads page 0 from page 1 on every resume, even
			// when the page already has rows.
			newOrder_viewpager.setCurrentItem(0);
			vpAl1.clear();
			ada.notifyDataSetChanged();
			vpItme0Size = 1;
			getJson(0);
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there and is the only place the lists
	 * change after a fetch. Success appends the result's items to that page's list. Failure shows
	 * the server's or a generic message in a dialog unless the activity is finishing.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case getVp1DateSuccess:
				if (md != null && md.isShowing())
					md.cancel();
				NewOrderFBean bean = (NewOrderFBean) msg.obj;
				vpAl1.addAll(bean.getResult());
				ada.notifyDataSetChanged();
				// loadStop stops the indicators on both lists, whichever page the result belongs
				// to.
				loadStop();
				break;
			case getVp2DateSuccess:
				if (md != null && md.isShowing())
					md.cancel();
				NewOrderFBean bean2 = (NewOrderFBean) msg.obj;
				vpAl2.addAll(bean2.getResult());
				ada2.notifyDataSetChanged();
				loadStop();
				break;
			case getVp2DateFail:
				if (md != null && md.isShowing())
					md.cancel();
				String errMsg = (String) msg.obj;
				loadStop();
				if (isFinishing())
					return;
				MyAlertDialog.createDialogShow(NewOrderActivity.this, errMsg);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 加载完成后暂停刷新工作
	 */
	private void loadStop() {
		newOrder_vpItem1_lv.stopLoadMore();
		newOrder_vpItem1_lv.stopRefresh();

		newOrder_vpItem2_lv.stopLoadMore();
		newOrder_vpItem2_lv.stopRefresh();
	}

	/**
	 * 访问服务器获取数据
	 */
	private void getJson(final int type) {
		new Thread() {
			private Message msg;

			public void run() {
				// The "pageSize" parameter carries the page counter, so the server receives the
				// page number, e.g. "2" after one load-more.
				String[] key = new String[] { "userId", "pageSize" };
				String[] value = null;
				String url = null;
				int size = 0;
				if (type == 0) {
					url = Constant.userGetOrderListByDone;
					size = vpItme0Size;
					value = new String[] { Constant.userId,
							size + "" };
				} else {
					url = Constant.userGetOrderListByUndone;
					size = vpItme1Size;
					value = new String[] { Constant.userId,
							size + "" };
				}

				try {
					// Any exception from the request or the parse lands in the catch and is
					// reported with the generic failure message.
					String json = new GetDataFromNet().GetJson(url, key, value);
					NewOrderFBean fjb = JSONObject.parseObject(json,NewOrderFBean.class);
					if (fjb != null) {
						// Only code "0" counts as success; any other code posts the server's
						// errMsg as the failure text.
						if (fjb.getCode().equals("0")) {
							switch (type) {
							case 0:
								msg = Message.obtain();
								msg.what = getVp1DateSuccess;
								msg.obj = fjb;
								handler.sendMessage(msg);
								break;
							case 1:
								msg = Message.obtain();
								msg.what = getVp2DateSuccess;
								msg.obj = fjb;
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
						} else {
							Message msg = Message.obtain();
							msg.what = getVp2DateFail;
							msg.obj = fjb.getErrMsg();
							handler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = getVp2DateFail;
						msg.obj = "获取数据失败了，请稍后重试";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = getVp2DateFail;
					msg.obj = "获取数据失败了，请稍后重试";
					handler.sendMessage(msg);
				}
			};
		}.start();

	}
}
