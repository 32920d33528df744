/*
 * Lists the addresses of the user in Constant.userId in a paged, pull-to-refresh XListView, and
 * lets the user either pick one for checkout or delete one, depending on the "flag" extra. Each
 * load or delete runs its HTTP call on a new background thread and parses the JSON with fastjson.
 * The thread then posts a Message to the handler, which updates allList, the adapter and the
 * dialogs on the main thread. onResume empties the list and reloads from page one each time the
 * screen returns. The page counter and scroll target are shared by onRefresh, onLoadMore and the
 * handler.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.adapter.AddressAdapter;
import com.melbevia.acaiclient.bean.AddressBean;
import com.melbevia.acaiclient.bean.AddressFBean;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends Activity implements
		XListView.IXListViewListener {

	/**
	 * Mode read from the launching intent in onCreate: "jiesuan" makes a row tap select an
	 * address, and any other value makes it offer deletion. After an address is added, "shopCart"
	 * sends it on to HomeActivity. The field is static, so every instance of this activity shares
	 * it.
	 */
	private static String flag;
	private XListView addressAc_lv;
	private AddressAdapter adapter;
	private List<AddressBean> allList;
	/**
	 * Page number sent to the server under the "pageSize" key, not a row count: onRefresh sets it
	 * to 1 and onLoadMore adds 1 before each further request.
	 */
	private int pageSize;
	/**
	 * Message.what codes posted by the worker threads in getData and delAddress and dispatched by
	 * the handler.
	 */
	private static final int AddError = 1001;
	private static final int addSuccess = 1002;
	private static final int delError = 1003;
	private static final int delSuccess = 1004;
	/**
	 * Progress dialog built in onResume and again before a delete; every handler branch cancels it
	 * if it is still showing.
	 */
	private AlertDialog mD;
	/**
	 * Row the handler scrolls to after a page arrives: 0 after a refresh, or the last row already
	 * loaded before a load-more.
	 */
	private int itemPostion = 0;
	private static String latitude;
	private static String longitude;
	private static String addDetail;
	/**
	 * Created on the main thread, so it handles every worker result there; it is the only code
	 * that changes allList after a request completes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AddError:
				if (mD != null) {
					if (mD.isShowing()) {
						mD.cancel();
					}
				}
				// Ends the list's pull animations so a failed load does not leave them running.
				onLoad();
				// Avoids showing an alert over an activity that is already closing.
				if (isFinishing()) {
					return;
				}
				String ms = (String) msg.obj;
				MyAlertDialog.createDialogShow(AddressListActivity.this,
						ms);
				break;
			case addSuccess:
				if (mD != null) {
					if (mD.isShowing()) {
						mD.cancel();
					}
				}
				onLoad();
				AddressFBean bean = (AddressFBean) msg.obj;
				// Appends rather than replaces: onRefresh has already emptied allList for page 1,
				// and later pages extend it.
				allList.addAll(bean.getResult());
				adapter.notifyDataSetChanged();
				// After a load-more with 10 rows already shown, itemPostion is 9, so the view
				// stays on the last old row instead of jumping to the top.
				addressAc_lv.setSelection(itemPostion);
				break;
			case delError:
				if (mD != null) {
					if (mD.isShowing()) {
						mD.cancel();
					}
				}
				if (isFinishing()) {
					return;
				}
				String msg1 = (String) msg.obj;
				MyAlertDialog.createDialogShow(AddressListActivity.this, msg1);
				break;
			case delSuccess:
				if (mD != null) {
					if (mD.isShowing()) {
						mD.cancel();
					}
				}
				// Removes the deleted address itself, so a reload meanwhile cannot make it take
				// another row.
				allList.remove(msg.obj);
				adapter.notifyDataSetChanged();
				// The row is removed before this check, so the list stays correct even when the
				// success alert is skipped.
				if (isFinishing()) {
					return;
				}
				MyAlertDialog.createDialogShow(AddressListActivity.this,
						"删除成功");
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		itemPostion = 0;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Makes later getIntent() calls return this newer intent; flag itself is read only in
		// onCreate.
		setIntent(intent); // 必须调用
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.e("requestResult", resultCode + "onActivityResult"
				+ requestCode + flag);
		super.onActivityResult(requestCode, resultCode, data);
		// When the returning activity set no result intent, there is no address to forward.
		if (data == null) {
			return;
		}
		// Matches either the 1003 request code used when starting GeoActivity or a 1003 result
		// code.
		if (requestCode == 1003 || resultCode == 1003) {
			/** 新增地址返回后进入这里 */
			if (flag.equals("shopCart")) {
				String detail = data.getStringExtra("addDetail");
				LogUtil.i("requestResult", "detail" + detail);
				String id = data.getStringExtra("addressId");
				// In shopping-cart mode the new address is handed to a freshly started
				// HomeActivity instead of being returned, and this screen closes.
				Intent intent = new Intent(AddressListActivity.this,
						HomeActivity.class);
				intent.putExtra("flag", "addrList");
				intent.putExtra("flag", true);
				intent.putExtra("isNewAddress", true);
				intent.putExtra("addDetail", detail);
				intent.putExtra("addressId", id);
				startActivity(intent);
				this.finish();
			} else if (flag.equals("jiesuan")) {
				String detail = data.getStringExtra("addDetail");
				String id = data.getStringExtra("addressId");
				LogUtil.e("requestResult", "addLis" + id);
				// In checkout mode the new address goes back to the caller as result 20003 with
				// isNewAddress true. The class named in this intent is not used to start anything.
				Intent intent = new Intent(this, JieSuanActivity.class);
				intent.putExtra("isNewAddress", true);
				intent.putExtra("addressId", id);
				intent.putExtra("addDetail", detail);
				setResult(20003, intent);
				this.finish();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no user id no address request can be made, so the screen hands over to HomeActivity
		// and returns before building the progress dialog or loading.
		if (Constant.userId == null || Constant.userId.length() == 0) {
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		MyCustomProgress mP = new MyCustomProgress();
		mD = mP.getBuild(this, "正在加载数据");
		// Clears and reloads from the first page, as a refresh does, so rows from the previous
		// visit are not shown twice. This runs on every return to the front, including after
		// GeoActivity.
		onRefresh();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event finishes; repeats from holding the key go to the default
		// handling. This path sets no result, unlike the on-screen back control.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onResume calls onRefresh, which sets the counter to 1 again before the first request.
		pageSize = 1;
		allList = new ArrayList<AddressBean>();
		flag = getIntent().getStringExtra("flag");
		if (flag == null || flag.length() == 0) {
			finish();
		}
		setContentView(R.layout.activity_address_list);
		LinearLayout addressAc_back = (LinearLayout) findViewById(R.id.addressAc_back);
		addressAc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogUtil.i("requestResult", "finish");
				// In checkout mode the control returns 20003 with isNewAddress false and an empty
				// detail and id, which marks that nothing was chosen. In other modes it returns
				// 10020 with no data.
				if (flag.equals("jiesuan")) {
					Intent intent = new Intent();
					intent.putExtra("isNewAddress", false);
					intent.putExtra("addDetail", "");
					intent.putExtra("addressId", "");
					setResult(20003, intent);
					AddressListActivity.this.finish();
				} else {
					setResult(10020);
					AddressListActivity.this.finish();
				}
			}
		});
		LinearLayout address_madeAddress = (LinearLayout) findViewById(R.id.address_madeAddress);
		address_madeAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AddressListActivity.this,
						GeoActivity.class);
				// 1003 is the request code onActivityResult checks to forward the new address.
				startActivityForResult(intent, 1003);
			}
		});
		addressAc_lv = (XListView) findViewById(R.id.addressAc_lv);
		adapter = new AddressAdapter(allList, this);
		addressAc_lv.setAdapter(adapter);
		addressAc_lv.setPullLoadEnable(true);
		addressAc_lv.setPullRefreshEnable(true);
		addressAc_lv.setXListViewListener(this);

		// The code treats position 1 as allList index 0, so both dialogs below subtract 1 from
		// position.
		addressAc_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Checkout mode confirms and then returns the tapped address; any other mode
				// confirms a deletion.
				if (flag.equals("jiesuan")) {
					final AlertDialog build = new AlertDialog.Builder(
							AddressListActivity.this).create();
					// Not cancelable, so only its two buttons close it.
					build.setCancelable(false);
					build.show();
					Window window = build.getWindow();
					window.setContentView(R.layout.alertdialog);
					TextView alertDialog_title = (TextView) window
							.findViewById(R.id.alertDialog_title);
					TextView alertDialog_msg = (TextView) window
							.findViewById(R.id.alertDialog_msg);
					alertDialog_title.setText("温馨提示");
					alertDialog_msg.setText("是否设置为收货地址？");
					TextView alertDialog_cancle = (TextView) window
							.findViewById(R.id.alertDialog_cancle);
					TextView alertDialog_sumbit = (TextView) window
							.findViewById(R.id.alertDialog_sumbit);
					alertDialog_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							build.cancel();
						}
					});
					alertDialog_sumbit.setText("确定");
					alertDialog_sumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							build.cancel();
							Intent intent = new Intent(AddressListActivity.this,
									JieSuanActivity.class);
							intent.putExtra("flag", true);
							intent.putExtra("isNewAddress", false);
							// allList is read when the button is pressed, using the position
							// captured at the tap.
							intent.putExtra("addDetail",
									allList.get(position - 1).getDetail());
							intent.putExtra("addressId",
									allList.get(position - 1).getAddressId());
							setResult(20003, intent);
							AddressListActivity.this.finish();
						}

					});
				} else {
					final AlertDialog build = new AlertDialog.Builder(
							AddressListActivity.this).create();
					build.setCancelable(false);
					build.show();
					Window window = build.getWindow();
					window.setContentView(R.layout.del_address_alertdialog);
					TextView alertDialog_title = (TextView) window
							.findViewById(R.id.del_alertDialog_title);
					TextView alertDialog_msg = (TextView) window
							.findViewById(R.id.del_alertDialog_msg);
					alertDialog_title.setText("温馨提示");
					alertDialog_msg.setText("确定删除？");
					TextView alertDialog_cancle = (TextView) window
							.findViewById(R.id.del_alertDialog_cancle);
					TextView alertDialog_sumbit = (TextView) window
							.findViewById(R.id.del_alertDialog_sumbit);
					alertDialog_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							build.cancel();
						}
					});
					alertDialog_sumbit.setText("确定");
					alertDialog_sumbit.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							build.cancel();
							// A new progress dialog replaces mD, so the delete branches of the
							// handler cancel this one.
							MyCustomProgress mP = new MyCustomProgress();
							mD = mP.getBuild(AddressListActivity.this, "正在加载数据");
							// For example, tapping position 3 deletes allList.get(2).
							delAddress(position - 1);
						}

					});
				}
			}
		});
	}

	@Override
	public void onRefresh() {
		// Resets to page one and empties the list before requesting, so the page-1 reply is
		// appended to an empty list.
		itemPostion = 0;
		pageSize = 1;
		allList.clear();
		adapter.notifyDataSetChanged();
		getData();
	}

	@Override
	public void onLoadMore() {
		// For example, with 10 rows loaded, itemPostion becomes 9 and page 2 is requested.
		itemPostion = allList.size() - 1;
		pageSize++;
		getData();
	}

	private void onLoad() {
		// Both animations are stopped because the same handler branches serve replies to refreshes
		// and to load-mores.
		addressAc_lv.stopRefresh();
		addressAc_lv.stopLoadMore();
		addressAc_lv.setRefreshTime("刚刚");
	}

	/** 删除地址 */
	private void delAddress(final int position) {
		// The address is taken here, on the main thread, before a reload can change allList.
		final AddressBean address = allList.get(position);
		// Sends only the user id and the address id. Reply code "0" means success; any other code
		// shows the server's getResult() text.
		new Thread() {
			public void run() {
				String path = Constant.delAddress;
				String[] key = { "userId", "addressId" };
				String[] value = { Constant.userId,
						address.getAddressId() };
				GetDataFromNet web = new GetDataFromNet();
				String result = web.GetJson(path, key, value);
				// A null or empty reply, a null parse result and any exception while parsing all
				// lead to the same generic failure text.
				if (result == null || result.length() == 0) {
					Message msg = Message.obtain();
					msg.what = delError;
					msg.obj = "删除失败，请稍后重试";
					handler.sendMessage(msg);
					return;
				}
				try {
					LoginBean data = JSON
							.parseObject(result, LoginBean.class);
					if (data != null) {
						if (data.getCode().equals("0")) {
							Message msg = Message.obtain();
							msg.what = delSuccess;
							// The address travels back to the handler, which removes it on the
							// main thread.
							msg.obj = address;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = delError;
							msg.obj = data.getResult();
							handler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = delError;
						msg.obj = "删除失败，请稍后重试";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = delError;
					msg.obj = "删除失败，请稍后重试";
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/** 获取数据 */
	private void getData() {
		// The worker reads pageSize when it runs, so it sends the value onRefresh or onLoadMore
		// has just set.
		new Thread() {
			public void run() {
				String path = Constant.getAddressArray;
				String[] key = { "userId", "pageSize" };
				String[] value = { Constant.userId, pageSize + "" };
				GetDataFromNet web = new GetDataFromNet();
				String result = web.GetJson(path, key, value);
				if (result == null || result.length() == 0) {
					Message msg = Message.obtain();
					msg.what = AddError;
					msg.obj = "获取数据失败，请稍后重试";
					handler.sendMessage(msg);
					return;
				}
				try {
					AddressFBean data = JSON.parseObject(result,
							AddressFBean.class);
					if (data != null) {
						// Code "0" passes the whole parsed bean to the handler, which appends its
						// getResult() list; other codes forward getErrMsg() as the alert text.
						if (data.getCode().equals("0")) {
							Message msg = Message.obtain();
							msg.what = addSuccess;
							msg.obj = data;
							handler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = AddError;
							msg.obj = data.getErrMsg();
							handler.sendMessage(msg);
						}
					} else {
						Message msg = Message.obtain();
						msg.what = AddError;
						msg.obj = "获取数据失败，请稍后重试";
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = AddError;
					msg.obj = "获取数据失败，请稍后重试";
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
}
