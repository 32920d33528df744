/*
 * Hosts the app's four main pages in one pager: a home shop list under a banner carousel, a paged
 * list of all shops, the shopping cart, and the personal info page, at pager indexes 0 to 3 as set
 * up in setView. Each network call runs on a new Thread and reports back by posting a Message. Its
 * what code is handled on the main thread by mHandler, or by checkVerHandler for the version check
 * and APK download. Shop queries send the city plus either the device coordinates from
 * CrashApplication or coordinates picked in GeoActivity, chosen by resultCode. Cart selection
 * lives in the static fraghmSelect map, keyed by row index into shopCartlist and shared with
 * ShopCartAdapter. The progress dialogs mD, mD2 and mD3 are opened before requests and closed by
 * the handler cases.
 */
package com.melbevia.acaiclient;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.v210.image.utils.ImageOptions;
import com.v210.image.utils.LogWriter;
import com.melbevia.acaiclient.adapter.HomeLvAdapter;
import com.melbevia.acaiclient.adapter.HomeVpAdapter;
import com.melbevia.acaiclient.adapter.ImagePagerAdapter;
import com.melbevia.acaiclient.adapter.ShopCartAdapter;
import com.melbevia.acaiclient.adapter.ShopCartFragmentAdapter;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.BannerBean;
import com.melbevia.acaiclient.bean.BannerFBean;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.MyInfoFatherBean;
import com.melbevia.acaiclient.bean.MyInfobean;
import com.melbevia.acaiclient.bean.ShopCart;
import com.melbevia.acaiclient.bean.ShopCartFathrt;
import com.melbevia.acaiclient.bean.ShopFatherBean;
import com.melbevia.acaiclient.bean.ShopSonBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.CircleFlowIndicator;
import com.melbevia.acaiclient.customview.HomeViewPager;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.ViewFlow;
import com.melbevia.acaiclient.customview.XListView;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.DownLoadByMutilThread;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Pager index 0 is the home page, 1 all shops, 2 the cart and 3 the personal page. The handlers
 * compare vp.getCurrentItem() against these indexes so that failure dialogs and toasts appear only
 * when the affected page is on screen.
 */
@SuppressLint("ShowToast")
public class HomeActivity extends BaseActivity {
	/**
	 * Values for Message.what posted by the worker threads. The 1xxx and 1000x codes are switched
	 * on by mHandler. needUpdate, dotneedUpdate, checkVersionFail and Updatedone go to
	 * checkVerHandler instead.
	 */
	private static final int NO_MORE_DATA = 10003;
	private static final int GET_SHOPLIST_FAIL = 10002;
	private static final int GET_SHOPLIST_SUCCESS = 10001;
	
	private static final int needUpdate = 90001;
	private static final int dotneedUpdate = 90002;
	private static final int checkVersionFail = 90003;
	
	private static final int fragShopCartActivitySuccess=1001;
	private static final int fragShopCartActivityFail=1002;
	private static final int fragShopCartActivityChangeShopCartSuccess=1003;
	private static final int fragShopCartActivityChangeShopCartFail=1004;
	private static final int fragShopCartActivityDelShopCartSuccess=1005;
	private static final int fragShopCartActivityDelShopCartFail=1006;
	private static final int fragShopCartActivityNoData=1007;
	
	private static final int Get_Loc_Success = 10004;
	private static final int Get_Loc_fail = 10005;
	
	private static final int Updatedone = 90005;
	
	private static final int get_myInfo_fail =1008;
	private static final int get_myInfo_Success =1009;
	private static final int ChangPwSuccess =1010;
	private static final int ChangPwFail =1011;
	private static final int GET_SHOPLIST_AllShopListFrag_SUCCESS=10006;
	private static final int GET_SHOPLIST_AllShopListFrag_FAIL=10007;
	private static final int NO_MORE_DATA_AllShopListFrag=10008;
	/**
	 * Filled by the settle button with the rows selected in the cart, just before JieSuanActivity
	 * is started. It is public static, so it can be read without a reference to this activity, and
	 * it is cleared at each settle.
	 */
	public static ArrayList<ShopCart> byGoodsList;
	/**
	 * 配送距离
	 */
	public static int distance2Shop=0;
	private static final int GET_BANNER_FAIL=1013;
	private static final int GET_BANNER_SUCCESS=1012;
	
