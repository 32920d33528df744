/*
 * Lets the signed-in user edit nickname, email and sex. onCreate finds the views and starts
 * getInfo, whose background thread fetches the current profile and posts it to the main-thread
 * handler to fill the form. Pressing save reads the form, shows a progress dialog held in mD, and
 * starts changeInfo, whose thread posts either saveSuccess or saveFail back to the same handler.
 * The handler first closes that dialog, then either finishes with a result code or shows the
 * failure text. Both worker threads reach the UI only through handler messages.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.bean.MyInfoFatherBean;
import com.melbevia.acaiclient.bean.MyInfobean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.customview.MyCustomProgress;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;

/**
 * 修改个人资料：昵称、邮箱、性别。保存成功后返回结果码 963258，个人中心据此重新加载资料。
 */
public class RegisterActivity extends Activity {
	/**
	 * Message what codes that pick the handler branch for a worker thread's result; they only need
	 * to differ from each other.
	 */
	private static final int saveSuccess = 1001;
	private static final int saveFail = 1002;
	private static final int getInfoSuccess = 1003;

	private EditText register_et_nickName;
	private EditText register_et_email;
	private RadioGroup register_rg_sex;
	private AlertDialog mD;

	/**
	 * Created on the main thread while the activity is constructed, so handleMessage runs there
	 * and may touch views even though the messages come from worker threads.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message; for getInfoSuccess the dialog is usually null or already
			// hidden, so nothing happens here.
			if (mD != null && mD.isShowing()) {
				mD.cancel();
			}
			switch (msg.what) {
			case saveSuccess:
				setResult(HomeActivity.RESULT_INFO_CHANGED);
				finish();
				break;
			case saveFail:
				MyAlertDialog.createDialogShow(RegisterActivity.this, (String) msg.obj);
				break;
			case getInfoSuccess:
				// 用现有资料填好表单，只改其中一项时其余不变
				MyInfobean info = (MyInfobean) msg.obj;
				register_et_nickName.setText(info.getNickName());
				register_et_email.setText(info.getEmail());
				// Any sex other than "1", including null or empty, checks the woman button.
				register_rg_sex.check("1".equals(info.getSex()) ? R.id.register_rb_man : R.id.register_rb_woman);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		register_et_nickName = (EditText) findViewById(R.id.register_et_nickName);
		register_et_email = (EditText) findViewById(R.id.register_et_email);
		register_rg_sex = (RadioGroup) findViewById(R.id.register_rg_sex);
		TextView register_back = (TextView) findViewById(R.id.register_back);
		register_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Button register_bt_save = (Button) findViewById(R.id.register_bt_save);
		register_bt_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String nickName = register_et_nickName.getText().toString().trim();
				String email = register_et_email.getText().toString().trim();
				// 性别：男 "1"，女 "0"，没选为空
				String sex = "";
				if (register_rg_sex.getCheckedRadioButtonId() == R.id.register_rb_man) {
					sex = "1";
				} else if (register_rg_sex.getCheckedRadioButtonId() == R.id.register_rb_woman) {
					sex = "0";
				}
				// mD is assigned before changeInfo starts its thread, so the dialog is already set
				// when the result message arrives.
				mD = new MyCustomProgress().getBuild(RegisterActivity.this, "正在保存");
				changeInfo(nickName, email, sex);
			}
		});
		// Called after the views are looked up, because the handler writes the fetched profile
		// into them.
		getInfo();
	}

	/** 在新线程中读取现有资料 */
	private void getInfo() {
		new Thread() {
			@Override
			public void run() {
				String json = new GetDataFromNet().GetJson(Constant.getPersonalInfo, new String[] { "userId" },
						new String[] { Constant.userId });
				try {
					MyInfoFatherBean bean = JSON.parseObject(json, MyInfoFatherBean.class);
					// Any other code, a null bean or a parse exception leaves the form empty and
					// shows the user nothing.
					if (bean != null && "0".equals(bean.getCode())) {
						handler.sendMessage(handler.obtainMessage(getInfoSuccess, bean.getResult()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 在新线程中提交资料，结果交给 handler */
	private void changeInfo(final String nickName, final String email, final String sex) {
		new Thread() {
			@Override
			public void run() {
				String url = Constant.changePersonalInfo;
				String[] key = { "userId", "nickName", "email", "sex" };
				String[] value = { Constant.userId, nickName, email, sex };
				String json = new GetDataFromNet().GetJson(url, key, value);
				// Starts out as a failure with a generic message, so a network error, unparsable
				// JSON or a null bean still reaches the handler and closes the dialog.
				Message msg = Message.obtain();
				msg.what = saveFail;
				msg.obj = "网络繁忙，请重新尝试修改";
				try {
					LoginBean bean = JSON.parseObject(json, LoginBean.class);
					if (bean != null) {
						// A null code throws here and the catch below keeps the generic failure; a
						// code other than "0" replaces the message with the server's result text.
						if (bean.getCode().equals("0")) {
							msg.what = saveSuccess;
						} else {
							msg.obj = bean.getResult();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent once per save, after whichever branch above was taken.
				handler.sendMessage(msg);
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog that is still open when the screen is destroyed, for example if the user
		// leaves during a save.
		if (mD != null) {
			mD.cancel();
			mD = null;
		}
		super.onDestroy();
	}
}
