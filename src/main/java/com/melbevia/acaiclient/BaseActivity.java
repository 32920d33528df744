/*
 * Provides an abstract home screen that lays out a header, a HomeViewPager and a four-tab bottom
 * bar, and leaves the pages and tab actions to subclasses. onCreate fills the header city from
 * saved location preferences and wires the header's city, notification and search areas. It then
 * starts the push service and hands the pager to setView. Tapping a tab recolors the bar and calls
 * the matching abstract callback, but the cart and profile tabs first require a non-empty
 * Constant.userId and otherwise open the login screen. A page listener keeps the header and the
 * bar highlight in step with the page shown, including after swipes.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.HomeViewPager;

/**
 * 主页
 */
public abstract class BaseActivity extends Activity {

	/**
	 * Pager holding the main pages. Subclasses receive it through setView and decide what each
	 * position shows.
	 */
	private HomeViewPager baseAc_ll_content;
	
	/**
	 * Icon and label pairs for each bottom tab, protected so subclasses can read or restyle them.
	 * A highlighted tab uses the drawable whose name ends in h plus the green text color; the
	 * other tabs use the plain drawable and gray.
	 */
	protected ImageView base_ll_homePage_iv;
	protected TextView base_ll_homePage_tv;
	
	protected ImageView base_ll_allShop_iv;
	protected TextView base_ll_allShop_tv;
	
	protected ImageView base_ll_shopCart_iv;
	protected TextView base_ll_shopCart_tv;
	
	protected ImageView base_ll_MyInfo_iv;
	protected TextView base_ll_MyInfo_tv;
	
	//头部
	private FrameLayout home_tz;
	private TextView home_tv_city;
	/**
	 * Flag visible to subclasses. The city switcher's click handler passes a literal true to
	 * selectCity rather than this field.
	 */
	protected boolean isSelectCity = true;
	/**
	 * City name shown in the header, taken either from preferences or from the fixed fallback
	 * below.
	 */
	private String city;

	private LinearLayout home_search;
	private TextView home_tile_text;
	private LinearLayout base_title;

	private ImageView home_title_down;

	private LinearLayout home_city;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every view below is looked up in this layout, so it must be set before any findViewById
		// call.
		setContentView(R.layout.activity_base);
		
		//设置标题的文本
		home_tv_city = (TextView) findViewById(R.id.home_tv_city);
		
		// Reads the city stored under newCity in the private GPSLocation preferences. A missing or
		// empty value falls back to the built-in default city, so the header label is never left
		// blank.
		SharedPreferences gpsLocation = getSharedPreferences("GPSLocation", Context.MODE_PRIVATE);
		city = gpsLocation.getString("newCity", "");
		if(city != null && city.length() != 0){
			home_tv_city.setText(city);
		}else{
			city = "大连市";
			home_tv_city.setText(city);
		}
		
