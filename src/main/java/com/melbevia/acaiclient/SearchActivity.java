/*
 * Collects a search keyword, lets the user choose between goods and shops and set filters, and
 * then opens the matching result screen. The spinner sets selectItem and swaps the visible filter
 * panel. The radio buttons only store codes in int fields, and nothing is sent until a search
 * starts. A search starts from the keyboard's search action or from the search button, and both
 * paths refuse a blank trimmed keyword. Shop searches start SearShopActivity with the three shop
 * filters, and goods searches start SearchGoodsActivity with goodsTypeId. Every filter goes into
 * the Intent as a string, made by appending "" to the int.
 */
package com.melbevia.acaiclient;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melbevia.acaiclient.adapter.SpinnerAdapter;
import com.melbevia.acaiclient.constant.Constant;

public class SearchActivity extends Activity {
	// 定义店铺营业状态，配送方式，排序方式
	private int shopState;
	/**
	 * Codes set by the filter radio buttons and read only when a search is launched. The values
	 * they start with are the ones the first button of each group sets.
	 */
	private int distributionModeFlag;
	private int orderTypeString;
	/**
	 * Goods category, 0 to 8, one value per category button; 0 unless a category is tapped.
	 */
	private int goodsTypeId = 0;
	private int selectItem = 0; // 区分搜索店铺还是商品
	// 键盘输入框
	private TextView homeSearch_keyString;
	// linearLayout商品布局
	private LinearLayout homeSearch_goods;
	// 店铺布局
	private LinearLayout homeSearch_shop;
	// 商品分类及店铺筛选选项
	private RadioButton rG_goodsType_0, rG_goodsType_1, rG_goodsType_2,
			rG_goodsType_3, rG_goodsType_4, rG_goodsType_5, rG_goodsType_6,
			rG_goodsType_7, rG_goodsType_8, rG_isOpen1, rG_isOpen2, rG_isOpen0,
			rG_distri_Mode0, rG_distri_Mode1, rG_distri_Mode2,
			rG_OrderSaleVolum1, rG_OrderSaleVolum2;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		// 返回按钮
		LinearLayout SearchAc_back = (LinearLayout) findViewById(R.id.SearchAc_back);
		SearchAc_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SearchActivity.this.finish();
			}
		});
		// Defaults match rG_isOpen0, rG_distri_Mode0 and rG_OrderSaleVolum1, so a search with
		// untouched shop filters sends 1, 2 and 1.
		shopState = 1;
		distributionModeFlag = 2;
		orderTypeString = 1;
		homeSearch_keyString = (TextView) findViewById(R.id.homeSearch_keyString);
		// 软键盘搜索按钮的监听
		homeSearch_keyString.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the IME search action is handled; other editor actions return false
						// and keep their default behaviour.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Returning true on a blank keyword consumes the action, so the
							// keyboard stays open and only a toast is shown.
							if (homeSearch_keyString.getText().toString().trim()
									.length() == 0) {
								Toast.makeText(SearchActivity.this, "请输入搜索关键字",
										Toast.LENGTH_SHORT).show();
								return true;

							}
							// 隐藏软键盘
							InputMethodManager imm = (InputMethodManager) homeSearch_keyString
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// The keyboard is hidden through the window token of whichever view
							// has focus, before the next screen starts.
							imm.hideSoftInputFromWindow(
									getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// selectItem is 1 only after the spinner picks a position other than
							// 0; otherwise the goods search opens.
							if (selectItem == 1) {
								Intent intent = new Intent(SearchActivity.this,
										SearShopActivity.class);
								intent.putExtra("keyString",
										homeSearch_keyString.getText()
												.toString().trim());
								intent.putExtra("shopState", shopState + "");
								intent.putExtra("distributionModeFlag",
										distributionModeFlag + "");
								intent.putExtra("orderTypeString",
										orderTypeString + "");
								startActivity(intent);
							} else {
								Intent intent = new Intent(SearchActivity.this,
										SearchGoodsActivity.class);
								intent.putExtra("keyString",
										homeSearch_keyString.getText()
												.toString().trim());
								intent.putExtra("goodsTypeId",
										goodsTypeId + "");
								startActivity(intent);
							}

							// Returning true marks the search action as handled.
							return true;
						}
						return false;
					}
				});

		TextView homeSearch_tv_bt = (TextView) findViewById(R.id.homeSearch_tv_bt);
		Spinner homeSearch_spinner = (Spinner) findViewById(R.id.homeSearch_spinner);
		// 商品分类布局
		homeSearch_goods = (LinearLayout) findViewById(R.id.homeSearch_goods);
		// 店铺选项布局
		homeSearch_shop = (LinearLayout) findViewById(R.id.homeSearch_shop);

		// 商品分类选项
		rG_goodsType_0 = (RadioButton) findViewById(R.id.RG_goodsType_0);
		rG_goodsType_1 = (RadioButton) findViewById(R.id.RG_goodsType_1);
		rG_goodsType_2 = (RadioButton) findViewById(R.id.RG_goodsType_2);
		rG_goodsType_3 = (RadioButton) findViewById(R.id.RG_goodsType_3);
		rG_goodsType_4 = (RadioButton) findViewById(R.id.RG_goodsType_4);
		rG_goodsType_5 = (RadioButton) findViewById(R.id.RG_goodsType_5);
		rG_goodsType_6 = (RadioButton) findViewById(R.id.RG_goodsType_6);
		rG_goodsType_7 = (RadioButton) findViewById(R.id.RG_goodsType_7);
		rG_goodsType_8 = (RadioButton) findViewById(R.id.RG_goodsType_8);

		// 营业状态按钮
		rG_isOpen1 = (RadioButton) findViewById(R.id.RG_isOpen1);
		rG_isOpen2 = (RadioButton) findViewById(R.id.RG_isOpen2);
		rG_isOpen0 = (RadioButton) findViewById(R.id.RG_isOpen0);
		// 配送方式按钮
		rG_distri_Mode0 = (RadioButton) findViewById(R.id.RG_distri_Mode0);
		rG_distri_Mode1 = (RadioButton) findViewById(R.id.RG_distri_Mode1);
		rG_distri_Mode2 = (RadioButton) findViewById(R.id.RG_distri_Mode2);
		// 排序方式
		rG_OrderSaleVolum1 = (RadioButton) findViewById(R.id.RG_OrderSaleVolum1);
		rG_OrderSaleVolum2 = (RadioButton) findViewById(R.id.RG_OrderSaleVolum2);

		// The filter listeners are attached only after every radio button has been looked up
		// above, since both methods use those fields.
		shopClickEvent();
		goodsClickEvent();
		// 添加spinner适配器
		SpinnerAdapter adapter = new SpinnerAdapter(this);
		// The drop-down is shifted 3 pixels below the spinner.
		homeSearch_spinner.setDropDownVerticalOffset(3);
		homeSearch_spinner.setAdapter(adapter);
		// 监听选项发生的变化
		homeSearch_spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {

						// Position 0 means goods and any other position means shops. The panel
						// that does not apply is set to GONE, so its filters are hidden but keep
						// their last values.
						if (arg2 == 0) {// 商品
							selectItem = 0;
							homeSearch_shop.setVisibility(View.GONE);
							homeSearch_goods.setVisibility(View.VISIBLE);
						} else {// 店铺
							selectItem = 1;
							homeSearch_goods.setVisibility(View.GONE);
							homeSearch_shop.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		// 进行搜索的监听事件
		homeSearch_tv_bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The same blank check and the same two Intents as the keyboard path, so a search
				// started from either one carries the same extras.
				if (homeSearch_keyString.getText().toString().trim().length() == 0) {
					Toast.makeText(SearchActivity.this, "请输入搜索关键字",
							Toast.LENGTH_SHORT).show();
				} else {
					if (selectItem == 1) {
						Intent intent = new Intent(SearchActivity.this,
								SearShopActivity.class);
						intent.putExtra("keyString", homeSearch_keyString
								.getText().toString().trim());
						intent.putExtra("shopState", shopState + "");
						intent.putExtra("distributionModeFlag",
								distributionModeFlag + "");
						intent.putExtra("orderTypeString", orderTypeString + "");
						startActivity(intent);
					} else {
						Intent intent = new Intent(SearchActivity.this,
								SearchGoodsActivity.class);
						intent.putExtra("keyString", homeSearch_keyString
								.getText().toString().trim());
						intent.putExtra("goodsTypeId", goodsTypeId + "");
						startActivity(intent);
					}

				}
			}
		});
	}

	private void goodsSearch(final String trim) {
		new Thread() {
			public void run() {
				String url = Constant.goodsSearch;
				String[] key = { "goodsName", "latitude", "lontitude",
						"goodsTypeId", "shopId", "pageSize", "priceType" };
			};
		}.start();
	}

	/**
	 * Maps each shop filter button to the code sent for it. Sort buttons 1 and 2 give
	 * orderTypeString 1 and 2. Delivery buttons 0, 1 and 2 give distributionModeFlag 2, 0 and 1.
	 */
	private void shopClickEvent() {
		rG_OrderSaleVolum1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orderTypeString = 1;
			}
		});
		rG_OrderSaleVolum2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				orderTypeString = 2;
			}
		});

		// The delivery codes are not in button order: tapping rG_distri_Mode1 sends 0, and tapping
		// rG_distri_Mode2 sends 1.
		rG_distri_Mode0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				distributionModeFlag = 2;
			}
		});
		rG_distri_Mode1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				distributionModeFlag = 0;
			}
		});
		rG_distri_Mode2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				distributionModeFlag = 1;
			}
		});
		rG_isOpen0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shopState = 1;
			}
		});
		rG_isOpen1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shopState = 1;
			}
		});
		rG_isOpen2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shopState = 0;
			}
		});

	}

	/**
	 * Each category button sets goodsTypeId to its own index, so rG_goodsType_5 sends "5". The
	 * value is held until the next search and is not reset when the spinner switches panels.
	 */
	private void goodsClickEvent() {
		rG_goodsType_0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 0;
			}
		});

		rG_goodsType_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 1;
			}
		});
		rG_goodsType_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 2;
			}
		});
		rG_goodsType_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 3;
			}
		});
		rG_goodsType_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 4;
			}
		});
		rG_goodsType_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 5;
			}
		});
		rG_goodsType_6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 6;
			}
		});
		rG_goodsType_7.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 7;
			}
		});
		rG_goodsType_8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				goodsTypeId = 8;
			}
		});
	}

}
