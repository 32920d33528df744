/*
 * Checkout screen: it shows the recipient and phone read from the "login" preferences, lists the
 * cart held in HomeActivity.byGoodsList, lets the user pick an address through
 * AddressListActivity, and submits the order. The order button checks addressId, then opens a note
 * dialog whose submit calls sendNewOrderFromShopCart. That method shows a progress dialog and runs
 * the request on a background thread. The outcome comes back to orHandler on the main thread,
 * which closes the progress dialog and shows a message. Only onActivityResult sets addressId, so
 * no order can be sent until an address has been returned.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.JieSuanAdapter;
import com.melbevia.acaiclient.bean.ByGoodsListBean;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.ShopCart;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;

public class JieSuanActivity extends Activity {
	/**
	 * Message codes that orHandler switches on; the two values differ so success and failure can
	 * be told apart.
	 */
	private static final int MadeOrderSucess = 199991;
	private static final int MadeOrderFail = 19999;
	private TextView jiesuan_shoujianren;
	private TextView jiesuan_phone;
	private TextView jiesuan_addr;
	private AlertDialog mD3;
	private XListView jiesuanActivity_lv;
	private String addressId;
	private String detail;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 20003 is both the request code used when opening the address list and the result code
		// expected back; any other result is ignored.
		if (requestCode == 20003 && resultCode == 20003) {
			addressId = data.getStringExtra("addressId");
			detail = data.getStringExtra("addDetail");
			// When both extras are empty, a toast is shown and the label is left as it was, but
			// addressId is still overwritten, so the order button keeps refusing.
			if (addressId.length() == 0 && detail.length() == 0) {
				Toast.makeText(this, "没有选择地址", Toast.LENGTH_SHORT).show();
			} else {
				jiesuan_addr.setText("收货地址：" + detail);
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The order request sends Constant.userId, so without a logged-in user the screen hands
		// over to HomeActivity and closes.
		if (Constant.userId == null || Constant.userId.length() == 0) {
			Intent intent = new Intent(JieSuanActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie_suan);

		LinearLayout jiesuan_back = (LinearLayout) findViewById(R.id.jiesuan_back);
		jiesuan_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Missing keys default to "", and username doubles as the contact phone.
		SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
		String username = sp.getString("username", "");
		String nickName = sp.getString("nickname", "");

		jiesuan_shoujianren = (TextView) findViewById(R.id.jiesuan_shoujianren);
		jiesuan_phone = (TextView) findViewById(R.id.jiesuan_phone);
		jiesuan_addr = (TextView) findViewById(R.id.jiesuan_addr);
		jiesuan_phone.setText("联系电话：" + username);
		// The nickname is preferred; with nickname "" and username "alice", the label reads
		// "收件人：alice".
		if (nickName.length() == 0) {
			jiesuan_shoujianren.setText("收件人：" + username);
		} else {
			jiesuan_shoujianren.setText("收件人：" + nickName);
		}

		jiesuan_selectAddr = (LinearLayout) findViewById(R.id.jiesuan_selectAddr);
		jiesuan_selectAddr.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.i("requestResult", "----------------");
				Intent intent = new Intent(JieSuanActivity.this, AddressListActivity.class);
				intent.putExtra("flag", "jiesuan");
				// The request code must match the check in onActivityResult, or the chosen address
				// is never applied.
				startActivityForResult(intent, 20003);
			}
		});
		TextView jiesuanAc_xiaDan = (TextView) findViewById(R.id.jiesuanAc_xiaDan);
		jiesuanAc_xiaDan.setOnClickListener(new View.OnClickListener() {
			private EditText jiesuanAlert_msg;

			@Override
			public void onClick(View arg0) {
				if (addressId == null || addressId.length() == 0) {
					Toast.makeText(JieSuanActivity.this, "请选择收货地址", Toast.LENGTH_SHORT).show();
					return;
				}
				// Back can cancel the dialog, but a tap outside cannot, so a half-typed note is
				// not lost by accident.
				final AlertDialog build = new AlertDialog.Builder(JieSuanActivity.this).create();
				build.setCancelable(true);
				build.setCanceledOnTouchOutside(false);
				View inflate = View.inflate(JieSuanActivity.this, R.layout.jiesuan_alert, null);
				build.setView(inflate);
				build.show();
				// The layout is set again on the window after show(), and the note and buttons are
				// looked up from that window content, not from the view inflated above.
				Window window = build.getWindow();
				window.setContentView(R.layout.jiesuan_alert);
				jiesuanAlert_msg = (EditText) window.findViewById(R.id.jiesuanAlert_msg);
				TextView jiesuanAlert_cancle = (TextView) window.findViewById(R.id.jiesuanAlert_cancle);
				jiesuanAlert_cancle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						build.cancel();
					}
				});
				TextView jiesuanAlert_sumbit = (TextView) window.findViewById(R.id.jiesuanAlert_sumbit);
				jiesuanAlert_sumbit.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// The note is trimmed, and a blank note is sent as "".
						build.cancel();
						String make = jiesuanAlert_msg.getText().toString().trim();
						if (make == null || make.length() == 0) {
							sendNewOrderFromShopCart(addressId, "");
						} else {
							sendNewOrderFromShopCart(addressId, make);
						}
					}

				});
			}
		});
		// The adapter shows the same static list that sendNewOrderFromShopCart later reads, so the
		// rows shown are the items ordered; pull-to-load and pull-to-refresh are turned off.
		JieSuanAdapter ad = new JieSuanAdapter(JieSuanActivity.this, HomeActivity.byGoodsList);
		jiesuanActivity_lv = (XListView) findViewById(R.id.jiesuanActivity_lv);
		jiesuanActivity_lv.setAdapter(ad);
		jiesuanActivity_lv.setPullLoadEnable(false);
		jiesuanActivity_lv.setPullRefreshEnable(false);

	}

	private void onLoad() {
		jiesuanActivity_lv.stopLoadMore();
		jiesuanActivity_lv.stopRefresh();

	}

	/**
	 * Created during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread even though the background thread posts to it.
	 */
	private Handler orHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MadeOrderFail:
				if (mD3 != null && mD3.isShowing()) {
					mD3.cancel();
				}
				onLoad();
				String s = (String) msg.obj;
				MyAlertDialog.createDialogShow(JieSuanActivity.this, "下单失败:" + s);
				break;
			// Success clears the mD3 reference after closing it, while failure only closes it.
			case MadeOrderSucess:
				if (mD3 != null && mD3.isShowing()) {
					mD3.cancel();
					mD3 = null;
				}
				onLoad();
				MyAlertDialog.createDialogShow(JieSuanActivity.this, "下单成功，请等待商家接单");
				break;
			}
		};
	};
	private LinearLayout jiesuan_selectAddr;

	private void sendNewOrderFromShopCart(final String addressId, final String mark) {
		// mD3 is assigned before the thread starts, so orHandler can always find the progress
		// dialog to close.
		mD3 = new MyCustomProgress().getBuild(this, "正在下单，请不要着急");
		new Thread() {
			public void run() {
				ArrayList<ByGoodsListBean> al = new ArrayList<>();
				// Each cart entry is copied into an order bean holding id, name, quantity, sale
				// type and price.
				for (ShopCart bean : HomeActivity.byGoodsList) {
					ByGoodsListBean be = new ByGoodsListBean();
					be.setGoodsId(bean.getGoodsId());
					be.setGoodsName(bean.getGoodsName());
					be.setNum(bean.getPurchaseQuantity());
					be.setSaleType(bean.getSalesType());
					be.setPrice(bean.getPrice());
					al.add(be);
				}
				// goodsId:price:num:goodsName entries joined by "@"
				StringBuilder sb = new StringBuilder();
				// With two items the result is "12:9.5:2:Acai@15:8:1:Bowl", with no trailing "@";
				// an empty cart gives "".
				for (int i = 0; i < al.size(); i++) {
					if (i < al.size() - 1) {
						sb.append(al.get(i).getGoodsId() + ":" + al.get(i).getPrice() + ":" + al.get(i).getNum()
								+ ":" + al.get(i).getGoodsName() + "@");

					} else {
						sb.append(al.get(i).getGoodsId() + ":" + al.get(i).getPrice() + ":" + al.get(i).getNum()
								+ ":" + al.get(i).getGoodsName());
					}

				}
				String url = Constant.madeOrderByGoodsArrayId;
				// Keys and values are paired by index, so both arrays must keep the same order.
				String[] key = { "userId", "addressId", "dataArray", "mark" };
				String[] value = { Constant.userId, addressId, sb.toString(), mark };
				try {
					String json = new GetDataFromNet().GetJson(url, key, value);
					if (json != null && json.length() != 0) {
						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						if (bean != null) {
							// A code of "0" means success; any other code shows the server's
							// result text, while an empty reply, a null parse or any exception
							// shows the generic retry message.
							if (bean.getCode().equals("0")) {
								Message msg = Message.obtain();
								msg.what = MadeOrderSucess;
								orHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.what = MadeOrderFail;
								msg.obj = "" + bean.getResult();
								orHandler.sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.what = MadeOrderFail;
							msg.obj = "请稍后重试.";
							orHandler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = MadeOrderFail;
						msg.obj = "请稍后重试.";
						orHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = MadeOrderFail;
					msg.obj = "请稍后重试.";
					orHandler.sendMessage(msg);
				}
			}
		}.start();
	}

}