		//切换城市布局
		home_city = (LinearLayout) findViewById(R.id.home_city);
		// Hands the choice of city to the subclass, passing the header label so it can write the
		// chosen city back.
		home_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCity(true, home_tv_city);
			}
		});
		
		home_tz = (FrameLayout) findViewById(R.id.home_tz);
		// The notification area opens NotifyActivity on top of this screen.
		home_tz.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BaseActivity.this, NotifyActivity.class);
				startActivity(intent);
			}
		});
		
		//分别获取标题以及标题中的搜索布局和搜索显示文本
		base_title = (LinearLayout) findViewById(R.id.base_title);
		home_search = (LinearLayout) findViewById(R.id.home_search);
		home_tile_text = (TextView) findViewById(R.id.home_tile_text);
		// Hidden at start because page 0 shows the search box instead of a text title.
		home_tile_text.setVisibility(View.GONE);
		//设置搜索布局的点击事件
		home_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到搜索界面
				Intent intent = new Intent(BaseActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		//初始化消息推送服务
		PushManager.getInstance().initialize(this.getApplicationContext());

		baseAc_ll_content = (HomeViewPager) findViewById(R.id.baseAc_ll_content);
		
		home_title_down = (ImageView) findViewById(R.id.home_title_down);
		
		// Adjusts only the header for each page. Page 0 shows search and the drop-down arrow, and
		// pages 1 to 3 show a fixed title text instead. Positions outside 0 to 3 leave the header
		// as it was.
		baseAc_ll_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					//设置标题为：
					home_tile_text.setVisibility(View.GONE);
					home_title_down.setVisibility(View.VISIBLE);
					home_search.setVisibility(View.VISIBLE);
					break;
				case 1:
					//设置标题为在布局中显示文本内容
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("全部店铺");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					break;

				case 2:
					//设置标题为
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("购物车");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					break;
				case 3:
					//设置标题为
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("个人信息");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Starts on the home page before the subclass fills the pager, which matches the home tab
		// highlighted further down.
		baseAc_ll_content.setCurrentItem(0);
		// The subclass adds its pages here. The pager and header views must already be found at
		// this point, because the page listeners touch them.
		setView(baseAc_ll_content, savedInstanceState);
		
		LinearLayout base_ll_homePage = (LinearLayout) findViewById(R.id.base_ll_homePage);
		base_ll_homePage_iv = (ImageView) findViewById(R.id.base_ll_homePage_iv);
		base_ll_homePage_tv = (TextView) findViewById(R.id.base_ll_homePage_tv);

		LinearLayout base_ll_allShop = (LinearLayout) findViewById(R.id.base_ll_allShop);
		
		base_ll_allShop_iv = (ImageView) findViewById(R.id.base_ll_allShop_iv);
		base_ll_allShop_tv = (TextView) findViewById(R.id.base_ll_allShop_tv);
		
		LinearLayout base_ll_shopCart = (LinearLayout) findViewById(R.id.base_ll_shopCart);
		
		base_ll_shopCart_iv = (ImageView) findViewById(R.id.base_ll_shopCart_iv);
		base_ll_shopCart_tv = (TextView) findViewById(R.id.base_ll_shopCart_tv);
		
		LinearLayout base_ll_MyInfo = (LinearLayout) findViewById(R.id.base_ll_MyInfo);
		
		base_ll_MyInfo_iv = (ImageView) findViewById(R.id.base_ll_MyInfo_iv);
		base_ll_MyInfo_tv = (TextView) findViewById(R.id.base_ll_MyInfo_tv);

		
		// Initial bar state: home is highlighted, and the other tabs keep whatever their layout
		// declares.
		this.base_ll_homePage_iv.setImageResource(R.drawable.icon1h);
		base_ll_homePage_tv.setTextColor(getResources().getColor(R.color.bottom_bar_textColor_green));
		// Each tab handler resets all four tabs, highlights its own, and then calls the subclass
		// callback with the pager's id. The pager itself is not moved here, so the callback
		// decides which page to show.
		base_ll_homePage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				
				base_ll_homePage_iv.setImageResource(R.drawable.icon1h);
				base_ll_homePage_tv.setTextColor(getResources().getColor(
						R.color.bottom_bar_textColor_green));
				
				base_ll_allShop_iv.setImageResource(R.drawable.icon2);
				base_ll_allShop_tv.setTextColor(getResources().getColor(
								R.color.bottom_bar_textColor_gray));
				
				base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
				base_ll_shopCart_tv.setTextColor(getResources().getColor(
								R.color.bottom_bar_textColor_gray));
				
				base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
				base_ll_MyInfo_tv.setTextColor(getResources().getColor(
								R.color.bottom_bar_textColor_gray));
				homePageClik(R.id.baseAc_ll_content);
			}
		});
		
		base_ll_allShop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				
				base_ll_homePage_iv.setImageResource(R.drawable.icon1);
				base_ll_homePage_tv.setTextColor(getResources().getColor(
						R.color.bottom_bar_textColor_gray));
				
				base_ll_allShop_iv.setImageResource(R.drawable.icon2h);
				base_ll_allShop_tv.setTextColor(getResources().getColor(
						R.color.bottom_bar_textColor_green));
				
				base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
				base_ll_shopCart_tv.setTextColor(getResources().getColor(
								R.color.bottom_bar_textColor_gray));
				
				base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
				base_ll_MyInfo_tv.setTextColor(getResources().getColor(
								R.color.bottom_bar_textColor_gray));
				allShopClik(R.id.baseAc_ll_content);
			}
		});
		
		base_ll_shopCart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// The cart needs a logged-in user. With an empty Constant.userId the bar stays
				// unchanged, and LoginActivity opens instead of shopCartClik being called.
				if(Constant.userId.length() != 0){
					base_ll_homePage_iv.setImageResource(R.drawable.icon1);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					
					base_ll_allShop_iv.setImageResource(R.drawable.icon2);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3h);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_green));
					
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					shopCartClik(R.id.baseAc_ll_content);
				}else{
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				
			}
		});
		
		base_ll_MyInfo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View paramView) {
				// Same login gate as the cart tab, guarding myUserClik.
				if(Constant.userId.length() != 0){
					base_ll_homePage_iv.setImageResource(R.drawable.icon1);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					
					base_ll_allShop_iv.setImageResource(R.drawable.icon2);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4h);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_green));
					myUserClik(R.id.baseAc_ll_content);
				}else{
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
			}
		});

		/**
		 * 当页面发生滑动的时候调用
		 */
		baseAc_ll_content.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Runs on every page change, swipes included, so the bar highlight follows the
				// page even when no tab was tapped. For example, selecting position 2 hides the
				// city switcher and the whole title bar and highlights the cart tab. Positions
				// outside 0 to 3 change nothing.
				switch (position) {
				case 0:
					//显示切换城市布局
					home_city.setVisibility(View.VISIBLE);
					//显示标题布局
					base_title.setVisibility(View.VISIBLE);
					//设置标题为：
					home_tile_text.setVisibility(View.GONE);
					home_title_down.setVisibility(View.VISIBLE);
					home_search.setVisibility(View.VISIBLE);
					
					base_ll_homePage_iv.setImageResource(R.drawable.icon1h);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_green));
					base_ll_allShop_iv.setImageResource(R.drawable.icon2);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					break;
				case 1:
					//显示切换城市布局
					home_city.setVisibility(View.VISIBLE);
					//显示标题布局
					base_title.setVisibility(View.VISIBLE);
					//设置标题为在布局中显示文本内容
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("全部店铺");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					
					base_ll_homePage_iv.setImageResource(R.drawable.icon1);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					base_ll_allShop_iv.setImageResource(R.drawable.icon2h);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_green));
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					break;

				case 2:
					//隐藏切换城市布局
					home_city.setVisibility(View.GONE);
					//隐藏标题布局
					base_title.setVisibility(View.GONE);
					//设置标题为
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("购物车");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					
					base_ll_homePage_iv.setImageResource(R.drawable.icon1);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					base_ll_allShop_iv.setImageResource(R.drawable.icon2);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3h);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_green));
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					break;
				// The profile page keeps the title bar with a fixed text but hides the city
				// switcher.
				case 3:
					//隐藏切换城市布局
					home_city.setVisibility(View.GONE);
					//显示标题布局
					base_title.setVisibility(View.VISIBLE);
					//设置标题为
					home_tile_text.setVisibility(View.VISIBLE);
					home_tile_text.setText("我的信息");
					//隐藏搜索以及箭头图标
					home_search.setVisibility(View.GONE);
					home_title_down.setVisibility(View.GONE);
					
					base_ll_homePage_iv.setImageResource(R.drawable.icon1);
					base_ll_homePage_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					base_ll_allShop_iv.setImageResource(R.drawable.icon2);
					base_ll_allShop_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_gray));
					base_ll_shopCart_iv.setImageResource(R.drawable.icon3);
					base_ll_shopCart_tv.setTextColor(getResources().getColor(
									R.color.bottom_bar_textColor_gray));
					base_ll_MyInfo_iv.setImageResource(R.drawable.icon4h);
					base_ll_MyInfo_tv.setTextColor(getResources().getColor(
							R.color.bottom_bar_textColor_green));
					break;
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	//因为每个界面上的逻辑代码不一样，所以抽取出去，然后由子类实现
	protected abstract void setView(HomeViewPager baseAc_ll_content, Bundle savedInstanceState);

	/**
	 * Every tab callback receives the same value, the id of the pager view R.id.baseAc_ll_content.
	 */
	protected abstract void shopCartClik(int contentId);

	protected abstract void homePageClik(int contentId);
	
	protected abstract void allShopClik(int contentId);
	
	protected abstract void myUserClik(int contentId);

	/**
	 * The city switcher home_city calls selectCity.
	 */
	protected abstract void selectCity(boolean isSelectCity2, TextView home_tv_city);

}
