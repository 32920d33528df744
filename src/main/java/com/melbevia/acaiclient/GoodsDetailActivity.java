/*
 * Shows one product's details from the Intent extras that started it and lets the user pick a
 * quantity. From there the product can be added to the server-side cart, bought at once through
 * the checkout screen, or ordered through a confirmation dialog. Each network call runs on a plain
 * background thread and posts a Message to a main-thread Handler: handler takes the detail fetch
 * and cart insert, and orhandler takes order placement. The shared progress dialog mD is created
 * before each request and cancelled by the handler case that answers it. Login state is read from
 * Constant.userId, and an empty id sends the user to LoginActivity.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.v210.image.utils.ImageOptions;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.NewGoodsDetailF;
import com.melbevia.acaiclient.bean.ShopCart;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 商品详情界面
 */
public class GoodsDetailActivity extends Activity {
	/**
	 * Single progress dialog shared by every request; each new request replaces it, so handlers
	 * only ever cancel the most recently created one.
	 */
	private AlertDialog mD;
	private TextView goodsDetail_tv_num;
	private TextView goodsDetails_tv_insertShopCart;
	private ImageView goodsDetails_iv_shopcart;
	/**
	 * Message codes: SUCCESS, FAIL and the two INSERT_SHOPCART codes are handled by handler, and
	 * OrderSucess/OrderFail by orhandler, so values only need to be distinct within the handler
	 * that receives them.
	 */
	private static final int SUCCESS = 10001;
	private static final int FAIL = 10002;
	private static final int INSERT_SHOPCART_SUCCESS = 10003;// 加入购物车成功
	private static final int INSERT_SHOPCART_Fail = 10004;// 加入购物车失败
	private static final int OrderSucess = 1001;
	private static final int OrderFail = 1002;
	/**
	 * Minimum purchase quantity as a string from the Intent; it is run through Integer.parseInt at
	 * every cart and purchase check, so it must hold an integer.
	 */
	private String leastWeight;
	private String goodsName;
	private String goodsImgUrl;
	private ImageView goodsDetail_img;
	private String goodsId;
	private String contactNum;
	private String shopName;
	private String suppliers;
	/**
	 * "0" means the base price applies; any other value switches the cart, direct purchase and
	 * order paths to recommendPrice.
	 */
	private String isRecommend;
	private String recommendPrice;
	private String price;
	// 下单留言
	private EditText alertDialog_msg;
	// 商品评论相关
	private LinearLayout goodsDetail_evaluation_ll;
	private TextView goodsDetail_evaluation_userName_tv;
	private TextView goodsDetail_evaluation_date_tv;
	private TextView goodsDetail_evaluation_content_tv;
	// 商品做法
	private LinearLayout goodsDetail_cookMethod_ll;
	private TextView goodsDetail_cookMethod_title_tv;
	private TextView goodsDetail_cookMethod_content_tv;
	private TextView goodsDetail_cookMethod_more_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		goodsDetail_img = (ImageView) findViewById(R.id.goodsDetail_img);
		MyCustomProgress mP = new MyCustomProgress();
		// This progress dialog covers the detail fetch started at the end of onCreate and is
		// cancelled in the SUCCESS or FAIL case of handler.
		mD = mP.getBuild(GoodsDetailActivity.this, "正在加载数据");
		TextView goodsDetails_tv_pay = (TextView) findViewById(R.id.goodsDetails_tv_pay);
		goodsDetails_iv_shopcart = (ImageView) findViewById(R.id.goodsDetails_iv_shopcart);
		goodsDetails_iv_shopcart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A logged-in user goes to HomeActivity with the goodsDetailAc flag set to true;
				// anyone else is sent to login first.
				if (Constant.userId.length() != 0) {
					Intent intent = new Intent(GoodsDetailActivity.this,
							HomeActivity.class);
					intent.putExtra("goodsDetailAc", true);
					startActivity(intent);
				} else {
					Intent intent = new Intent(GoodsDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				}
			}
		});
		goodsDetails_tv_insertShopCart = (TextView) findViewById(R.id.goodsDetails_tv_insertShopCart);
		goodsDetails_tv_insertShopCart.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// goodsDetail_tv_num is assigned further down in onCreate, before any click can be
				// delivered, so the counter view is present by the time this runs.
				if (goodsDetail_tv_num != null) {
					// 判断加入购物车的数量是否大于起售数量
					int num = Integer.parseInt(goodsDetail_tv_num.getText()
							.toString().trim());
					// Example: a count of 3 against leastWeight "5" shows the toast and sends
					// nothing; a count of 5 or more goes on to the login check.
					if (num < Integer.parseInt(leastWeight)) {
						Toast.makeText(GoodsDetailActivity.this,
								"购买数量" + num + "小于起售数量" + leastWeight + "，请修改后添加购物车",
								Toast.LENGTH_SHORT).show();
					} else {
						if (Constant.userId.length() != 0) {
							// Replaces mD with a fresh progress dialog, which the INSERT_SHOPCART
							// case of handler cancels when insertShopCart reports back.
							MyCustomProgress mP = new MyCustomProgress();
							mD = mP.getBuild(GoodsDetailActivity.this, "努力添加中");
							insertShopCart();
						} else {
							Intent intent = new Intent(GoodsDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});
		goodsDetail_tv_num = (TextView) findViewById(R.id.goodsDetail_tv_num);
		TextView goodsDetail_tv_add = (TextView) findViewById(R.id.goodsDetail_tv_add);
		TextView goodsDetail_tv_subtract = (TextView) findViewById(R.id.goodsDetail_tv_subtract);
		// 减号事件
		goodsDetail_tv_subtract.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The count never drops below 1: at "1" the click does nothing, while at "4" it
				// becomes "3".
				if (Integer.parseInt(goodsDetail_tv_num.getText().toString()
						.trim()) > 1) {
					goodsDetail_tv_num.setText(""
							+ (Integer.parseInt(goodsDetail_tv_num.getText()
									.toString().trim()) - 1));
				}
			}
		});
		// 加号事件
		goodsDetail_tv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The plus button has no upper bound; the count is only checked against
				// leastWeight when it is used.
				goodsDetail_tv_num.setText(""
						+ (Integer.parseInt(goodsDetail_tv_num.getText()
								.toString().trim()) + 1));
			}
		});
		// 返回按钮
		LinearLayout goodsDetails_back = (LinearLayout) findViewById(R.id.goodsDetails_back);
		goodsDetails_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// 获取从详情界面传入的商品数据
		Intent intent = getIntent();
		// The listeners above read these fields only when clicked, so filling them after the
		// listeners are set is fine.
		goodsId = intent.getStringExtra("goodsId");
		contactNum = intent.getStringExtra("contactNum");
		shopName = intent.getStringExtra("shopName");
		goodsName = intent.getStringExtra("goodsName");
		goodsImgUrl = intent.getStringExtra("goodsImgUrl");
		suppliers = intent.getStringExtra("suppliers");
		isRecommend = intent.getStringExtra("isRecommend");
		recommendPrice = intent.getStringExtra("recommendPrice");
		price = intent.getStringExtra("price");
		// These two extras are read but their values are not kept.
		intent.getStringExtra("cjl");
		intent.getStringExtra("deliverDate");
		String grade = intent.getStringExtra("grade");
		String productPlace = intent.getStringExtra("productPlace");
		String goodsDes = intent.getStringExtra("goodsDes");
		leastWeight = intent.getStringExtra("leastWeight");
		// Declared final so the purchase listener below can capture it.
		final String salesType = intent.getStringExtra("salesType");
		// 购买点击事件
		goodsDetails_tv_pay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 订单必须大于起售数量，不能小于起售数量
				if (goodsDetail_tv_num != null) {
					// 判断购买数量是否大于起售数量
					int num = Integer.parseInt(goodsDetail_tv_num.getText()
							.toString().trim());
					if (num < Integer.parseInt(leastWeight)) {
						Toast.makeText(GoodsDetailActivity.this,
								"购买数量" + num + "小于起售数量" + leastWeight,
								Toast.LENGTH_SHORT).show();
					} else {
						// 必须是在早晨六点之后到来天晚上九点之前才能下订单
						Calendar instance = Calendar.getInstance();
						int nowHour = instance.get(Calendar.HOUR_OF_DAY);
						// Ordering is allowed while HOUR_OF_DAY is 6 through 21 inclusive: 21:45
						// gives 21 and passes, 22:00 gives 22 and is blocked, and 5:59 gives 5 and
						// is blocked.
						if (nowHour > 21 || nowHour < 6) {
							Toast.makeText(GoodsDetailActivity.this,
									"请勿在早晨六点之前或晚上九点之后下单",
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 当前登录状态为登录才能下订单
						if (Constant.userId.length() != 0) {
							// 直接购买时先清空集合内的数据，再将想下单的goods存入集合中
							HomeActivity.byGoodsList.clear();
							ShopCart sc = new ShopCart();
							sc.setGoodsId(goodsId);
							sc.setGoodsName(goodsName);
							sc.setImgUrl(goodsImgUrl);
							sc.setPurchaseQuantity(num + "");
							String nowPrice;
							// Same price rule as the cart and order paths: base price when
							// isRecommend is 0, otherwise the recommended price.
							if (Integer.parseInt(isRecommend) == 0) {
								nowPrice = price;
							} else {
								nowPrice = recommendPrice;
							}
							sc.setSalesType(salesType+"");
							sc.setPrice(nowPrice);
							HomeActivity.byGoodsList.add(sc);
							Intent intent = new Intent(GoodsDetailActivity.this,
									JieSuanActivity.class);
							startActivity(intent);
						} else {
							Intent intent = new Intent(GoodsDetailActivity.this,
									LoginActivity.class);
							startActivity(intent);
						}
					}
				}
			}
		});

		TextView goodsDetail_tv_unit = (TextView) findViewById(R.id.goodsDetail_tv_unit);
		// salesType is parsed again at every unit lookup below, so it must be an integer string
		// for the screen to build.
		goodsDetail_tv_unit.setText("" + getUnit(Integer.parseInt(salesType)));
		String salesVolume = intent.getStringExtra("salesVolume");
		// 1、店铺信息，电话
		TextView goodsDetails_tv_shopName = (TextView) findViewById(R.id.goodsDetails_tv_shopName);
		goodsDetails_tv_shopName.setText(shopName + "");
		TextView goodsDetails_tv_shopPhoneNum = (TextView) findViewById(R.id.goodsDetails_tv_shopPhoneNum);
		goodsDetails_tv_shopPhoneNum.setText(contactNum + "");
		// 2、供应商
		TextView goodsDetails_tv_suppliers = (TextView) findViewById(R.id.goodsDetails_tv_suppliers);
		goodsDetails_tv_suppliers.setText(suppliers);
		// 3、商品名
		TextView goodsDetails_tv_goodsName = (TextView) findViewById(R.id.goodsDetails_tv_goodsName);
		goodsDetails_tv_goodsName.setText(goodsName);
		// 4.商品售价、推荐价格 ，起售数量 ，配送日期
		TextView goodsDetails_tv_price = (TextView) findViewById(R.id.goodsDetails_tv_price);
		TextView goodsDetails_tv_recommendPrice = (TextView) findViewById(R.id.goodsDetails_tv_recommendPrice);
		// The base price is always shown; the recommended price view gets a value only when
		// isRecommend is not 0, and is otherwise set to a single space.
		if (Integer.parseInt(isRecommend) == 0) {
			goodsDetails_tv_price.setText(price + " "
					+ getUnitPrice(Integer.parseInt(salesType)));
			goodsDetails_tv_recommendPrice.setText(" ");
		} else {
			goodsDetails_tv_price.setText(price + " "
					+ getUnitPrice(Integer.parseInt(salesType)));
			goodsDetails_tv_recommendPrice.setText(recommendPrice + " "
					+ getUnitPrice(Integer.parseInt(salesType)));
		}
		TextView goodsDetails_tv_leastWeaght = (TextView) findViewById(R.id.goodsDetails_tv_leastWeaght);
		goodsDetails_tv_leastWeaght.setText(leastWeight + " "
				+ getUnit(Integer.parseInt(salesType)));
		TextView goodsDetails_tv_deliverDate = (TextView) findViewById(R.id.goodsDetails_tv_deliverDate);
		// The delivery date shown is today's date on the device, with a two-digit year, not a
		// value from the Intent.
		SimpleDateFormat df = new SimpleDateFormat("yy/MM/dd");
		String time = df.format(new Date());
		goodsDetails_tv_deliverDate.setText(time);
		// 5、商品信息 等级，产地，月供应量，商品简介
		TextView goodsDetails_tv_grade = (TextView) findViewById(R.id.goodsDetails_tv_grade);
		// Grade 0 maps to the first label and every other value maps to the second.
		goodsDetails_tv_grade.setText(getStrGrade(Integer.parseInt(grade)));
		TextView goodsDetails_tv_productPlace = (TextView) findViewById(R.id.goodsDetails_tv_productPlace);
		goodsDetails_tv_productPlace.setText(productPlace);
		TextView goodsDetails_tv_saleVolume = (TextView) findViewById(R.id.goodsDetails_tv_saleVolume);
		// Volumes above 10000 are replaced by fixed text; exactly 10000 or less shows the number
		// itself, and parseDouble also accepts decimal strings.
		if (Double.parseDouble(salesVolume) > 10000) {
			goodsDetails_tv_saleVolume.setText("大于一万" + " "
					+ getUnit(Integer.parseInt(salesType)));
		} else {
			goodsDetails_tv_saleVolume.setText(salesVolume + " "
					+ getUnit(Integer.parseInt(salesType)));

		}
		TextView goodsDetails_tv_goodsDes = (TextView) findViewById(R.id.goodsDetails_tv_goodsDes);
		goodsDetails_tv_goodsDes.setText(goodsDes);

		// 商品评论
		goodsDetail_evaluation_ll = (LinearLayout) findViewById(R.id.goodsDetail_evaluation_ll);
		goodsDetail_evaluation_userName_tv = (TextView) findViewById(R.id.goodsDetail_evaluation_userName_tv);
		goodsDetail_evaluation_date_tv = (TextView) findViewById(R.id.goodsDetail_evaluation_date_tv);
		goodsDetail_evaluation_content_tv = (TextView) findViewById(R.id.goodsDetail_evaluation_content_tv);
		TextView goodsDetail_evaluation_more_tv = (TextView) findViewById(R.id.goodsDetail_evaluation_more_tv);
		// Opens the full evaluation list for this product, keyed by the same goodsId used for the
		// detail fetch.
		goodsDetail_evaluation_more_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(GoodsDetailActivity.this, EvaluationListActivity.class);
				intent.putExtra("goodsId", goodsId);
				startActivity(intent);
			}
		});
		// 烹饪做法
		goodsDetail_cookMethod_ll = (LinearLayout) findViewById(R.id.goodsDetail_cookMethod_ll);
		goodsDetail_cookMethod_title_tv = (TextView) findViewById(R.id.goodsDetail_cookMethod_title_tv);
		goodsDetail_cookMethod_content_tv = (TextView) findViewById(R.id.goodsDetail_cookMethod_content_tv);
		goodsDetail_cookMethod_more_tv = (TextView) findViewById(R.id.goodsDetail_cookMethod_more_tv);
		goodsDetail_cookMethod_more_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			}
		});
		// 网络请求更新评论、做法和图片
		getData(goodsId);

	}

	/**
	 * 下订单确认窗口
	 */
	private void madeOrder(final String address, String goodsNum,
			final boolean isNewAddress, final String addressId) {
		// The dialog is not cancelable, so it only closes through the cancel button, the submit
		// button or the keyboard's done action.
		final AlertDialog build = new AlertDialog.Builder(this).create();
		build.setCancelable(false);
		build.setView(View.inflate(GoodsDetailActivity.this,
				R.layout.buy_goodsdetail_alertdialog, null));
		build.show();
		// Views below are looked up through the window, so they come from the layout set by
		// setContentView after show.
		Window window = build.getWindow();
		// 设置窗口的内容页面
		window.setContentView(R.layout.buy_goodsdetail_alertdialog);

		TextView alertDialog_title = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_title);
		alertDialog_title.setText("购买商品详情");
		final TextView alertDialog_goodsName = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_goodsName);
		alertDialog_goodsName.setText("商品名：" + goodsName);
		TextView alertDialog_address = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_address);
		alertDialog_address.setText(address);
		final TextView alertDialog_goodsNum = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_goodsNum);
		final TextView alertDialog_goodsPrice = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_goodsPrice);
		alertDialog_goodsNum.setText("数量：" + goodsNum);
		// A plain string comparison, so the base price is shown only when isRecommend is exactly
		// "0".
		if (isRecommend.equals("0")) {
			alertDialog_goodsPrice.setText("价格：" + price);
		} else {
			alertDialog_goodsPrice.setText("价格：" + recommendPrice);

		}
		// Kept in a field because the worker thread in sendNewOrder reads the note text from it
		// after this dialog has closed.
		alertDialog_msg = (EditText) window
				.findViewById(R.id.buyGoods_alertDialog_msg);
		// 为留言的edittext添加监听事件
		alertDialog_msg
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView arg0, int arg1,
							KeyEvent arg2) {
						// The keyboard's done action works like the submit button: it hides the
						// keyboard, closes the dialog and sends the order.
						if (arg1 == EditorInfo.IME_ACTION_DONE) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							// 强制隐藏键盘
							if (imm.isActive() && getCurrentFocus() != null) {
								if (getCurrentFocus().getWindowToken() != null) {
									imm.hideSoftInputFromWindow(
											getCurrentFocus().getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
							}
							build.cancel();
							sendNewOrder(goodsName, isNewAddress, address,
									addressId);
						}
						// Returns true for every editor action, so all of them count as handled,
						// not only the done action.
						return true;
					}
				});

		TextView alertDialog_cancle = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_cancle);
		TextView alertDialog_sumbit = (TextView) window
				.findViewById(R.id.buyGoods_alertDialog_sumbit);
		alertDialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				build.cancel();
			}
		});
		alertDialog_sumbit.setText("确定");
		alertDialog_sumbit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog is closed before sending; the EditText in alertDialog_msg keeps its
				// text, so the note can still be read afterwards.
				build.cancel();
				sendNewOrder(goodsName, isNewAddress, address, addressId);

			}
		});
	}

	/**
	 * Runs the request on a new thread. The count and price are read at run time, and the outcome
	 * is posted to handler with the server's result text, which handler shows as a toast. Any
	 * exception, such as a null response or a parse failure, becomes a failure message with fixed
	 * text.
	 */
	protected void insertShopCart() {
		new Thread() {
			public void run() {
				String nowPrice;
				if (Integer.parseInt(isRecommend) == 0) {
					nowPrice = price;
				} else {
					nowPrice = recommendPrice;
				}
				String purchaseQuantity = goodsDetail_tv_num.getText()
						.toString().trim();
				// key and value are parallel arrays: each parameter name sits at the same index as
				// its value, so both must be changed together.
				String[] key = new String[] { "userId", "goodsName", "goodsId",
						"purchaseQuantity", "price" };
				String[] value = new String[] { Constant.userId, goodsName,
						goodsId, purchaseQuantity, nowPrice };
				String url1 = Constant.insertShopCart;
				String json = new GetDataFromNet().GetJson(url1, key, value);
				try {
					LoginBean bean = JSONObject.parseObject(json,
							LoginBean.class);
					// A code of "0" is the only success case; any other code is reported as a
					// failure using the server's own result text.
					if (bean.getCode().equals("0")) {
						Message m = Message.obtain();
						m.what = INSERT_SHOPCART_SUCCESS;
						m.obj = bean.getResult();
						handler.sendMessage(m);
					} else {
						Message m = Message.obtain();
						m.what = INSERT_SHOPCART_Fail;
						m.obj = bean.getResult();
						handler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = Message.obtain();
					m.what = INSERT_SHOPCART_Fail;
					m.obj = "添加失败";
					handler.sendMessage(m);
				}
			}

		}.start();

	}

	/**
	 * Fetches the full detail bean for goodsId. On code "0" the whole bean travels in the message
	 * to handler; any other code or exception posts FAIL with no object.
	 */
	private void getData(final String goodsId) {
		new Thread() {
			public void run() {
				// 根据goodsId获取商品详情
				String url = Constant.getGoodsDetails;
				String[] key = new String[] { "goodsId" };
				String[] value = new String[] { goodsId };
				String jsonString = new GetDataFromNet().GetJson(url, key,
						value);
				try {
					NewGoodsDetailF bean = JSON.parseObject(jsonString,
							NewGoodsDetailF.class);
					if (bean.getCode().equals("0")) {
						Message m = Message.obtain();
						m.what = SUCCESS;
						m.obj = bean;
						handler.sendMessage(m);
					} else {
						Message m = Message.obtain();
						m.what = FAIL;
						handler.sendMessage(m);
					}
				} catch (Exception e) {
					Message m = Message.obtain();
					m.what = FAIL;
					handler.sendMessage(m);
				}
			}
		}.start();
	}


	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs on that thread and can touch views posted from the worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SUCCESS:
				if (mD != null) {
					mD.cancel();
				}
				NewGoodsDetailF bean = (NewGoodsDetailF) msg.obj;
				// A null or empty cook method hides the whole section; otherwise the same
				// cook-method string fills both the title and the content views.
				if (bean.getResult().getCookMethod() == null
						|| bean.getResult().getCookMethod().length() == 0) {
					goodsDetail_cookMethod_ll.setVisibility(View.GONE);
				} else {
					goodsDetail_cookMethod_title_tv.setText(bean.getResult()
							.getCookMethod());
					goodsDetail_cookMethod_content_tv.setText(bean.getResult()
							.getCookMethod());
				}
				// The evaluation section is hidden when the value is null, empty, or a single
				// space; otherwise that one string fills the user, date and content views.
				if (bean.getResult().getLastEvaluation() == null || bean.getResult().getLastEvaluation()
						.equals(" ") || bean.getResult().getLastEvaluation().length() == 0) {
					goodsDetail_evaluation_ll.setVisibility(View.GONE);
				} else {
					goodsDetail_evaluation_userName_tv.setText(bean.getResult()
							.getLastEvaluation());
					goodsDetail_evaluation_date_tv.setText(bean.getResult()
							.getLastEvaluation());
					goodsDetail_evaluation_content_tv.setText(bean.getResult()
							.getLastEvaluation());
				}
				// 3.更新图片
				if (!ImageLoader.getInstance().isInited()) {
					ImageLoaderConfiguration con = ImageLoaderConfiguration
							.createDefault(GoodsDetailActivity.this);
					ImageLoader.getInstance().init(con);
				}
				// The image URL comes from the Intent extra, not from the fetched bean.
				ImageLoader.getInstance().displayImage(
						goodsImgUrl,
						goodsDetail_img,
						ImageOptions.getList(),
						new ImageLoadingListener() {

							@Override
							public void onLoadingStarted(String imageUri,
									View view) {

							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {

							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {

							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {

							}
						});

				break;
			case FAIL:
				if (mD != null) {
					mD.cancel();
				}
				Toast.makeText(GoodsDetailActivity.this, "获取数据出错，请稍后重试",
						Toast.LENGTH_SHORT).show();
				break;
			case INSERT_SHOPCART_SUCCESS:
				// Checked with isShowing so that a dialog already closed elsewhere is not
				// cancelled twice.
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				String ms = (String) msg.obj;
				Toast.makeText(GoodsDetailActivity.this, ms, Toast.LENGTH_SHORT)
						.show();

				break;
			case INSERT_SHOPCART_Fail:
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				String mss = (String) msg.obj;
				Toast.makeText(GoodsDetailActivity.this, mss, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		if (mD != null || mD.isShowing()) {
			// Cancels the last progress dialog and clears the reference before the activity is
			// torn down.
			mD.cancel();
			mD = null;
		}
		super.onDestroy();
	}

	/**
	 * salesType values 0 through 5 each select their own per-unit price suffix, and any other
	 * value, including negatives, falls through to the last one. Example: 3 gives the fourth
	 * suffix.
	 */
	private String getUnitPrice(int i) {
		return (i == 0) ? "元/斤"
				: (i == 1) ? "元/个" : (i == 2) ? "元/袋"
						: (i == 3) ? "元/瓶" : (i == 4) ? "元/箱" : (i == 5) ? "元/条"
								: "元/盒";

	}

	/**
	 * Uses the same index order as getUnitPrice, so a salesType gives matching unit and price
	 * suffixes.
	 */
	private String getUnit(int i) {
		return (i == 0) ? "斤"
				: (i == 1) ? "个" : (i == 2) ? "袋"
						: (i == 3) ? "瓶" : (i == 4) ? "箱" : (i == 5) ? "条" : "盒";

	}

	/**
	 * Only 0 gets the first grade label.
	 */
	private String getStrGrade(int i) {
		return (i == 0) ? "优质" : "一般";
	}

	// 下单返回码如果是0，那么下单成功，如果不是就失败
	private void sendNewOrder(String goodsNum, final boolean isNewAddress,
			String address, final String addressId) {
		// The new progress dialog replaces mD and is cancelled by orhandler. The thread sends the
		// current quantity and the dialog note along with the price chosen by isRecommend.
		mD = new MyCustomProgress().getBuild(GoodsDetailActivity.this, "正在下单");
		new Thread() {
			public void run() {
				String goodsPrice;
				// Uses the same exact "0" string test as madeOrder, so the price sent matches the
				// one shown in the confirmation dialog.
				if (isRecommend.equals("0")) {
					goodsPrice = price;
				} else {
					goodsPrice = recommendPrice;
				}
				String url = Constant.madeOrderByGoodsId;
				String[] key;
				String[] value;
				if (isNewAddress) {
					key = new String[] { "userId", "addressId", "goodsId",
							"goodsPrice", "count", "mark" };
					value = new String[] { Constant.userId, addressId,
							goodsId, goodsPrice,
							goodsDetail_tv_num.getText().toString().trim(),
							alertDialog_msg.getText().toString().trim() };
				} else {
					key = new String[] { "userId", "addressId", "goodsId",
							"goodsPrice", "count", "mark" };
					value = new String[] { Constant.userId, addressId,
							goodsId, goodsPrice,
							goodsDetail_tv_num.getText().toString().trim(),
							alertDialog_msg.getText().toString().trim() };
				}
				try {
					String json = new GetDataFromNet().GetJson(url, key, value);
					// A null or empty response, a null bean, or any exception all post OrderFail
					// with the same fixed text; only a parsed bean with a code other than "0"
					// posts the server's own result text.
					if (json != null && json.length() != 0) {
						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						if (bean != null) {
							if (bean.getCode().equals("0")) {
								Message m = Message.obtain();
								m.what = OrderSucess;
								orhandler.sendMessage(m);
							} else {
								Message m = Message.obtain();
								m.what = OrderFail;
								m.obj = bean.getResult();
								orhandler.sendMessage(m);
							}
						} else {
							Message m = Message.obtain();
							m.what = OrderFail;
							m.obj = "下单失败，请稍后尝试再次下单";
							orhandler.sendMessage(m);
						}
					} else {
						Message m = Message.obtain();
						m.what = OrderFail;
						m.obj = "下单失败，请稍后尝试再次下单";
						orhandler.sendMessage(m);
					}

				} catch (Exception e) {
					Message m = Message.obtain();
					m.what = OrderFail;
					m.obj = "下单失败，请稍后尝试再次下单";
					orhandler.sendMessage(m);
				}
			}
		}.start();
	}

	/**
	 * Reports the order result in a modal dialog through MyAlertDialog rather than a toast. Like
	 * handler, it is bound to the main thread because the field is initialised there.
	 */
	private Handler orhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OrderSucess:
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				// On success no result text is passed back; the message shown is fixed text.
				MyAlertDialog.createDialogShow(GoodsDetailActivity.this, "订单生成成功，请等待商家接单");
				break;
			case OrderFail:
				if (mD != null && mD.isShowing()) {
					mD.cancel();
				}
				String s = (String) msg.obj;
				MyAlertDialog.createDialogShow(GoodsDetailActivity.this, s);
				break;

			default:
				break;
			}
		}
	};
}