	/**
	 * True until the personal page is first opened, so myUserClik fetches the profile once. Later
	 * reloads come from onActivityResult.
	 */
	private boolean isLoadMyUserInfo=true;
	private ViewFlow mViewFlow;
	private CircleFlowIndicator mFlowIndicator;
	private ImagePagerAdapter bannerAdapter;
	/**
	 * Rows currently shown by homeLvAdapter. It is filled on the main thread from HomesonAl in
	 * case GET_SHOPLIST_SUCCESS.
	 */
	private ArrayList<ShopSonBean> HomefatherAl;
	private HomeLvAdapter homeLvadapter;
	/**
	 * Staging list that getHomeData fills from its worker thread. Callers clear it before starting
	 * a new request.
	 */
	private ArrayList<ShopSonBean> HomesonAl;
	private XListView home_lv;
	private XListView.IXListViewListener homeIx;
	private HomeVpAdapter va;
	private HomeViewPager vp;
	private ArrayList<View> viewList;
	private ShopCartAdapter ShopCartadapter;
	private XListView shopCartActivity_lv;
	private TextView shopCart_title_text;
	private LinearLayout shopCart_allSelect;
	/**
	 * 是否已经全选的flag
	 */
	private boolean shopCartIsSelectAll = false;
	private TextView base_edit;
	/**
	 * false means settle mode and true means delete mode. The base_edit button flips it, and it
	 * picks the label prefix and the action of shopCart_dele.
	 */
	private static boolean shopCartIsEdit = false;
	private TextView shopCart_dele;
	private TextView shopCart_heji;
	/**
	 * Shops shown on the all-shops page. Each successful page is appended, and a refresh clears it
	 * back to page 1.
	 */
	private ArrayList<ShopSonBean> AllShopfatherAl;
	/**
	 * Holds only the latest page returned by getAllShopData, which clears it before adding the
	 * result.
	 */
	private ArrayList<ShopSonBean> AllShopsonAl;
	private HomeLvAdapter allShopadapter;
	private XListView allShopListFrag_lv;
	private LinearLayout shopCartActivity_back;
	private ShopCartFragmentAdapter.DataChange dc;
	private List<ShopCart> shopCartlist;
	/**
	 * 购物车选择项
	 */
	public static LinkedHashMap<Integer, Boolean> fraghmSelect;
	private LinearLayout per_info_myAddress;//我的地址
	private AlertDialog buildBuy;
	private TextView per_info_defaultShop;
	private TextView per_info_sex;
	private TextView per_info_email;
	private TextView per_info_phoneNum;
	private TextView per_info_nickName;
	private ImageView per_info_img;
	String addressId="";
	/**
	 * Start of the 15-second wait, in milliseconds, that the coordinate polling thread in
	 * homeViewEvent measures against.
	 */
	private long getLocInfoStartTime;
	private int homePageSize = 1;
	/**
	 * Set by the first back press and reset by a 2000 ms timer. A second press while it is true
	 * exits the app.
	 */
	private static Boolean isExit = false;
	/**
	 * Milliseconds MyLocationListener keeps accepting fixes without an address before it gives up.
	 * timeOutStartTime marks the first such fix and is reset to 0 by both location handler cases.
	 */
	private static double bdLocationTimeOut = 6000;
	private static double timeOutStartTime=0;
	/**
	 * 1000 by default. It becomes 100344 after a city is picked for the home page and 100311 after
	 * one is picked for the all-shops page. Either value makes every later refresh use selectLati
	 * and selectLongti instead of lati and longt, and it is never set back.
	 */
	private int resultCode=1000;
	private String lati = "";
	private String longt = "";
	/**
	 * 选择城市后的经纬度
	 */
	private String selectLati="";
	/**
	 * 选择城市后的经纬度
	 */
	private String selectLongti="";
	/**
	 * Timestamp that onLoad shows as the last refresh time on all three lists. While it is 0 the
	 * label shows the epoch.
	 */
	private long refreshTime = 0;
	/**
	 * Page number sent to the server under the key pageSize. It starts at 1, grows by one on each
	 * load-more and is reset to 1 by a refresh or by a new city.
	 */
	private int AllShoppageSize = 1;
	/**
	 * List position restored after the all-shops adapter is replaced. It is the last visible row
	 * at load-more time and 0 after a refresh.
	 */
	private int AllShopcurrentPosition=0;
	private ProgressBar hm_per_p;
	private LinearLayout per_info_bt_changeInfo;
	private TextView alertDialog_msg;
	TextView alertDialog_sumbit1;
	
	
	/** 个人中心收到这个结果码后重新加载资料 */
	static final int RESULT_INFO_CHANGED = 963258;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The switch is on the result code, not the request code, so any launched activity that
		// returns RESULT_INFO_CHANGED makes the profile reload.
		switch (resultCode) {
		case RESULT_INFO_CHANGED:
			getInfoDate();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void setView(HomeViewPager vpV,Bundle savedInstanceState) {
		// The four views are added in this order, which fixes their pager indexes 0 to 3. The
		// event methods run before the adapter is set, and homeViewEvent and allshopEvent may
		// already start network requests here.
		CrashApplication.addToActivityList(this);
		LogUtil.i("requestResult", "setView");
		vp = vpV;
		viewList=new ArrayList<View>();
		View homeView = View.inflate(this, R.layout.activity_home, null);
		homeViewEvent(homeView);
		
		View allshopView = View.inflate(this, R.layout.allshoplist_fragment, null);
		allshopEvent(allshopView);
		
		View shopCartView = View.inflate(this, R.layout.activity_shop_cart, null);
		shopCartEvent(shopCartView);
		
		View personalInfoView = View.inflate(this, R.layout.avtivity_personal_info, null);
		personalInfoEvent(personalInfoView);
		
		viewList.add(homeView);
		viewList.add(allshopView);
		viewList.add(shopCartView);
		viewList.add(personalInfoView);
		va=new HomeVpAdapter(viewList,HomeActivity.this);
		vp.setAdapter(va);
		vp.setCurrentItem(0);
	}

	/**
	 * Initialised from the saved "newCity" preference or a fixed default in allshopEvent. It is
	 * overwritten by MyLocationListener when a fix with an address arrives, and it is sent with
	 * every shop query.
	 */
	private String city;
	
	/**
	 * Binds the personal page. The two startActivityForResult calls use request codes 10021 and
	 * 10020, which onActivityResult does not inspect; only a RESULT_INFO_CHANGED result reloads
	 * the profile.
	 */
	private void personalInfoEvent(View personalInfoView) {
		hm_per_p = (ProgressBar) personalInfoView.findViewById(R.id.hm_per_p);
		//头像
		per_info_img = (ImageView) personalInfoView.findViewById(R.id.per_info_img);
		//昵称
		per_info_nickName = (TextView) personalInfoView.findViewById(R.id.per_info_nickName);
		//手机号
		per_info_phoneNum = (TextView) personalInfoView.findViewById(R.id.per_info_phoneNum);
		//邮箱
		per_info_email = (TextView) personalInfoView.findViewById(R.id.per_info_email);
		//默认店铺
		per_info_defaultShop = (TextView) personalInfoView.findViewById(R.id.per_info_defaultShop);
		per_info_defaultShop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivityForResult(new Intent(HomeActivity.this, SetDefaultShopActivity.class), 10021);
			}
		});
		//性别
		per_info_sex = (TextView) personalInfoView.findViewById(R.id.per_info_sex);
		//我的地址
		per_info_myAddress = (LinearLayout) personalInfoView.findViewById(R.id.per_info_myAddress);
		LinearLayout person_myOrder = (LinearLayout) personalInfoView.findViewById(R.id.person_myOrder);
		LinearLayout check_newVersion = (LinearLayout) personalInfoView.findViewById(R.id.check_newVersion);
		check_newVersion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				try {
					// The installed versionName is sent to the server. mD stays open until
					// checkVerHandler handles needUpdate, dotneedUpdate or checkVersionFail.
					PackageManager manager = getPackageManager();
					PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
					String version = info.versionName;
					MyCustomProgress mP=new MyCustomProgress();
					mD=mP.getBuild(HomeActivity.this,"正在检测");
					checkVersion(1, 3, version);
				} catch (NameNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(HomeActivity.this, "版本检查出现问题，请反馈问题", Toast.LENGTH_SHORT).show();
				}
			}
		});
		person_myOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(HomeActivity.this, NewOrderActivity.class);
				startActivity(intent);
			}
		});
		per_info_myAddress.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(HomeActivity.this, AddressListActivity.class);
				intent.putExtra("flag", "personalInfo");
				startActivity(intent);
			}
		});
		LinearLayout per_info_bt_logoutUser = (LinearLayout) personalInfoView.findViewById(R.id.per_info_bt_logoutUser);
		per_info_bt_logoutUser.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Logging out overwrites the stored username and password with empty strings and
				// empties Constant.userId. getHomeData and getAllShopData then send the anonymous
				// type "0" request without a userId.
				SharedPreferences sp1=getSharedPreferences("login", MODE_PRIVATE);
				sp1.getString("username", "");
				Editor ed=sp1.edit();
				ed.putString("username", "");
				ed.putString("password","");
				ed.commit();
				Constant.userId="";
				Constant.isLogin=false;
				Intent intent=new Intent(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
			}
		});
		per_info_bt_changeInfo = (LinearLayout) personalInfoView.findViewById(R.id.per_info_bt_changeInfo);
		per_info_bt_changeInfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(HomeActivity.this, RegisterActivity.class);
				startActivityForResult(intent,10020);
			}
		});
		LinearLayout per_info_bt_changePw = (LinearLayout) personalInfoView.findViewById(R.id.per_info_bt_changePw);
		per_info_bt_changePw.setOnClickListener(new OnClickListener() {
			private EditText alertDialog_changePw_oldPw;
			private EditText alertDialog_changePw_newPw2;
			private EditText alertDialog_changePw_newPw;
			@Override
			public void onClick(View arg0) {
				// The layout is installed on the dialog window after show(), and the input fields
				// are looked up in that window, not in viewd. They are stored on this listener and
				// replaced on each click.
				final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
				build.setCancelable(false);
				View viewd = View.inflate(HomeActivity.this, R.layout.alertdialog_changepw, null);
				build.setView(viewd);
				build.show();
				Window window=build.getWindow();
				window.setContentView(R.layout.alertdialog_changepw);
				alertDialog_changePw_oldPw = (EditText) window.findViewById(R.id.alertDialog_changePw_oldPw);
				alertDialog_changePw_newPw = (EditText) window.findViewById(R.id.alertDialog_changePw_newPw);
				alertDialog_changePw_newPw2 = (EditText) window.findViewById(R.id.alertDialog_changePw_newPw2);
				TextView alertDialog_changePw_cancle = (TextView) window.findViewById(R.id.alertDialog_changePw_cancle);
				TextView alertDialog_changePw_sumbit = (TextView) window.findViewById(R.id.alertDialog_changePw_sumbit);
				alertDialog_changePw_cancle.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								build.cancel();
							}
						});
				alertDialog_changePw_sumbit
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View arg0) {
								// Inputs are trimmed, so input made only of spaces counts as
								// empty. Checks run in order and the first failure shows its toast
								// while the dialog stays open. Only when every check passes does
								// the dialog close and the request start, with mD5 as its progress
								// dialog.
								String oldPw = alertDialog_changePw_oldPw.getText().toString().trim();
								String newPw = alertDialog_changePw_newPw.getText().toString().trim();
								String newPw2 = alertDialog_changePw_newPw2.getText().toString().trim();
								if (oldPw.length() == 0) {
									Toast.makeText(HomeActivity.this, "请输入原密码", Toast.LENGTH_SHORT).show();
								} else if (newPw.length() == 0) {
									Toast.makeText(HomeActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
								} else if (newPw2.length() == 0) {
									Toast.makeText(HomeActivity.this, "请再次输入新密码", Toast.LENGTH_SHORT).show();
								} else if (!newPw.equals(newPw2)) {
									Toast.makeText(HomeActivity.this, "两次输入新密码不一致", Toast.LENGTH_SHORT).show();
								}  else {
									build.cancel();
									MyCustomProgress mP = new MyCustomProgress();
									mD5 = mP.getBuild(HomeActivity.this,"正在努力修改密码");
									changPw(oldPw, newPw);
								}
							}
						});
			}
		});
	}

	private AlertDialog mD5;//修改密码
	/**
	 * Sends userId, newPw and oldPw, then posts ChangPwSuccess when the reply code is "0".
	 * Otherwise it posts ChangPwFail carrying the server's result text, or a fixed retry message
	 * when the reply is empty, unparsable or throws.
	 */
	private void changPw(final String oldPw, final String newPw) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = Constant.changePersonalPw;
				String[] key = {"userId", "newPw","oldPw" };
				String[] value = {Constant.userId, newPw,oldPw };
				GetDataFromNet net = new GetDataFromNet();
				String json = net.GetJson(url, key, value);
				try {
					if (json == null || json.length() == 0) {
						Message msg = Message.obtain();
						msg.obj = "网络繁忙，请重新尝试修改";
						msg.what = ChangPwFail;
						mHandler.sendMessage(msg);
					} else {
						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						if (bean != null) {
							if (bean.getCode().equals("0")) {
								Message msg = Message.obtain();
								msg.what = ChangPwSuccess;
								mHandler.sendMessage(msg);
							} else {
								Message msg = Message.obtain();
								msg.obj = bean.getResult();
								msg.what = ChangPwFail;
								mHandler.sendMessage(msg);
							}
						} else {
							Message msg = Message.obtain();
							msg.obj = "网络繁忙，请重新尝试修改";
							msg.what = ChangPwFail;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.obj = "网络繁忙，请重新尝试修改";
					msg.what = ChangPwFail;
					mHandler.sendMessage(msg);
				}
			}

		}.start();
	}

	/**
	 * Shows mD3 before starting the thread. The handler receives the parsed MyInfobean in
	 * get_myInfo_Success, or get_myInfo_fail for an empty reply, a non-"0" code or any exception.
	 */
	private void getInfoDate() {
		mD3=new MyCustomProgress().getBuild(HomeActivity.this,"正在加载数据");
		new Thread() {
			@Override
			public void run() {
				super.run();
				String url = Constant.getPersonalInfo;
				String[] key = {"userId" };
				String[] value = {Constant.userId };
				GetDataFromNet net = new GetDataFromNet();
				String json = net.GetJson(url, key, value);
				try {
					if (json == null || json.length() == 0) {
						LogUtil.i("requestResult", "674");
						Message msg = Message.obtain();
						msg.what = get_myInfo_fail;
						mHandler.sendMessage(msg);
					} else {
						MyInfoFatherBean bean = JSON.parseObject(json,MyInfoFatherBean.class);
						if (bean != null &&bean.getCode().equals("0")) {
							Message msg = Message.obtain();
							msg.what = get_myInfo_Success;
							msg.obj = bean.getResult();
							mHandler.sendMessage(msg);
						} else {
							LogUtil.i("requestResult", "error");
							Message msg = Message.obtain();
							msg.what = get_myInfo_fail;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.i("requestResult", e.getMessage() + "");
					Message msg = Message.obtain();
					msg.what = get_myInfo_fail;
					mHandler.sendMessage(msg);
				}
			}

		}.start();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the stored intent lets onResume read the extras of the newest launch, such as
		// the city picked in GeoActivity or the goodsDetailAc flag.
		setIntent(intent);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 从商品详情的购物车图标进入时显示购物车页
		if(getIntent().getBooleanExtra("goodsDetailAc", false)){
			getIntent().removeExtra("goodsDetailAc");
			findViewById(R.id.base_ll_shopCart).performClick();
		}
		// 100344 means a point was picked for the home page, so the home list reloads with the
		// chosen coordinates. 100311 below does the same for the all-shops list, starting again
		// from page 1 and position 0.
		if(100344==getIntent().getIntExtra("resultCode", 0)){
			resultCode=100344;
			// The doubles are turned into strings by concatenation, so a missing extra yields the
			// text of the 0.0 default.
			selectLati = getIntent().getDoubleExtra("latitude", 0.0)+"";
			LogUtil.i("requestResult", "selectLati"+selectLati);
			selectLongti = getIntent().getDoubleExtra("longitude", 0.0)+"";
			if(selectLati==null||selectLati.length()==0||selectLongti==null||selectLongti.length()==0){
				tv_city.setText(CrashApplication.city+"");
				isSelectCity=true;
			}else{
				refreshTime = System.currentTimeMillis();
				HomesonAl.clear();
				getHomeData("1", city,selectLati,selectLongti);
			}
		}else if(100311==getIntent().getIntExtra("resultCode", 0)){
			resultCode=100311;
			selectLati = getIntent().getDoubleExtra("latitude", 0.0)+"";
			LogUtil.i("requestResult", "selectLati"+selectLati);
			selectLongti = getIntent().getDoubleExtra("longitude", 0.0)+"";
			if(selectLati==null||selectLati.length()==0||selectLongti==null||selectLongti.length()==0){
				tv_city.setText(CrashApplication.city+"");
				isSelectCity=true;
			}else{
				AllShopcurrentPosition=0;
				AllShopfatherAl.clear();
				AllShoppageSize = 1;
				getAllShopData(AllShoppageSize+"", city,selectLati,selectLongti);
			}
		}
	}
	
	/**
	 * Encodes as JPEG at quality 100, then while the result is over 100 KB re-encodes at quality
	 * 100, 90, 80 and so on. The size test uses whole kilobytes, so 103423 bytes (100 KB after
	 * integer division) stops the loop and 103424 bytes (101 KB) does not.
	 */
	private byte[] compressImage(android.graphics.Bitmap image){
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(CompressFormat.JPEG, 100, baos);
		int options = 100;
		LogWriter.d("1baos.toByteArray().length / 1024:"+baos.toByteArray().length / 1024);
		while (baos.toByteArray().length / 1024 > 100) {
			baos.reset();
			image.compress(CompressFormat.JPEG, options, baos);
			options -= 10;// 每次都减少10
		}
		LogWriter.d("3baos.toByteArray().length / 1024:"+baos.toByteArray().length / 1024);
		return baos.toByteArray();
	}
	/**
	 * The first decode only reads the image size, so the returned bitmap is null. The sample size
	 * shrinks landscape images toward 480 wide and portrait ones toward 800 high. For example,
	 * 1920x1080 gives 1920/480 = 4 and 1080x1920 gives (int) 2.4 = 2. A square image matches
	 * neither branch and keeps 1.
	 */
	private byte[] getimage(String srcPath) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		newOpts.inJustDecodeBounds = true;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空
		newOpts.inJustDecodeBounds = false;
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		float hh = 800f;
		float ww = 480f;
		int be = 1;
		if (w > h && w > ww) {
			be = (int) (newOpts.outWidth / ww);
		} else if (w < h && h > hh) {
			be = (int) (newOpts.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		// BitmapFactory treats inSampleSize as a divisor of each side and may round it down to a
		// power of two, so the decoded image can be somewhat larger than the target.
		newOpts.inSampleSize = be;
		bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
		return compressImage(bitmap);
	}
	
	/**
	 * 初始化购物车相关
	 * @param shopCartView
	 */
	private void shopCartEvent(View shopCartView) {
		// Creates the static cart collections afresh each time the page is built. The adapter is
		// given references to fraghmSelect and shopCartlist, so changing their contents and
		// calling notifyDataSetChanged updates the rows.
		byGoodsList=new ArrayList<ShopCart>();
		shopCartlist=new ArrayList<ShopCart>();
		fraghmSelect=new LinkedHashMap<Integer, Boolean>();
		ShopCartadapter = new ShopCartAdapter(HomeActivity.this, fraghmSelect,shopCartlist);
		base_edit = (TextView) shopCartView.findViewById(R.id.base_edit);
		shopCart_dele = (TextView) shopCartView.findViewById(R.id.shopCart_dele);
		shopCart_heji = (TextView) shopCartView.findViewById(R.id.shopCart_heji);
		
		// Switches between settle and delete mode. Every row is first deselected, the total reset
		// to 0 and select-all cleared, so that no selection carries over between modes. The label
		// then shows the new mode's text, and the flag is flipped last because the branch tests
		// the old value.
		base_edit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Set<Entry<Integer, Boolean>> set = fraghmSelect.entrySet();
				Iterator<Entry<Integer, Boolean>> i = set.iterator();
				StringBuilder sb = new StringBuilder();
				while (i.hasNext()) {
					@SuppressWarnings("rawtypes")
					Map.Entry entry1 = (Map.Entry) i.next();
					fraghmSelect.put((Integer) entry1.getKey(),false);
					ShopCartadapter.notifyDataSetChanged();
				}
				shopCart_heji.setText(0+"");
				shopCartIsSelectAll=false;
				shopCart_allSelect_circle.setBackgroundResource(R.drawable.circle);
				if(shopCartIsEdit){
					base_edit.setText("编辑");
					shopCart_dele.setText("结算(0)");
					shopCart_dele.setBackgroundColor(getResources().getColor(R.color.shopWancheng_or));
				}else{
					base_edit.setText("完成");
					shopCart_dele.setText("删除(0)");
					shopCart_dele.setBackgroundColor(getResources().getColor(R.color.shopJieSuan_gray));
				}
				shopCartIsEdit=!shopCartIsEdit;
			}
		});
		
		// The action depends on the mode, but both branches first require at least one true entry
		// in fraghmSelect. An empty map or all-false entries only show a toast.
		shopCart_dele.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(shopCartIsEdit){
					boolean canDele=false;
					Set<Entry<Integer, Boolean>> set1 = fraghmSelect.entrySet();
					Iterator<Entry<Integer, Boolean>> i1 = set1.iterator();
					Map.Entry<Integer, Boolean> entry1;
					while (i1.hasNext()) {
						 entry1 = i1.next();
						if(entry1.getValue()){
							canDele=true;
							break;
						};
					}
					if(!canDele){
						Toast.makeText(HomeActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
					}else{
						Set<Entry<Integer, Boolean>> set = fraghmSelect.entrySet();
						Iterator<Entry<Integer, Boolean>> i = set.iterator();
						StringBuilder sb = new StringBuilder();
						while (i.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry entry = (Map.Entry) i.next();
							if((Boolean) entry.getValue()){
								sb.append((shopCartlist.get((Integer) entry.getKey()).getShoppingCartDetailsId())+"-");
							}
						}
						// Cutting the last character is valid here because canDele guarantees that
						// at least one id and its dash were appended.
						String deleArrays = sb.toString().substring(0, sb.toString().length()-1);
						del(deleArrays);
						
					}
				}else{
					boolean canDele=false;
					Set<Entry<Integer, Boolean>> set1 = fraghmSelect.entrySet();
					Iterator<Entry<Integer, Boolean>> i1 = set1.iterator();
					Map.Entry<Integer, Boolean> entry1;
					while (i1.hasNext()) {
						 entry1 = i1.next();
						if(entry1.getValue()){
							canDele=true;
							break;
						};
					}
					if(!canDele){
						Toast.makeText(HomeActivity.this, "还没有选择商品", Toast.LENGTH_SHORT).show();
					}else{
						// Settle mode copies the selected ShopCart rows into the static
						// byGoodsList, in key order, for JieSuanActivity to use.
						byGoodsList.clear();
						Set<Entry<Integer, Boolean>> set = fraghmSelect.entrySet();
						Iterator<Entry<Integer, Boolean>> i = set.iterator();
						while (i.hasNext()) {
							@SuppressWarnings("rawtypes")
							Map.Entry entry = (Map.Entry) i.next();
							if((Boolean) entry.getValue()){
								byGoodsList.add(shopCartlist.get((Integer) entry.getKey()));
							}
						}
						Intent intent = new Intent(HomeActivity.this, JieSuanActivity.class);
						startActivity(intent);
					}
				}
			}
		});

		shopCartActivity_lv = (XListView) shopCartView.findViewById(R.id.shopCartActivity_lv);
		shopCart_allSelect = (LinearLayout) shopCartView.findViewById(R.id.shopCart_allSelect);
		shopCart_allSelect_circle = (ImageView) shopCartView.findViewById(R.id.shopCart_allSelect_circle);
		// Toggles select-all. Selecting marks every row true, sets the count label to the cart
		// size and sums quantity times price, so rows of 2 × 3.5 and 1 × 10 show 17.00.
		// Deselecting marks every row false and resets the label and total to 0.
		shopCart_allSelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (shopCartIsSelectAll) {
					shopCartIsSelectAll = shopCartIsSelectAll ? false : true;
					shopCart_allSelect_circle.setBackgroundResource(R.drawable.circle);
					for (int i = 0; i < shopCartlist.size(); i++) {
						fraghmSelect.put(i, false);
						ShopCartadapter.notifyDataSetChanged();
					}
					if(!shopCartIsEdit){
						shopCart_dele.setText("结算(0)");
					}else{
						shopCart_dele.setText("删除(0)");
					}
					shopCart_heji.setText(0+"");
				} else {
					shopCartIsSelectAll = !shopCartIsSelectAll ? true : false;
					shopCart_allSelect_circle
							.setBackgroundResource(R.drawable.circle_right);
					for (int i = 0; i < shopCartlist.size(); i++) {
						fraghmSelect.put(i, true);
						ShopCartadapter.notifyDataSetChanged();
					}
					double s = 0;
					for (ShopCart sc : shopCartlist) {
						s += Double.parseDouble(sc.getPurchaseQuantity())*Double.parseDouble(sc.getPrice());
					}
					if(!shopCartIsEdit){
						shopCart_dele.setText("结算("+shopCartlist.size()+")");
					}else{
						shopCart_dele.setText("删除("+shopCartlist.size()+")");
					}
					DecimalFormat df=new DecimalFormat("######0.00");
					shopCart_heji.setText(df.format(s)+"");
				}
			}
		});

		shopCartActivity_lv.setAdapter(ShopCartadapter);
		shopCartActivity_lv.setPullLoadEnable(true);
		shopCartActivity_lv.setPullRefreshEnable(true);
		
		// Pull-down and pull-up both clear the selection and reload the whole cart. The selection
		// is cleared first because fraghmSelect is keyed by positions in the list being replaced.
		shopCartActivity_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				shopCartIsSelectAll = true;
				shopCartIsSelectAll = !shopCartIsSelectAll;
				shopCart_allSelect_circle.setBackgroundResource(R.drawable.circle);
				shopCart_heji.setText("0");
				fraghmSelect.clear();
				shopCart_dele.setText("0");
				ShopCartadapter.notifyDataSetChanged();
				getShopCartData();
			}
			@Override
			public void onLoadMore() {
				shopCartIsSelectAll = true;
				shopCartIsSelectAll = !shopCartIsSelectAll;
				shopCart_allSelect_circle
						.setBackgroundResource(R.drawable.circle);
				shopCart_heji.setText("0");
				fraghmSelect.clear();
				shopCart_dele.setText("0");
				ShopCartadapter.notifyDataSetChanged();
				getShopCartData();
			}
		});
		// arg2 - 1 maps the clicked position to a list index, so position 1 is the first cart row.
		// A click clears select-all and flips that row's selection.
		shopCartActivity_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						shopCartIsSelectAll = false;
						shopCart_allSelect_circle.setBackgroundResource(R.drawable.circle);
						if (shopCartIsEdit) {
							boolean flag = fraghmSelect.get(arg2 - 1);
							int s=0;
							try {
								// The count is read back from the button label: characters from
								// index 3 up to the closing parenthesis, so a label like 结算(12)
								// yields "12". If the label has no such number, the count stays 0
								// and is then moved by one.
								s = Integer.parseInt(shopCart_dele.getText().toString().trim().substring(3,  shopCart_dele.getText().toString().trim().length()-1));
							} catch (Exception e) {
							}
							if (flag) {
								s--;
							} else {
								s++;
							}
							shopCart_dele.setText("删除(" + s + ")");
							fraghmSelect.put(arg2 - 1, !flag);
							ShopCartadapter.notifyDataSetChanged();
						} else {

							boolean flag = fraghmSelect.get(arg2 - 1);
							int sss=0;
							try {
								sss = Integer.parseInt(shopCart_dele.getText().toString().trim().substring(3,  shopCart_dele.getText().toString().trim().length()-1));
							} catch (Exception e) {
							}
							if (flag) {
								sss--;
								shopCart_dele.setText("结算(" + sss + ")");
								fraghmSelect.put(arg2 - 1, !flag);
								ShopCartadapter.notifyDataSetChanged();
								DecimalFormat df=new DecimalFormat("######0.00");
								// In settle mode the running total is also adjusted by this row's
								// price times quantity: added when the row becomes selected,
								// subtracted when it is deselected. The result is formatted to two
								// decimals.
								Double s1 = Double.parseDouble(shopCart_heji.getText().toString().trim());
								Double s = Double.parseDouble(shopCartlist.get(arg2 - 1).getPrice())* Double.parseDouble(shopCartlist.get(arg2 - 1).getPurchaseQuantity());
								shopCart_heji.setText(df.format(s1-s) + "");
							} else {
								sss++;
								shopCart_dele.setText("结算(" + sss + ")");
								fraghmSelect.put(arg2 - 1, !flag);
								ShopCartadapter.notifyDataSetChanged();
								DecimalFormat df=new DecimalFormat("######0.00");
								Double s1 = Double.parseDouble(shopCart_heji.getText().toString().trim());
								Double s = Double.parseDouble(shopCartlist.get(arg2 - 1).getPrice())* Double.parseDouble(shopCartlist.get(arg2 - 1).getPurchaseQuantity());
								shopCart_heji.setText(df.format(s1+s) + "");
							}
						}
					}
				});
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Closes buildBuy if it is showing, so the dialog does not stay attached to the window
		// while the activity is paused.
		if(buildBuy!=null&&buildBuy.isShowing()){
			buildBuy.cancel();
		}
	}
	
	/**
	 * The first page of shops is requested here only when CrashApplication already holds both
	 * coordinates. Otherwise allShopClik starts the load when the page is opened with an empty
	 * list.
	 */
	private void allshopEvent(View allshopView) {
		AllShopfatherAl = new ArrayList<ShopSonBean>();
		AllShopsonAl = new ArrayList<ShopSonBean>();
		SharedPreferences sp = getSharedPreferences("GPSLocation", MODE_PRIVATE);
		String citys = sp.getString("newCity", "");
		if (citys != null && citys.length() != 0) {
			city = citys;
		} else {
			city = "大连市";
		}
		lati = CrashApplication.lati;
		longt = CrashApplication.lont;
		if(lati.length()!=0&&longt.length()!=0){
			getAllShopData(AllShoppageSize+"", city,lati,longt);
		}
		allShopListFrag_lv = (XListView) allshopView.findViewById(R.id.allShopListFrag_lv);
		allShopadapter = new HomeLvAdapter(AllShopfatherAl, this);
		allShopListFrag_lv.setAdapter(allShopadapter);
		allShopListFrag_lv.setPullLoadEnable(true);
		allShopListFrag_lv.setPullRefreshEnable(true);
		allShopListFrag_lv.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1 with an empty list. It also re-enables load-more,
				// which the fail and no-more-data cases turn off.
				refreshTime = System.currentTimeMillis();
				AllShopcurrentPosition = 0;
				AllShoppageSize = 1;
				AllShopfatherAl.clear();
				allShopListFrag_lv.setPullLoadEnable(true);
				if (resultCode == 100344 || resultCode == 100311) {
					getAllShopData("1", city,selectLati,selectLongti);
				} else {
					getAllShopData("1", city,lati,longt);
				}
			}
			@Override
			public void onLoadMore() {
				// The last visible row is remembered because case
				// GET_SHOPLIST_AllShopListFrag_SUCCESS replaces the adapter and then scrolls back
				// to this position.
				AllShopcurrentPosition = allShopListFrag_lv.getLastVisiblePosition();
				AllShoppageSize++;
				if (resultCode == 100344 || resultCode == 100311) {
					getAllShopData(AllShoppageSize + "", city,selectLati,selectLongti);
				} else {
					getAllShopData(AllShoppageSize + "", city,lati,longt);
				}
			}
		});
		allShopListFrag_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				try {
					// The shop's distance is kept in the static distance2Shop for later screens. A
					// missing or non-integer distance falls back to 30000.
					distance2Shop=Integer.parseInt(AllShopfatherAl.get(arg2-1).getDistance());
				} catch (Exception e) {
					distance2Shop=30000;
				}
				Intent intent = new Intent(HomeActivity.this,GoodsListActivity.class);
				intent.putExtra("shopId",AllShopfatherAl.get(arg2-1).getShopId()+"");
				intent.putExtra("shopName",AllShopfatherAl.get(arg2-1).getShopName()+"");
				intent.putExtra("contactNum",AllShopfatherAl.get(arg2-1).getContactNum()+"");
				startActivity(intent);
			}
		});
	}
	
	private void homeViewEvent(View sonView) {
		LinearLayout homeAc_shop = (LinearLayout) sonView.findViewById(R.id.homeAc_shop);
		homeAc_shop.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The shop tile only switches the pager to the all-shops page. Its data is loaded
				// by allshopEvent or allShopClik, not here.
				vp.setCurrentItem(1);
			}
		});
		
		LinearLayout homeAc_myOrder = (LinearLayout) sonView.findViewById(R.id.homeAc_myOrder);
		homeAc_myOrder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent(HomeActivity.this, NewOrderActivity.class);
				startActivity(intent);
			}
		});
		
		// As with the shop list, the banner result is posted to mHandler, so imageUrlList is
		// created below before case GET_BANNER_SUCCESS appends to it.
		getBanner();
		imageUrlList=new ArrayList<BannerBean>();
		mViewFlow = (ViewFlow) sonView.findViewById(R.id.viewflow);
		mFlowIndicator = (CircleFlowIndicator) sonView.findViewById(R.id.viewflowindic);
		bannerAdapter=new ImagePagerAdapter(HomeActivity.this, imageUrlList, null, null).setInfiniteLoop(true); 
		mViewFlow.setAdapter(bannerAdapter);
		mFlowIndicator.setViewFlow(mViewFlow);
		mViewFlow.setFlowIndicator(mFlowIndicator);
		mViewFlow.setTimeSpan(3500); 
		// imageUrlList is still empty at this point, so this selects position 0. The real banners
		// arrive later in case GET_BANNER_SUCCESS.
		mViewFlow.setSelection(imageUrlList.size() * 1000); 
		mViewFlow.startAutoFlowTimer(); 
		refreshTime = 0;
		HomefatherAl=new ArrayList<ShopSonBean>();
		HomesonAl = new ArrayList<ShopSonBean>();
		// Without saved coordinates, a thread polls CrashApplication every 200 ms. It posts
		// Get_Loc_Success as soon as either coordinate is non-empty, or Get_Loc_fail once more
		// than 15000 ms have passed, about 75 polls.
		if(CrashApplication.lati.length()==0&&CrashApplication.lont.length()==0){
			getLocInfoStartTime = System.currentTimeMillis();
			mD2=new MyCustomProgress().getBuild(HomeActivity.this, "正在获取地理位置");
			new Thread() {
				@Override
				public void run() {
					while (true) {
						try {
							Thread.sleep(200);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						if (System.currentTimeMillis() - getLocInfoStartTime > 15000) {
								Message msg = Message.obtain();
								msg.what = Get_Loc_fail;
								mHandler.sendMessage(msg);
							break;
						}
						if (CrashApplication.lati.length() != 0
								|| CrashApplication.lont.length() != 0) {
							Message msg = Message.obtain();
							msg.what =Get_Loc_Success; 
							mHandler.sendMessage(msg);
							break;
						}
						LogUtil.e("requestResult", "==0");
					}
				}
			}.start();
		}
		
		// Paging is off on the home list, so onLoadMore only ends the spinner through onLoad. A
		// pull-down reloads page "1" from scratch.
		home_lv = (XListView) sonView.findViewById(R.id.home_lv);
		homeLvadapter = new HomeLvAdapter(HomefatherAl, this);
		home_lv.setAdapter(homeLvadapter);
		home_lv.setPullLoadEnable(false);
		home_lv.setPullRefreshEnable(true);
		homeIx = new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// HomesonAl is emptied before the request because getHomeData appends its results
				// to that list.
				refreshTime = System.currentTimeMillis();
				HomesonAl.clear();
				if (resultCode == 100344 || resultCode == 100311) {
					getHomeData("1", city,selectLati,selectLongti);
				} else {
					getHomeData("1", city,lati,longt);
				}
			}
			@Override
			public void onLoadMore() {
				onLoad();
			}
		};
		home_lv.setXListViewListener(homeIx);
		home_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				try {
					// Uses the same distance fallback as the all-shops list, and the same extras
					// are passed to GoodsListActivity.
					distance2Shop=Integer.parseInt(HomefatherAl.get(arg2-1).getDistance());
				} catch (Exception e) {
					distance2Shop=30000;
				}
				Intent intent = new Intent(HomeActivity.this,GoodsListActivity.class);
				intent.putExtra("shopId",HomefatherAl.get(arg2-1).getShopId()+"");
				intent.putExtra("shopName",HomefatherAl.get(arg2-1).getShopName()+"");
				intent.putExtra("contactNum",HomefatherAl.get(arg2-1).getContactNum()+"");
				startActivity(intent);
			}
		});
	}
	/**
	 * Banner items shared with bannerAdapter. Case GET_BANNER_SUCCESS appends the downloaded
	 * banners to it.
	 */
	private ArrayList<BannerBean> imageUrlList;
	/**
	 * Requests the banners with pageSize "1". A parsed BannerFBean is posted with
	 * GET_BANNER_SUCCESS; a null parse or any exception posts GET_BANNER_FAIL.
	 */
	private void getBanner() {
		new Thread(){
			public void run() {
				String url=Constant.getBannerArray;
				String[] key={
						"pageSize"
				};
				String[] value={
						"1"
				};
				GetDataFromNet net=new GetDataFromNet();
				String json = net.GetJson(url, key, value);
				try {
					if(json==null&&json.length()==0){
						Message msg=Message.obtain();
						msg.what=GET_BANNER_FAIL;
						mHandler.sendMessage(msg);
					}else{
						BannerFBean bean = JSON.parseObject(json,BannerFBean.class);
						if(bean!=null){
							Log.i("requestResult", ""+bean.getResult().size());
							Message msg=Message.obtain();
							msg.what=GET_BANNER_SUCCESS;
							msg.obj=bean;
							mHandler.sendMessage(msg);
						}else{
							Message msg=Message.obtain();
							msg.what=GET_BANNER_FAIL;
							mHandler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg=Message.obtain();
					msg.what=GET_BANNER_FAIL;
					mHandler.sendMessage(msg);
				}
				
			};
		}.start();
	}

	@Override
	protected void homePageClik(int resId) {
		vp.setCurrentItem(0);
	}

	@Override
	protected void allShopClik(int resId) {
		// The all-shops list is fetched when this tab is opened with an empty list, using the
		// picked coordinates if a city was chosen and the device ones otherwise.
		vp.setCurrentItem(1);
		if(AllShopfatherAl.size()==0){
			mD=new MyCustomProgress().getBuild(HomeActivity.this,"正在加载数据");
			if (resultCode == 100344 || resultCode ==100311) {
				getAllShopData(AllShoppageSize+"", city, selectLati, selectLongti);
			} else {
				getAllShopData(AllShoppageSize+"", city, lati, longt);
			}
		}
	}
	@Override
	protected void selectCity(boolean flag,TextView home_city) {
		// 首页选点为模式0，全部店铺为模式1
		Intent intent = new Intent(HomeActivity.this, GeoActivity.class);
		// The current pager index is passed as the mode, so GeoActivity is told whether the pick
		// is for the home page (0) or the all-shops page (1).
		intent.putExtra("mode", vp.getCurrentItem());
		startActivity(intent);
	}
	@Override
	protected void shopCartClik(int resId) {
		vp.setCurrentItem(2);
		// The cart is fetched on opening only while the list is empty. After that it reloads
		// through pull gestures or after a delete.
		if(shopCartlist.size()==0){
			mD = new MyCustomProgress().getBuild(HomeActivity.this,"正在努力加载中..");
			getShopCartData();
		}
	}
	@Override
	protected void myUserClik(int resId) {
		vp.setCurrentItem(3);
		if(isLoadMyUserInfo){
			getInfoDate();
			isLoadMyUserInfo=false;
		}
	}
	
	private TextView tv_city;
	private ImageView shopCart_allSelect_circle;

	private DownLoadByMutilThread down;
	

	@SuppressLint("ShowToast")
	private void exitBy2Click() {
		// The first back press arms isExit and a one-shot timer that disarms it after 2000 ms and
		// then cancels itself. A second press within that window closes the tracked activities,
		// finishes this one and ends the process.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() { 
				@Override
				public void run() {
					isExit = false;
					// 计时结束即关闭计时器，不留下它的线程
					tExit.cancel();
				}
			}, 2000);
			
		} else {
			CrashApplication.exitApp();
			finish();
			System.exit(0);
			
		}

}
	/**
	 * Receives location fixes from the LocationClient started by the retry button in Get_Loc_fail.
	 * The StringBuffer only gathers text for the log line at the end.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Receive Location
			StringBuffer sb = new StringBuffer(256);
			sb.append("time : ");
			sb.append(location.getTime());
			sb.append("\nerror code : ");
			sb.append(location.getLocType());
			sb.append("\nlatitude : ");
			sb.append(location.getLatitude());
			sb.append("\nlontitude : ");
			sb.append(location.getLongitude());
			sb.append("\nradius : ");
			sb.append(location.getRadius());
			LogUtil.i("location-----------", location.hasAddr()+""+location.getLocType());
			// Fixes without an address start a timeout clock on the first such fix. Once
			// bdLocationTimeOut (6000 ms) has passed, the client is stopped and unregistered and
			// Get_Loc_fail is posted.
			if(!location.hasAddr()){
				if(timeOutStartTime==0){
					timeOutStartTime = System.currentTimeMillis();
				}
				if((System.currentTimeMillis()-timeOutStartTime)>bdLocationTimeOut){
					mLocationClient.stop();
					mLocationClient.unRegisterLocationListener(this);
					mD2.cancel();
					Message msg=Message.obtain();
					msg.what=Get_Loc_fail;
					mHandler.sendMessage(msg);
				}
			}
			if (location.getLocType() == BDLocation.TypeGpsLocation){// GPS定位结果
				// A GPS or network fix whose address is the literal text "null" is treated as a
				// failure and stops the client.
				if("null".equals(location.getAddrStr())){
					mLocationClient.stop();
			         mLocationClient.unRegisterLocationListener(this);
			         mD2.cancel();
					Message msg=Message.obtain();
					msg.what=Get_Loc_fail;
					mHandler.sendMessage(msg);
				}else{
					// A usable fix is copied into the shared CrashApplication fields, and its city
					// is saved as "newCity" for the next start. The client is then stopped and
					// unregistered, and Get_Loc_Success makes the handler reload the home list
					// with these coordinates.
					CrashApplication.addr=location.getAddrStr()+"";
					CrashApplication.province=location.getProvince();
					city=location.getCity();
					SharedPreferences sp = getSharedPreferences("GPSLocation", MODE_PRIVATE);
					sp.edit().putString("newCity", city).commit();
					CrashApplication.district=location.getDistrict();
					CrashApplication.street=location.getStreet();
					CrashApplication.streetNumber=location.getStreetNumber();
					CrashApplication.lont=location.getLongitude()+"";
					CrashApplication.lati=location.getLatitude()+"";
					sb.append("\nspeed : ");
	                sb.append(location.getSpeed());// 单位：公里每小时
	                sb.append("\nsatellite : ");
	                sb.append(location.getSatelliteNumber());
	                sb.append("\ndirection : ");
	                sb.append("\naddr : ");
	                sb.append(location.getAddrStr());
	                sb.append(location.getDirection());
	                mLocationClient.stop();
			         mD2.cancel();
			         mLocationClient.unRegisterLocationListener(this);
			         Message msg=Message.obtain();
			         msg.what=Get_Loc_Success;
			         mHandler.sendMessage(msg);
				}
            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation){// 网络定位结果
            	if("null".equals(location.getAddrStr())){
            		mLocationClient.stop();
			         mLocationClient.unRegisterLocationListener(this);
			         mD2.cancel();
					Message msg=Message.obtain();
					msg.what=Get_Loc_fail;
					mHandler.sendMessage(msg);
				}else{
					CrashApplication.addr=location.getAddrStr()+"";
					CrashApplication.province=location.getProvince();
					city=location.getCity();
					SharedPreferences sp = getSharedPreferences("GPSLocation", MODE_PRIVATE);
					sp.edit().putString("newCity", city).commit();
					CrashApplication.district=location.getDistrict();
					CrashApplication.street=location.getStreet();
					CrashApplication.streetNumber=location.getStreetNumber();
					CrashApplication.lont=location.getLongitude()+"";
					CrashApplication.lati=location.getLatitude()+"";
					sb.append(location.getAddrStr());
					//运营商信息
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
					mLocationClient.stop();
			         mLocationClient.unRegisterLocationListener(this);
			         mD2.cancel();
					Message msg=Message.obtain();
					msg.what=Get_Loc_Success;
					mHandler.sendMessage(msg);
				}
			} 
			Log.i("BaiduLocationApiDem", sb.toString());
		}

	}
	/**
	 * The handler is created while the activity is being constructed, so it runs on the main
	 * thread and can touch views. Most cases close any open progress dialog and call onLoad to
	 * stop the list spinners before updating data or showing a dialog.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case fragShopCartActivitySuccess:
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				// The cart list is replaced by a new list object, each row starts unselected, and
				// a new adapter is built. The old adapter still points to the previous list, so
				// notifying it alone would not show the new rows.
				ShopCartFathrt bean=(ShopCartFathrt) msg.obj;
				shopCartlist=bean.getResult();
				for (int i = 0; i < shopCartlist.size(); i++) {
					fraghmSelect.put(i, false);
				}
				ShopCartadapter.notifyDataSetChanged();
				onLoad();
				ShopCartadapter=new ShopCartAdapter(HomeActivity.this, fraghmSelect,shopCartlist);
				shopCartActivity_lv.setAdapter(ShopCartadapter);
				break;
			case fragShopCartActivityFail:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				if(vp.getCurrentItem()==2){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("获取数据失败，请稍后重试");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				onLoad();
				break;
			case fragShopCartActivityChangeShopCartSuccess:
				break;
			case fragShopCartActivityChangeShopCartFail:
				break;
			// After a delete, the selection and rows are cleared and the label is reset for the
			// current mode. The cart is then fetched again with a fresh progress dialog, so the
			// page reflects the server's remaining items.
			case fragShopCartActivityDelShopCartSuccess:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				fraghmSelect.clear();
				ShopCartadapter.notifyDataSetChanged();
				shopCartlist.clear();
				ShopCartadapter.notifyDataSetChanged();
				onLoad();
				if(!shopCartIsEdit){
					shopCart_dele.setText("结算(0)");
				}else{
					shopCart_dele.setText("删除(0)");
				}
				if(vp.getCurrentItem()==2){
					Toast.makeText(HomeActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
				}
				mD = new MyCustomProgress().getBuild(HomeActivity.this,"正在努力加载中..");
		    	getShopCartData();
				break;
			case fragShopCartActivityDelShopCartFail:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				onLoad();
				Toast.makeText(HomeActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
				break;
			// An empty cart clears the rows and tells the user only when the cart page is showing.
			case fragShopCartActivityNoData:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				shopCartlist.clear();
				ShopCartadapter.notifyDataSetChanged();
				onLoad();
				if(vp.getCurrentItem()==2){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("没有更多数据了");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			case GET_SHOPLIST_SUCCESS:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				onLoad();
				// The shown list is emptied and refilled from the staging list HomesonAl on the
				// main thread. A new adapter is then set on home_lv.
				HomefatherAl.clear();
				homeLvadapter.notifyDataSetChanged();
				if(Constant.userId.length()!=0){
					String shopName = HomesonAl.get(0).getShopName();
					HomesonAl.get(0).setShopName(shopName);
				}
				HomefatherAl.addAll(HomesonAl);
				homeLvadapter.notifyDataSetChanged();
				homeLvadapter = new HomeLvAdapter(HomefatherAl, HomeActivity.this);
				home_lv.setAdapter(homeLvadapter);
				break;
			case GET_SHOPLIST_FAIL:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				onLoad();
				if(vp.getCurrentItem()==0){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("获取数据失败，请稍后重试");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			case NO_MORE_DATA:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				onLoad();
				if(vp.getCurrentItem()==0){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("没有更多数据了");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			// The shared coordinates are copied into lati and longt before refreshing, so the home
			// query and later refreshes use this fix. The loading dialog is shown only if the home
			// page is current.
			case Get_Loc_Success:
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD!=null&&mD.isShowing()){
				  mD.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
				  mD3.cancel();
				}
				timeOutStartTime=0;
				MyCustomProgress mP=new MyCustomProgress();
				if(vp.getCurrentItem()==0){
					mD=mP.getBuild(HomeActivity.this, null);
				}
		    	lati = CrashApplication.lati;
				longt = CrashApplication.lont;
		    	homeIx.onRefresh();
				break;
			// The failure dialog offers two paths. Cancel loads the home list for the city with
			// empty coordinates. Retry starts a new LocationClient that reports to
			// MyLocationListener.
			case Get_Loc_fail: {
				if(mD2!=null){
					mD2.cancel();
				}
				if(mD!=null&&mD.isShowing()){
					  mD.cancel();
					 }
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				timeOutStartTime=0;
				
				 final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
				 build.setCancelable(false);
				 build.show();
				  Window window=build.getWindow();
				  window.setContentView(R.layout.alertdialog);
				  TextView alertDialog_title = (TextView) window.findViewById(R.id.alertDialog_title);
				  TextView alertDialog_msg = (TextView) window.findViewById(R.id.alertDialog_msg);
				  alertDialog_title.setText("温馨提示");
				  alertDialog_msg.setText("获取地理位置信息失败，将随机显示本城市店铺,并且不允许下单。请允许获取地理位置权限，以便获取更精准周边店铺信息。");
				  TextView alertDialog_cancle = (TextView) window.findViewById(R.id.alertDialog_cancle);
				  TextView alertDialog_sumbit = (TextView) window.findViewById(R.id.alertDialog_sumbit);
				  alertDialog_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						build.cancel();
						MyCustomProgress mP=new MyCustomProgress();
						if(vp.getCurrentItem()==0){
							mD=mP.getBuild(HomeActivity.this,null);
						}
				    	HomesonAl.clear();
				    	getHomeData(homePageSize+"",city,"","");
					}
				  });
				  alertDialog_sumbit.setText("重新获取");
				  alertDialog_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
							MyCustomProgress mP=new MyCustomProgress();
							if(vp.getCurrentItem()==0){
								mD2=mP.getBuild(HomeActivity.this, "正在获取地理位置");
							}
							// The retry asks for bd09ll coordinates, a request every 1000 ms and
							// address details. The client and listener are created on each retry,
							// and the listener stops the client once it posts a result.
							LocationClientOption option = new LocationClientOption();
					        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，设置定位模式，默认高精度
					        option.setCoorType("bd09ll");//可选，设置返回经纬度坐标类型，默认gcj02
					        option.setScanSpan(1000);//可选，设置发起定位请求的间隔，int类型，单位ms
					        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
					        option.setNeedDeviceDirect(false);//可选，设置是否需要设备方向结果
					        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
					        mLocationClient = new LocationClient(getApplicationContext());     //声明LocationClient类
					        mLocationClient.setLocOption(option);
					        MyLocationListener mMyLocationListener = new MyLocationListener();
					        mLocationClient.registerLocationListener(mMyLocationListener);    //注册监听函数
					        mLocationClient.start();
							mLocationClient.requestLocation();
						}
				  });
				break;
			}
			// The newest page is appended to the shop list, a new adapter is set, and the list
			// scrolls back to the position saved at load-more time.
			case GET_SHOPLIST_AllShopListFrag_SUCCESS:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				onLoad();
				AllShopfatherAl.addAll(AllShopsonAl);
				allShopadapter = new HomeLvAdapter(AllShopfatherAl,HomeActivity.this);
				allShopListFrag_lv.setAdapter(allShopadapter);
				allShopListFrag_lv.setSelection(AllShopcurrentPosition);
				break;
			case GET_SHOPLIST_AllShopListFrag_FAIL:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				// Load-more is turned off after a failure or an empty page, so no further pages
				// are requested until a refresh turns it back on.
				allShopListFrag_lv.setPullLoadEnable(false);
				onLoad();
				if(vp.getCurrentItem()==1){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("获取数据失败，请稍后重试");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			case NO_MORE_DATA_AllShopListFrag:
				if(mD!=null){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				allShopListFrag_lv.setPullLoadEnable(false);
				onLoad();
				if(vp.getCurrentItem()==1){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("没有更多数据了");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			case get_myInfo_fail:
				if(mD3!=null){
					mD3.cancel();
				}
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				if(mD3!=null&&mD3.isShowing()){
					mD3.cancel();
				}
				if(vp.getCurrentItem()==3){
					final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
			    	build.setCancelable(false);
			    	build.show();
			    	Window window=build.getWindow();
			    	window.setContentView(R.layout.alertdialog_singl_bt);
			    	TextView alertDialogSinBt_title = (TextView) window.findViewById(R.id.alertDialogSinBt_title);
			    	TextView alertDialogSinBt_msg = (TextView) window.findViewById(R.id.alertDialogSinBt_msg);
			    	alertDialogSinBt_title.setText("温馨提示");
			    	alertDialogSinBt_msg.setText("获取数据失败");
			    	TextView alertDialogSinBt_sumbit = (TextView) window.findViewById(R.id.alertDialogSinBt_sumbit);
			    	alertDialogSinBt_sumbit.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							build.cancel();
						}
			        });
				}
				break;
			case get_myInfo_Success:
				if(mD3!=null){
					mD3.cancel();
				}
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				// The image loader is set up with defaults on first use before the avatar is
				// displayed. The nickname is also saved to the "login" preferences.
				MyInfobean beans = (MyInfobean) msg.obj;
				if(!ImageLoader.getInstance().isInited()){
					ImageLoaderConfiguration con = ImageLoaderConfiguration.createDefault(HomeActivity.this);
					ImageLoader.getInstance().init(con);
				}
				ImageLoader.getInstance().displayImage(beans.getPicUrl(), per_info_img,ImageOptions.getTouX());
				per_info_nickName.setText(beans.getNickName());
				SharedPreferences sp1=getSharedPreferences("login", MODE_PRIVATE);
				Editor ed1=sp1.edit();
				ed1.putString("nickname", beans.getNickName());
				ed1.commit();
				
				per_info_phoneNum.setText(beans.getPhoneNum());
				per_info_email.setText(beans.getEmail());
				// The default shop name shown here is read from the "shop" preferences, not from
				// the profile reply. A sex value of "1" shows male and any other value shows
				// female.
				SharedPreferences sp=getSharedPreferences("shop", MODE_PRIVATE);
				String shopName = sp.getString("shopName","");
				per_info_defaultShop.setText(shopName);
				if(beans.getSex().equals("1")){
					per_info_sex.setText("男");
				}else{
					per_info_sex.setText("女");
				}
				break;
			case ChangPwSuccess:
				if(mD5!=null){
					mD5.cancel();
				}
				if(mD3!=null){
					mD3.cancel();
				}
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				MyAlertDialog.createDialogShow(HomeActivity.this, "修改密码成功");
				break;
			case ChangPwFail:
				if(mD5!=null){
					mD5.cancel();
				}
				if(mD3!=null){
					mD3.cancel();
				}
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				if(mD2!=null&&mD2.isShowing()){
					mD2.cancel();
				}
				// msg.obj holds the server's result text or the fixed retry message set in
				// changPw.
				String str=(String) msg.obj;
				MyAlertDialog.createDialogShow(HomeActivity.this, "修改密码失败："+str);
				break;
			case GET_BANNER_SUCCESS:
				BannerFBean bannerBean = (BannerFBean)msg.obj;
				// The banners are appended, the side buffer is sized to their count, and a new
				// looping adapter is installed in the ViewFlow.
				imageUrlList.addAll(bannerBean.getResult());
				mViewFlow.setmSideBuffer(imageUrlList.size()); 
				mViewFlow.setFlowIndicator(mFlowIndicator);
				bannerAdapter=new ImagePagerAdapter(HomeActivity.this, imageUrlList, null, null).setInfiniteLoop(true); 
				mFlowIndicator.setViewFlow(mViewFlow); 
				bannerAdapter.notifyDataSetChanged();
				mViewFlow.setAdapter(bannerAdapter);
				break;
			case GET_BANNER_FAIL:
				// With no banners, the side buffer is set to 0 and the carousel keeps its empty
				// adapter.
				mViewFlow.setmSideBuffer(0); 
				break;
			default:
				break;
			}
		};
	};
	/**
	 * mD3 covers the profile load, mD2 the location wait and mD the other requests and the version
	 * check. The handlers close whichever of them are open.
	 */
	private AlertDialog mD3;
	private AlertDialog mD2;
	private AlertDialog mD;
	
	
	/**
	 * Created only by the retry button in Get_Loc_fail, and stopped by MyLocationListener once it
	 * reports success or failure.
	 */
	public LocationClient mLocationClient = null;
	
	
	
	/**
	 * Anonymous users send type "0" with five parameters, and logged-in users send type "1" plus
	 * their userId. A code other than "0" or any exception posts GET_SHOPLIST_FAIL, and an empty
	 * result list posts NO_MORE_DATA.
	 */
	private void getHomeData(final String pageSize, final String city,final String lati,final String longti) {
		new Thread(){
			@Override
			public void run() {
				GetDataFromNet net=new GetDataFromNet();
				String[] key;
				String[] value;
				String type;
				if(Constant.userId.length()==0){
					type="0";
					key=new String[]{"pageSize","city","lontitude","latitude","type"};
					value=new String[]{pageSize,city,longti,lati,type};
				}else{
					type="1";
					key=new String[]{"pageSize","city","lontitude","latitude","type","userId"};
					value=new String[]{pageSize,city,longti,lati,type,Constant.userId};
				}
				
				try {
					String json = net.GetJson(Constant.getAllShopList,key,value);
					ShopFatherBean fatherBean = JSON.parseObject(json, ShopFatherBean.class);
					if("0".equals(fatherBean.getCode())){
						if(fatherBean.getResult()==null||fatherBean.getResult().size()==0){
							LogUtil.e("requestResult", "homeFrag_no_more_data");
							Message msg=Message.obtain();
							msg.what=NO_MORE_DATA;
							mHandler.sendMessage(msg);
						}else{
							// Results are appended to HomesonAl from this worker thread. Callers
							// clear it before the call, and case GET_SHOPLIST_SUCCESS copies it into HomefatherAl
							// on the handler thread.
							HomesonAl.addAll(fatherBean.getResult());
							Message msg=Message.obtain();
							msg.what=GET_SHOPLIST_SUCCESS;
							mHandler.sendMessage(msg);
						}
					}else{
						LogUtil.e("requestResult", "homeFrag_GET_SHOPLIST_FAIL");
						Message msg=Message.obtain();
						msg.what=GET_SHOPLIST_FAIL;
						mHandler.sendMessage(msg);
					}
					LogUtil.i("", json);
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requestResult", "homeFrag_Exception");
					Message msg=Message.obtain();
					msg.what=GET_SHOPLIST_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Uses the same endpoint and parameters as getHomeData, but reports through the all-shops
	 * message codes. Each successful page replaces the contents of AllShopsonAl before it is
	 * posted.
	 */
	private void getAllShopData(final String pageSize, final String city,final String lati,final String longti) {
		new Thread(){
			@Override
			public void run() {
				GetDataFromNet net=new GetDataFromNet();
				String[] key;
				String[] value;
				String type;
				if(Constant.userId.length()==0){
					type="0";
					key=new String[]{"pageSize","city","lontitude","latitude","type"};
					value=new String[]{pageSize,city,longti,lati,type};
				}else{
					type="1";
					key=new String[]{"pageSize","city","lontitude","latitude","type","userId"};
					value=new String[]{pageSize,city,longti,lati,type,Constant.userId};
				}
				
				try {
					String json = net.GetJson(Constant.getAllShopList,key,value);
					ShopFatherBean fatherBean = JSON.parseObject(json, ShopFatherBean.class);
					LogUtil.i("requestResult", "==========="+fatherBean.getResult());
					if("0".equals(fatherBean.getCode())){
						if(fatherBean.getResult()==null||fatherBean.getResult().size()==0){
							Message msg=Message.obtain();
							msg.what=NO_MORE_DATA_AllShopListFrag;
							mHandler.sendMessage(msg);
						}else{
							AllShopsonAl.clear();
							AllShopsonAl.addAll(fatherBean.getResult());
							Message msg=Message.obtain();
							msg.what=GET_SHOPLIST_AllShopListFrag_SUCCESS;
							mHandler.sendMessage(msg);
						}
					}else{
						Message msg=Message.obtain();
						msg.what=GET_SHOPLIST_AllShopListFrag_FAIL;
						mHandler.sendMessage(msg);
					}
					LogUtil.i("", json);
				} catch (Exception e) {
					e.printStackTrace();
					Message msg=Message.obtain();
					msg.what=GET_SHOPLIST_AllShopListFrag_FAIL;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * detailsIdArray carries the dash-joined detail ids built by the delete button, such as "12-15",
	 * and is sent as shoppingCartDetailsIdArray.
	 */
	public void del(final String detailsIdArray) {
		// The deleting progress dialog appears only while the cart page is showing. The reply code
		// decides between the delete success and failure codes, and any exception counts as
		// failure.
		MyCustomProgress mP=new MyCustomProgress();
		if(vp.getCurrentItem()==2){
			mD=mP.getBuild(HomeActivity.this,"努力删除中");
		}
		new Thread(){
			@Override
			public void run() {
				try {
					String[] key={"userId","shoppingCartDetailsIdArray"};
					String[] value={Constant.userId,detailsIdArray};
					String json = new GetDataFromNet().GetJson(Constant.deleteShopCartList, key, value);
					LoginBean bean = JSON.parseObject(json, LoginBean.class);
					if(bean.getCode().equals("0")){
						Message msg=Message.obtain();
						msg.obj=detailsIdArray;
						msg.what=fragShopCartActivityDelShopCartSuccess;
						mHandler.sendMessage(msg);
					}else{
						Message msg=Message.obtain();
						msg.what=fragShopCartActivityDelShopCartFail;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					LogUtil.i("requestResult", ""+e.getMessage());
					e.printStackTrace();
					Message msg=Message.obtain();
					msg.what=fragShopCartActivityDelShopCartFail;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
		
	}
	
	/**
	 * A "0" code with rows posts the parsed bean for the handler to install. A "0" code with no
	 * rows posts fragShopCartActivityNoData, and any other code or exception posts
	 * fragShopCartActivityFail.
	 */
	private void getShopCartData() {
		new Thread(){
			@Override
			public void run() {
				try {
					String[] key={"userId"};
					String[] value={Constant.userId};
					String json = new GetDataFromNet().GetJson(Constant.getShopCartList,key,value);
					ShopCartFathrt fBean = JSON.parseObject(json, ShopCartFathrt.class);
					if(fBean.getCode().equals("0")){
						// Every row starts unselected, keyed 0..n-1 by its position in the result;
						// the handler fills the map on the main thread as it installs the new
						// list.
						if(fBean.getResult().size()!=0){
        					// Every row starts unselected, keyed 0..n-1 by its position in the
        					// result; the handler fills the map on the main thread as it installs
        					// the new list.
        					Message msg=Message.obtain();
        					msg.obj=fBean;
        					msg.what=fragShopCartActivitySuccess;
        					mHandler.sendMessage(msg);
						}else{
							Message msg=Message.obtain();
	        				msg.what=fragShopCartActivityNoData;
	        				mHandler.sendMessage(msg);
						}
					}else{
						Message msg=Message.obtain();
        				msg.what=fragShopCartActivityFail;
        				mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=Message.obtain();
    				msg.what=fragShopCartActivityFail;
    				mHandler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
	/**
	 * Download callbacks: beforeDownLoad sets the progress bar maximum, onDownLoadProcess moves
	 * it, and finished posts Updatedone so that checking and installing happen in checkVerHandler.
	 */
	private DownLoadByMutilThread.DownLoadListener dll=new DownLoadByMutilThread.DownLoadListener() {
		@Override
		public void onDownLoadProcess(int downloadSize, int total) {
			Log.i("requestResult", downloadSize+"");
			if(hm_per_p!=null){
				hm_per_p.setProgress(downloadSize);
			}
		}
		
		@Override
		public void finished(String filePath) {
			Log.i("requestResult", "finish==========");
			Message msg=Message.obtain();
			msg.what=Updatedone;
			checkVerHandler.sendMessage(msg);
		}
		
		@Override
		public void beforeDownLoad(int max) {
			if(hm_per_p!=null){
				hm_per_p.setMax(max);
			}
			Log.i("requestResult", "max: "+max);
			flag = false;
		}
	};
	/**
	 * Set to false when a download starts and to true in Updatedone.
	 */
	private boolean flag = false;
	private void downLoadeApk(String downLoadPath){
		// The package is downloaded with two threads to cache/acaiclient.apk on external storage.
		// The needUpdate confirm button creates that folder before calling here.
		down = new DownLoadByMutilThread(2, dll,Environment.getExternalStorageDirectory()+"/cache/acaiclient.apk",downLoadPath);
		down.startDownLoad(true);
	}
	private Handler checkVerHandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// msg.obj is the download path from the server. The dialog can be dismissed with back
			// but not by touching outside it, and the download starts only from the confirm
			// button.
			case needUpdate:
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				final String downPath=(String) msg.obj;
				final AlertDialog build=new AlertDialog.Builder(HomeActivity.this).create();
				build.setCancelable(true);
				build.setCanceledOnTouchOutside(false);
				build.show();
				Window window=build.getWindow();
				window.setContentView(R.layout.alertdialog);
				TextView alertDialog_title = (TextView) window.findViewById(R.id.alertDialog_title);
				TextView alertDialog_msg = (TextView) window.findViewById(R.id.alertDialog_msg);
				alertDialog_title.setText("温馨提示");
				alertDialog_msg.setText("发现新版本，现在更新？");
				TextView alertDialog_cancle = (TextView) window.findViewById(R.id.alertDialog_cancle);
				TextView alertDialog_sumbit = (TextView) window.findViewById(R.id.alertDialog_sumbit);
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
						build.cancel();
						hm_per_p.setVisibility(View.VISIBLE);
						File file=new File(Environment.getExternalStorageDirectory()+"/cache");
						if(!file.exists()){
							file.mkdirs();
						}
						downLoadeApk(downPath);
					}
				});
				break;
			case dotneedUpdate:
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				Toast.makeText(HomeActivity.this, "当前为最新版本，不需要更新", Toast.LENGTH_SHORT).show();
				break;
			case checkVersionFail:
				if(mD!=null&&mD.isShowing()){
					mD.cancel();
				}
				Toast.makeText(HomeActivity.this, "检查更新失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			case Updatedone:
				if(alertDialog_sumbit1!=null){
					alertDialog_sumbit1.setBackgroundDrawable(getResources().getDrawable(R.drawable.phone_rounded_button));
				}
				hm_per_p.setVisibility(View.GONE);
				flag=true;
				String fileName=Environment.getExternalStorageDirectory()+"/cache/acaiclient.apk";
				// The downloaded file is installed only if isSignedLikeThisApp accepts it.
				// Otherwise it is deleted and the user is asked to download again.
				if(!isSignedLikeThisApp(fileName)){
					new File(fileName).delete();
					Toast.makeText(HomeActivity.this, "更新包校验失败，请重新下载", Toast.LENGTH_SHORT).show();
					break;
				}
				// The installer is opened with a file Uri and the Android package archive MIME
				// type.
				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				
				intent.setDataAndType(Uri.fromFile(new File(fileName)),
						"application/vnd.android.package-archive");
				startActivity(intent);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * Returns false when the archive cannot be read, has no signatures, or declares another
	 * package name. Otherwise it compares the archive's signer array with the installed app's,
	 * element by element in order.
	 */
	private boolean isSignedLikeThisApp(String apkPath){
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
			if(archive==null||archive.signatures==null||archive.signatures.length==0
					||!getPackageName().equals(archive.packageName)){
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (NameNotFoundException e) {
			return false;
		}
	}
	/**
	 * Sends the type, app type and installed version name. The reply is parsed on this thread and
	 * the outcome posted to checkVerHandler.
	 */
	private void checkVersion(final int type,final int appType,final String version){
		new Thread(){
			@Override
			public void run() {
				String[] key={
						"type",
						"appType",
						"deviceVersion",
				};
				String[] value={
						type+"",
						appType+"",
						version,
				};
				String json = new GetDataFromNet().GetJson(Constant.checkVersion, key, value);
				try {
					LoginBean bean = JSON.parseObject(json, LoginBean.class);
					// Code "0" means an update exists, and the result holds the download path
					// passed on to needUpdate. Any other code is reported as already up to date;
					// an exception while parsing, such as an empty reply, as a failed check.
					if(bean.getCode().equals("0")){
						Message msg=Message.obtain();
						msg.what=needUpdate;
						msg.obj=bean.getResult();
						Log.i("requestResult", bean.getResult()+"--url");
						checkVerHandler.sendMessage(msg);
					}else{
						Message msg=Message.obtain();
						msg.what=dotneedUpdate;
						checkVerHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg=Message.obtain();
					msg.what=checkVersionFail;
					checkVerHandler.sendMessage(msg);
				}
			}
		}.start();
	}
	/**
	 * Ends the refresh and load-more spinners on all three lists, whichever one started them, and
	 * stamps each with refreshTime in MM/dd/yyyy HH:mm:ss form.
	 */
	private void onLoad() {
		home_lv.stopRefresh();
		home_lv.stopLoadMore();
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date date = new Date(refreshTime);
		home_lv.setRefreshTime(sdf.format(date));
		
		allShopListFrag_lv.stopRefresh();
		allShopListFrag_lv.stopLoadMore();
		allShopListFrag_lv.setRefreshTime(sdf.format(date));
		
		shopCartActivity_lv.stopRefresh();
		shopCartActivity_lv.stopLoadMore();
		shopCartActivity_lv.setRefreshTime(sdf.format(date));
	}

	/**
	 * Maps a unit index to a price-per-unit label. Values 0 to 5 each have their own text, and
	 * every other value, including negatives, gives the last label.
	 */
	private String getUnitPrice(int i){
		return (i==0)?"元/斤":((i==1)?"元/个":((i==2)?"元/袋":((i==3)?"元/瓶":((i==4)?"元/箱":((i==5)?"元/条":"元/盒")))));
	}
	/**
	 * Same index mapping as getUnitPrice, but with the bare unit names.
	 */
	private String getUnit(int i){
		return (i==0)?"斤":((i==1)?"个":((i==2)?"袋":((i==3)?"瓶":((i==4)?"箱":((i==5)?"条":"盒")))));
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			// The back press is counted for the exit check first, and then any open progress
			// dialog is closed.
			exitBy2Click();
			if(mD!=null&&mD.isShowing()){
				 mD.cancel();
				}
			if(mD2!=null&&mD2.isShowing()){
			  mD2.cancel();
			}
			if(mD3!=null&&mD3.isShowing()){
			  mD3.cancel();
			}
		}
		// Back is consumed here; other keys, such as volume, get the default handling.
		return KeyEvent.KEYCODE_BACK == keyCode || super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The static selection map is cleared and set to null along with the instance lists. Code
		// that reads fraghmSelect after this activity is destroyed finds null until shopCartEvent
		// runs again.
		if(fraghmSelect!=null){
			fraghmSelect.clear();
			fraghmSelect=null;
		}
		if(HomefatherAl!=null){
			HomefatherAl.clear();
			HomefatherAl=null;
		}
		if(HomesonAl!=null){
			HomesonAl.clear();
			HomesonAl=null;
		}
		if(AllShopfatherAl!=null){
			AllShopfatherAl.clear();
			AllShopfatherAl=null;
		}
		if(AllShopsonAl!=null){
			AllShopsonAl.clear();
			AllShopsonAl=null;
		}
		if(shopCartlist!=null){
			shopCartlist.clear();
			shopCartlist=null;
		}
	}
}
