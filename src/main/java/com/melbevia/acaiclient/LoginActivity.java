/*
 * Runs the login screen. It sends the typed or saved username and password to the server on a
 * background thread and gets the result back to the UI thread as LoginSuccess or LoginFail
 * messages. Saved credentials in the "login" preferences start an automatic login in onCreate. QQ
 * login passes through the Tencent SDK: BaseUiListener handles the login result, then GetQQPerInfo
 * stores the nickname and avatar URL. uMengShare sets up the application-wide share controller and
 * registers a post listener, which onDestroy removes. layoutIsChanged scrolls the form so the
 * login button stays visible when the layout shrinks.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.utils.Log;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.customview.MyRelativeLayout;
import com.melbevia.acaiclient.customview.MyScrollView;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.SetTag;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LayoutChanged so the MyRelativeLayout registered in findView can report height
 * changes to layoutIsChanged.
 */
public class LoginActivity extends Activity implements MyRelativeLayout.LayoutChanged {

	/**
	 * Progress dialog for a login attempt. It is rebuilt before each login call and cancelled by
	 * the handler on either outcome, by the back key, or in onDestroy.
	 */
	private AlertDialog mD;
	/**
	 * Kept in a field so onDestroy can unregister the same instance that uMengShare registered.
	 */
	private SocializeListeners.SnsPostListener mSnsPostListener;

	/**
	 * Local message codes for the handler only; the server's success code is the string "2001".
	 */
	private static final int LoginSuccess = 2000, LoginFail = 1000;

	private LinearLayout loginActi_share;
	/**
	 * Static and recreated on every QQ click; onActivityResult forwards results to whichever
	 * instance is current.
	 */
	public static Tencent mTencent;
	private MyRelativeLayout layout;
	private LocationClient mLocationClient;

	private ImageView qqLogin;
	private EditText login_username, login_password;// 输入框
	private MyScrollView scrollView;

	private Button login_bt_login;// 登录按钮
	private TextView login_register;// 注册

	/**
	 * Built during activity construction on the main thread, so handleMessage runs on the UI
	 * thread; the login thread only talks to the UI through this handler.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LoginFail:
				if (mD != null) {
					mD.cancel();
				}
				// obj is a String from the login thread; if it is null, "" + remark shows the text
				// "null".
				String remark = (String) msg.obj;
				Toast.makeText(LoginActivity.this, "" + remark, Toast.LENGTH_SHORT).show();
				break;
			case LoginSuccess:
				if (mD != null) {
					mD.cancel();
				}
				// Global flag set before finish so the logged-in state outlives this screen.
				Constant.isLogin = true;
				// 隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// getCurrentFocus can return null when no view has focus; both guards prevent a
				// NullPointerException.
				if (imm.isActive() && LoginActivity.this.getCurrentFocus() != null) {
					if (LoginActivity.this.getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				// 设置标签
				new SetTag().setTag(LoginActivity.this);
				finish();
				break;
			}
		}

	};

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		CrashApplication.addToActivityList(LoginActivity.this);
		Log.LOG = true;
		// SMS SDK is initialised once here, at screen creation.
		SMSSDK.initSDK(this, Constant.shareSdkAppKey, Constant.shareSdkAppSecret);
		TextView login_findPassWord = (TextView) findViewById(R.id.login_findPassWord);
		login_findPassWord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Password recovery reuses RegisterPhoneActivity, told apart by the isFindPw
				// extra; the register link starts it without that extra.
				Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
				intent.putExtra("isFindPw", true);
				startActivity(intent);
			}
		});

		// QQ登录
		mTencent = Tencent.createInstance(Constant.qqAppId, this.getApplicationContext());

		// 友盟分享
		uMengShare();

		// Must run before onClick, which attaches listeners to the fields findView assigns; the
		// other order would throw NullPointerException.
		findView();

		onClick();

		// 如果保存了用户名和密码，则自动登录
		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		String uName = sp.getString("username", "");
		String pW = sp.getString("password", "");
		if (uName.length() != 0 && pW.length() != 0) {
			// The dialog must exist before login starts so the handler can cancel it.
			mD = new MyCustomProgress().getBuild(LoginActivity.this, "正在登录");
			login(uName, pW);
		}
	}

	/**
	 * 返回键按下事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys return false and are not consumed. Back while the dialog shows only closes
		// the dialog; the login thread keeps running and a success still finishes the activity.
		boolean flag = false;
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			if (mD != null && mD.isShowing()) {
				mD.cancel();
				flag = true;
			} else {
				flag = super.onKeyDown(keyCode, event);
			}
		}
		return flag;
	}

	/**
	 * 找到控件
	 */
	private void findView() {
		// view 分享
		loginActi_share = (LinearLayout) findViewById(R.id.loginActi_share);

		qqLogin = (ImageView) findViewById(R.id.qqLogin);
		login_register = (TextView) findViewById(R.id.login_register);
		login_bt_login = (Button) findViewById(R.id.login_bt_login);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		layout = (MyRelativeLayout) findViewById(R.id.layout);
		login_username = (EditText) findViewById(R.id.login_username);
		login_password = (EditText) findViewById(R.id.login_password);
		layout.setLayoutChanged(this);
		// 点击返回
		LinearLayout login_back = (LinearLayout) findViewById(R.id.login_back);
		login_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * 设置监听
	 */
	private void onClick() {
		// 登录
		login_bt_login.setOnClickListener(new View.OnClickListener() {
			private String username, password;

			@Override
			public void onClick(View arg0) {
				// Trimming makes whitespace-only input count as empty; for example "  " becomes ""
				// and the prompt is shown.
				username = login_username.getText().toString().trim();
				password = login_password.getText().toString().trim();
				if (username == null) {
					Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("", username)) {
					Toast.makeText(LoginActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
				} else if (password == null) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.equals("", password)) {
					Toast.makeText(LoginActivity.this, "请输入密码", Toast.LENGTH_SHORT).show();
				} else {
					MyCustomProgress mP = new MyCustomProgress();
					mD = mP.getBuild(LoginActivity.this, "正在登录");
					login(username, password);
				}
			}
		});

		// 点击注册
		login_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(LoginActivity.this, RegisterPhoneActivity.class);
				startActivity(intent);
			}
		});

		// 点击qq登陆
		qqLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "get_simple_userinfo" scope is requested; the result arrives in
				// BaseUiListener via onActivityResult.
				mTencent = Tencent.createInstance(Constant.qqAppId, LoginActivity.this.getApplicationContext());
				BaseUiListener listener = new BaseUiListener();
				LogUtil.i("", "1");
				mTencent.login(LoginActivity.this, "get_simple_userinfo", listener);
			}
		});

		// view 分享
		loginActi_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				android.util.Log.i("", "test");
				// Opens the share panel configured in uMengShare.
				CrashApplication.mController.openShare(LoginActivity.this, false);
			}
		});

	}

	/**
	 * 登录操作
	 */
	private void login(final String username, final String password) {
		// Network work runs off the main thread, because Android rejects network calls there.
		new Thread() {
			@Override
			public void run() {
				try {
					String[] key = {"username", "password"};
					String[] value = {username, password};
					// Keys and values are paired by index: key[0] goes with value[0], and so on.
					String json = new GetDataFromNet().GetJson(Constant.LoginUrl, key, value);
					// 返回的json数据有可能为error
					if ("error".equals(json)) {
						Message msg = Message.obtain();
						msg.what = LoginFail;
						msg.obj = "登录失败,服务器繁忙";
						handler.sendMessage(msg);
					} else {
						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						// Only code "2001" means success; result carries the user id on success
						// and the message text on failure. For example, code "2001" with result
						// "57" sets userId to "57".
						if ("2001".equals(bean.getCode())) {
							// 登录成功
							SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putString("username", username);
							ed.putString("password", password);
							ed.commit();
							Constant.userId = bean.getResult();
							Message msg = Message.obtain();
							msg.what = LoginSuccess;
							handler.sendMessage(msg);
						} else {
							// 登录失败
							Message msg = Message.obtain();
							msg.what = LoginFail;
							msg.obj = bean.getResult();
							handler.sendMessage(msg);
						}
					}
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.what = LoginFail;
					msg.obj = "登录失败,服务器繁忙";
					handler.sendMessage(msg);
				}
			}
		}.start();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The Tencent SDK delivers its login result to the listener only when the activity result
		// is forwarded here.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}


	public SharedPreferences getPreferences(String name, int modePrivate) {
		return null;
	}




	/**
	 * 软键盘弹出导致布局高度变化时，将滚动视图上移，使登录按钮的底部与可见区域底部对齐，并禁止手动滚动。
	 */
	@Override
	public void layoutIsChanged(int changedHeight) {
		// changedHeight is treated as the new bottom of the visible layout.
		int bottom = changedHeight;
		int offsetBefore = login_bt_login.getBottom();

		android.util.Log.i("12306", "改变后的布局最底部：" + bottom);
		android.util.Log.i("12306", "按钮目前最底部：" + offsetBefore);
		// Example: button bottom 900 and layout bottom 600 give a scroll of 300, which lines the
		// button's bottom up with the visible edge. If the layout bottom is 1000, the value is
		// -100.
		final int offsetY = offsetBefore - bottom;

		// The scroll runs 200 ms later rather than at once; nothing here turns manual scrolling
		// back on.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				android.util.Log.i("12306", "移动距离：" + offsetY);
				scrollView.scrollTo(0, offsetY);
				scrollView.setScroll(false);// 设置不可手动滚动

			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a still-showing dialog so it does not outlive its window.
		if (mD != null) {
			mD.cancel();
			mD = null;
		}
		// The controller is a static field and the listener holds this activity, so it must be
		// unregistered here.
		CrashApplication.mController.unregisterListener(mSnsPostListener);
		super.onDestroy();
	}

	public void logMsg(String msg) {
	}

	/**
	 * 下面是QQ登录的步骤与方法
	 * 
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			LogUtil.i("", "3");
			// Assumes a JSONObject; any other type throws ClassCastException, which is not caught.
			JSONObject response2 = (JSONObject) response;
			// A missing key throws JSONException, so HomeActivity is not started; doComplete still
			// runs afterwards.
			try {
				LogUtil.i("ret", response2.get("ret").toString());
				LogUtil.i("expires_in", response2.get("expires_in").toString());
				LogUtil.i("openid", response2.get("openid").toString());
				// 密钥和令牌只校验是否存在，不写入日志
				response2.get("pfkey");
				LogUtil.i("msg", response2.get("msg").toString());
				response2.get("access_token");
				response2.get("pay_token");
				LogUtil.i("pf", response2.get("pf").toString());

				Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
				startActivity(intent);
				finish();

			} catch (JSONException e) {
				LogUtil.i("", "33");
				e.printStackTrace();
			}

			// Runs whether or not the key checks passed.
			doComplete(response2);
		}

		protected void doComplete(JSONObject values) {
			LogUtil.i("", "4");
			// Uses the token that mTencent holds after the login.
			UserInfo info = new UserInfo(LoginActivity.this, mTencent.getQQToken());
			info.getUserInfo(new GetQQPerInfo());
		}

		@Override
		public void onError(UiError ee) {
			LogUtil.i("", "5" + ee.errorDetail + "***" + ee.errorMessage);
		}

		@Override
		public void onCancel() {
			LogUtil.i("", "6");
		}
	}

	/**
	 * 获取QQ个人信息，保存昵称和头像地址
	 * 
	 */
	private class GetQQPerInfo implements IUiListener {

		@Override
		public void onComplete(Object response) {
			JSONObject response2 = (JSONObject) response;
			try {
				String nickName = response2.get("nickname").toString();
				String picUrl = response2.get("figureurl_qq_1").toString();
				SharedPreferences sp = getSharedPreferences("qqInfo", MODE_PRIVATE);
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("nickName", nickName);
				ed.putString("picUrl", picUrl);
				ed.commit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError arg0) {
		}

		@Override
		public void onCancel() {
		}
	}

	/**
	 * Configures the application-wide share controller: share text and images, WeChat, QQ, QZone
	 * and Sina handlers, and a result listener.
	 */
	private void uMengShare() {
		// 设置分享内容
		CrashApplication.mController.setShareContent("在家挑选周边两公里所有蔬菜水果等商店商品，我在用，你还等什么。");
		// 设置分享图片, 参数2为图片的url地址
		CrashApplication.mController.setShareMedia(new UMImage(this, "http://www.umeng.com/images/pic/banner_module_social.png"));

		// 移除腾讯微博和QQ空间平台
		CrashApplication.mController.getConfig().removePlatform(SHARE_MEDIA.TENCENT);
		CrashApplication.mController.getConfig().removePlatform(SHARE_MEDIA.QZONE);
		// 微信

		String appID = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信支持
		UMWXHandler wxHandler = new UMWXHandler(this, appID, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appID, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 添加QQ支持
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent("在家挑选周边两公里所有蔬菜水果等商店商品，我在用，你还等什么。");
		qqShareContent.setTitle("阿菜打造智能小区，引领全新智能生活");
		qqShareContent.setShareImage(new UMImage(this, R.drawable.ic_launcher));

		qqShareContent.setTargetUrl("你的URL链接");
		CrashApplication.mController.setShareMedia(qqShareContent);
		// 参数1为当前Activity， 参数2为应用授权app的id， 参数3为应用授权app的key
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.qqAppId, Constant.qqAppKey);
		qZoneSsoHandler.addToSocialSDK();

		QZoneShareContent qzone = new QZoneShareContent();
		// 设置分享文字
		qzone.setShareContent("在家挑选周边两公里所有蔬菜水果等商店商品，我在用，你还等什么。");
		// 设置点击消息的跳转URL
		qzone.setTargetUrl("你的URL链接");
		// 设置分享内容的标题
		qzone.setTitle("阿菜打造智能小区，引领全新智能生活");
		// 设置分享图片
		UMImage umImage = new UMImage(this, R.drawable.ic_launcher);
		qzone.setShareImage(umImage);
		CrashApplication.mController.setShareMedia(qzone);
		// 支持新浪微博
		CrashApplication.mController.getConfig().setSsoHandler(new SinaSsoHandler());

		mSnsPostListener = new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int stCode, SocializeEntity entity) {
				// Status 200 counts as success; any other code appears in the failure toast.
				if (stCode == 200) {
					Toast.makeText(LoginActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "分享失败 : error code : " + stCode, Toast.LENGTH_SHORT).show();
				}
			}
		};

		CrashApplication.mController.registerListener(mSnsPostListener);

	}

}
