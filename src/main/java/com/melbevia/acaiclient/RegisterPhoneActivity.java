/*
 * Drives the phone-number screen used both to register and, when the starting intent carries
 * isFindPw set to true, to reset a password. Tapping the get-code button checks the number's
 * format locally, then checks it against the server on a worker thread, and only then asks SMSSDK
 * to text a code to zone 86 and starts a 60-second countdown that blocks resends. Tapping submit
 * sends the phone, password, app key, zone and typed code to either the register endpoint or the
 * find-password endpoint on another thread. Worker threads never update views; they post
 * what-codes to the handler, which applies the results on the main thread. A server result of 200
 * stores the number in the login preferences and moves on to HomeActivity.
 */
package com.melbevia.acaiclient;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.melbevia.acaiclient.application.CrashApplication;
import com.melbevia.acaiclient.bean.RigisterPhoneBean;
import com.melbevia.acaiclient.bean.VerifyCodeBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;
import com.melbevia.acaiclient.util.MyAlertDialog;
import com.melbevia.acaiclient.util.MyProgress;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册界面
 */
public class RegisterPhoneActivity extends Activity {
    /**
     * Seconds left in the resend countdown. Every handler branch that starts or ends a countdown
     * sets it back to 60, and each chronometer tick decrements it.
     */
    private long totleTime = 60;// 获取验证码后总时长
    /**
     * Message what-codes posted to the handler: 1000x come from the phone check, 3000x from the
     * submit request, and 20001 from the countdown ending. Their values only need to differ from
     * each other within the switch.
     */
    private static final int phoneVerifySuccess = 10001;
    private static final int phoneVerifyFail = 10002;
    private static final int WEBSERVICENETERROR = 10003;
    private static final int verifyCode = 30001;
    private static final int verifyCodeFail = 30002;
    private static final int viewGone = 20001;
    /**
     * These inputs are read again, trimmed, at each use, including inside the worker threads.
     */
    private EditText registerPhone_et_code, registerPhone_et_phone;
    private TextView register_phone_tv_getmessage, register_phone_tv_sumbit; // 获取短信和提交按钮
    /**
     * Holds the new password in both modes; submit refuses anything shorter than six characters
     * after trimming.
     */
    private EditText register_phone_pw;// 密码

    /**
     * A single dialog is created in onCreate and reused for every request. The result branches of
     * the handler cancel it, and so do Back and onDestroy.
     */
    private ProgressDialog prodialog;

    /**
     * Countdown view. It stays hidden until a phone check succeeds and is hidden again when the
     * countdown ends or a request fails.
     */
    private Chronometer chron;
    /**
     * Set from the intent. It decides which server code lets a number proceed, which endpoint
     * submit calls, the input hints, and several messages.
     */
    private boolean isFindPw;
    /**
     * 是否可以点击获取验证码
     */
    private boolean canClick = true;

    // 处理UI变化，耗时过程，获取验证码，获取手机号是否已注册
    private Handler handler = new Handler() {
        // The handler is created during field initialisation on the activity's thread, so it runs
        // on the main thread. That lets the worker threads and the SMS callback change views
        // safely by posting messages to it.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {

                // 手机号合法，可以获取验证码
                case phoneVerifySuccess:
                    Log.i("requestResult", "phoneVerifySuccess");
                    if (prodialog != null)
                        prodialog.cancel();
                    // The cancel-style background marks the button as locked while the countdown
                    // runs.
                    register_phone_tv_getmessage
                            .setBackgroundResource(R.drawable.register_rounded_button_cancle);
                    // While canClick is false, get-code clicks are ignored. viewGone,
                    // phoneVerifyFail or a network error turn it back on.
                    canClick = false;
                    totleTime = 60;
                    chron.setVisibility(View.VISIBLE);
                    chron.start();
                    // msg.obj carries the trimmed number the worker thread checked, so the SMS
                    // goes to the same number the server accepted.
                    String phoneNum = (String) msg.obj;
                    // Country code 86 is hard-coded here. The outcome arrives in afterEvent, and
                    // only a failure comes back to this handler.
                    SMSSDK.getVerificationCode("86", phoneNum);
                    break;

                // 手机号不可用（注册时已注册，找回密码时未注册）
                case phoneVerifyFail:
                    if (prodialog != null)
                        prodialog.cancel();
                    // Restores the idle state that viewGone also sets: countdown stopped and
                    // hidden, button re-enabled, timer back at 60.
                    chron.stop();
                    chron.setVisibility(View.GONE);
                    register_phone_tv_getmessage
                            .setBackgroundResource(R.drawable.register_rounded_button);
                    canClick = true;
                    totleTime = 60;
                    // The reset above still happens, but no alert is shown once the activity is
                    // finishing, so no dialog is attached to a window being torn down.
                    if (isFinishing())
                        return;
                    // The meaning of the rejection depends on the mode. A reset needs a registered
                    // number, and a registration needs an unused one.
                    if (isFindPw)
                        MyAlertDialog.createDialogShow(RegisterPhoneActivity.this, "手机号未注册");
                    else
                        MyAlertDialog.createDialogShow(RegisterPhoneActivity.this, "手机号已注册");
                    break;

                // 访问网络出现异常
                case WEBSERVICENETERROR:
                    // This branch is also reached from afterEvent when an SMS request fails. By
                    // then a countdown may already be running, so it is stopped here as well.
                    if (prodialog != null)
                        prodialog.cancel();
                    chron.stop();
                    chron.setVisibility(View.GONE);
                    register_phone_tv_getmessage
                            .setBackgroundResource(R.drawable.register_rounded_button);
                    canClick = true;
                    totleTime = 60;
                    if (isFinishing())
                        return;
                    MyAlertDialog.createDialogShow(RegisterPhoneActivity.this, "服务器返回错误，验证失败");
                    break;

                case verifyCode:
                    // msg.obj is the server's code turned into a string by the submit thread. If
                    // it does not parse as an int, the catch below shows a generic error.
                    String status = (String) msg.obj;
                    if (prodialog != null)
                        prodialog.cancel();
                    try {
                        int stat = Integer.parseInt(status);
                        Log.i("requestResult", status);

                        // 200 is the success code. The 5xx cases are the error codes named in
                        // their log messages; each one only logs and shows a toast, leaving the
                        // screen as it is for another try. Any other code just closes the dialog.
                        switch (stat) {
                            // 短信提交验证成功
                            case 200:
                                // The toast text differs by mode, but both modes then continue the
                                // same way to HomeActivity.
                                if (isFindPw)
                                    Toast.makeText(RegisterPhoneActivity.this, "修改成功",
                                            Toast.LENGTH_SHORT).show();
                                else
                                    Toast.makeText(RegisterPhoneActivity.this, "短信验证成功",
                                            Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent(RegisterPhoneActivity.this,
                                        HomeActivity.class);
                                intent.putExtra("phonenum", registerPhone_et_phone.getText()
                                        .toString().trim());
                                // commit writes synchronously, so the username is stored before
                                // HomeActivity starts and this screen finishes.
                                SharedPreferences sp = getSharedPreferences("login",
                                        MODE_PRIVATE);
                                sp.edit()
                                        .putString(
                                                "username",
                                                registerPhone_et_phone.getText()
                                                        .toString().trim()).commit();
                                startActivity(intent);
                                // Pairs with addToActivityList in onCreate, so the application's
                                // list no longer holds this finished screen.
                                CrashApplication.delFromActivityList(RegisterPhoneActivity.this);
                                finish();
                                break;
                            // 服务器拒绝访问，或者拒绝操作
                            case 512:
                                LogUtil.e("smssdkError", "服务器拒绝访问，或者拒绝操作");
                                Toast.makeText(RegisterPhoneActivity.this, "短信验证服务正在调试",
                                        Toast.LENGTH_SHORT).show();
                                break;

                            // 求Appkey不存在或被禁用
                            case 513:
                                LogUtil.e("smssdkError", "求Appkey不存在或被禁用。");
                                Toast.makeText(RegisterPhoneActivity.this, "正处于调试，非常抱歉，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                                break;

                            // 权限不足
                            case 514:
                                LogUtil.e("smssdkError", "权限不足");
                                Toast.makeText(RegisterPhoneActivity.this, "正处于调试，非常抱歉，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                                break;

                            // 服务器内部错误
                            case 515:
                                LogUtil.e("smssdkError", "服务器内部错误");
                                Toast.makeText(RegisterPhoneActivity.this, "正处于调试，非常抱歉，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // 缺少必要的请求参数
                            case 517:
                                LogUtil.e("smssdkError", "缺少必要的请求参数");
                                Toast.makeText(RegisterPhoneActivity.this, "正处于调试，非常抱歉，请稍后重试",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // 请求中用户的手机号格式不正确（包括手机的区号）
                            case 518:
                                LogUtil.e("smssdkError", "请求中用户的手机号格式不正确（包括手机的区号）");
                                Toast.makeText(RegisterPhoneActivity.this, "手机号格式不正确",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // 请求发送验证码次数超出限制
                            case 519:
                                LogUtil.e("smssdkError", "请求发送验证码次数超出限制");
                                Toast.makeText(RegisterPhoneActivity.this, "请求发送验证码次数超出限制",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // 无效的验证码
                            case 520:
                                LogUtil.e("smssdkError", "无效验证码。");
                                Toast.makeText(RegisterPhoneActivity.this, "无效验证码。",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // 余额不足
                            case 526:
                                LogUtil.e("smssdkError", "余额不足");
                                Toast.makeText(RegisterPhoneActivity.this, "正处于调试，非常抱歉，请稍后重试",
                                        Toast.LENGTH_SHORT).show();

                                break;

                            // 余额不足
                            case 530:
                                LogUtil.e("smssdkError", "余额不足");
                                Toast.makeText(RegisterPhoneActivity.this, "修改失败，服务器繁忙",
                                        Toast.LENGTH_SHORT).show();
                                break;
                            // An unlisted code shows nothing; the user only sees the dialog close.
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        // Reached when the code string does not parse as an int.
                        Toast.makeText(RegisterPhoneActivity.this, "短信验证出现错误，请重试",
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Posted by both submit threads when the request or the parsing throws. Both
                // branches show the same text, and the countdown is left running, so resends stay
                // locked.
                case verifyCodeFail:
                    if (prodialog != null)
                        prodialog.cancel();
                    if (isFindPw) {
                        Toast.makeText(RegisterPhoneActivity.this, "短信验证失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();

                    } else
                        Toast.makeText(RegisterPhoneActivity.this, "短信验证失败，请稍后重试",
                                Toast.LENGTH_SHORT).show();
                    break;

                // Posted by the tick listener once the countdown has reached zero. It resets the
                // same state the failure branches do, but it does not touch the progress dialog.
                case viewGone:
                    chron.stop();
                    chron.setVisibility(View.GONE);
                    register_phone_tv_getmessage
                            .setBackgroundResource(R.drawable.register_rounded_button);
                    canClick = true;
                    totleTime = 60;
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Back while the dialog is showing only closes the dialog and consumes the event. Back at any
     * other time uses the default handling. Every other key returns false, meaning not handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (prodialog != null && prodialog.isShowing()) {
                flag = true;
                prodialog.cancel();
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_phone);
        Intent in = getIntent();
        // With no intent, or no extra, the screen stays in register mode.
        if (in != null)
            isFindPw = in.getBooleanExtra("isFindPw", false);
        TextView bk = (TextView) findViewById(R.id.bk);
        bk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Registers this screen in the application's activity list; the success path removes it
        // again before finishing.
        CrashApplication.addToActivityList(RegisterPhoneActivity.this);

        EventHandler eh = new EventHandler() {

            @Override
            public void afterEvent(int event, int result, Object data) {
                // A complete result is only logged. On a non-complete result, data is cast to
                // Throwable, and the screen ends the countdown and reports the error as a network
                // failure does.
                if (result == SMSSDK.RESULT_COMPLETE) {
                    LogUtil.i("EVENT_GET_VERIFICATION_CODE", "回调完成");
                    // 提交验证码成功
                    if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
                        LogUtil.i("EVENT_GET_VERIFICATION_CODE", "提交验证码成功");
                    } else if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
                        LogUtil.i("EVENT_GET_VERIFICATION_CODE", "/获取验证码成功");
                    }

                } else {
                    ((Throwable) data).printStackTrace();
                    // Goes through the handler so the UI reset runs on the main thread, whatever
                    // thread SMSSDK calls back on.
                    handler.sendEmptyMessage(WEBSERVICENETERROR);
                }
            }
        };
        // The callback stays registered until onDestroy.
        SMSSDK.registerEventHandler(eh);

        prodialog = MyProgress.getProgress(this, "请稍后");
        register_phone_pw = (EditText) findViewById(R.id.register_phone_pw);
        registerPhone_et_phone = (EditText) findViewById(R.id.registerPhone_et_phone);
        registerPhone_et_code = (EditText) findViewById(R.id.registerPhone_et_code);
        register_phone_tv_sumbit = (TextView) findViewById(R.id.register_phone_tv_sumbit);
        // Only the hints change in reset mode; the layout is the same in both modes.
        if (isFindPw) {
            // 找回密码时的输入提示
            registerPhone_et_phone.setHint("请输入注册手机号");
            register_phone_pw.setHint("请设置新密码");
        }

        chron = (Chronometer) findViewById(R.id.chron);
        chron.setVisibility(View.GONE);
        // Each tick decrements before drawing, so after the chronometer starts the text counts
        // down 59, 58, and so on to 0. The tick that finds totleTime already at 0 posts viewGone,
        // which stops the chronometer, hides it and resets the value to 60.
        chron.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Logs the elapsed real time and the chronometer base on every tick.
                LogUtil.e("chron", SystemClock.elapsedRealtime() + "==" + chronometer.getBase());
                if (totleTime == 0) {
                    Message msg = Message.obtain();
                    msg.what = viewGone;
                    handler.sendMessage(msg);
                }
                chron.setVisibility(View.VISIBLE);
                totleTime--;
                // Replaces the chronometer's own elapsed-time text with the remaining seconds.
                chron.setText(totleTime + "秒后可以重新获取短信");
            }
        });

        // 获取验证码
        register_phone_tv_getmessage = (TextView) findViewById(R.id.register_phone_tv_getmessage);
        // Ignored while a countdown locks the button. A number that fails isMobileNO gets the tip1
        // toast; a valid one shows the dialog and starts a thread to check whether it is
        // registered. The two branches differ only in the code that counts as a pass.
        register_phone_tv_getmessage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // There are no braces here, so this if governs the whole mode if/else below.
                if (canClick)

                    if (isFindPw) {
                        if (isMobileNO(registerPhone_et_phone.getText().toString().trim())) {
                            prodialog.show();
                            // 验证手机号是否已经注册
                            new Thread() {
                                public void run() {
                                    super.run();
                                    try {
                                        // key and value are parallel arrays matched by index and
                                        // passed to GetDataFromNet as request parameters.
                                        String[] key = {"phonenumber"};
                                        String[] value = {registerPhone_et_phone.getText()
                                                .toString().trim()};
                                        GetDataFromNet web = new GetDataFromNet();
                                        // A blocking network call, safe here because it runs off
                                        // the main thread. Any exception, including one from a
                                        // missing code in the parsed bean, turns into
                                        // WEBSERVICENETERROR.
                                        String json = web.GetJson(Constant.user_phoneVerify, key,
                                                value);
                                        RigisterPhoneBean bean = JSON.parseObject(json,
                                                RigisterPhoneBean.class);
                                        // In reset mode, code "1" lets the number proceed to the
                                        // SMS step. Any other code posts phoneVerifyFail, which
                                        // shows the not-registered alert.
                                        if (bean.getCode().equalsIgnoreCase("1")) {
                                            Message msg = Message.obtain();
                                            msg.what = phoneVerifySuccess;
                                            msg.obj = registerPhone_et_phone.getText().toString()
                                                    .trim();
                                            handler.sendMessage(msg);
                                        } else {
                                            Message msg = Message.obtain();
                                            msg.what = phoneVerifyFail;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        Message msg = Message.obtain();
                                        msg.what = WEBSERVICENETERROR;
                                        handler.sendMessage(msg);
                                    }
                                };
                            }.start();
                        } else
                            Toast.makeText(RegisterPhoneActivity.this, R.string.tip1,
                                    Toast.LENGTH_SHORT).show();
                    } else {

                        if (isMobileNO(registerPhone_et_phone.getText().toString().trim())) {
                            prodialog.show();
                            // 验证手机号是否已经注册
                            new Thread() {
                                public void run() {
                                    super.run();
                                    try {
                                        String[] key = {"phonenumber"};
                                        String[] value = {registerPhone_et_phone.getText()
                                                .toString().trim()};
                                        GetDataFromNet web = new GetDataFromNet();
                                        String json = web.GetJson(Constant.user_phoneVerify, key,
                                                value);
                                        RigisterPhoneBean bean = JSON.parseObject(json,
                                                RigisterPhoneBean.class);
                                        // In register mode, code "0" lets the number proceed. Any
                                        // other code posts phoneVerifyFail, which shows the
                                        // already-registered alert.
                                        if (bean.getCode().equalsIgnoreCase("0")) {
                                            Message msg = Message.obtain();
                                            msg.what = phoneVerifySuccess;
                                            msg.obj = registerPhone_et_phone.getText().toString()
                                                    .trim();
                                            handler.sendMessage(msg);
                                        } else {
                                            Message msg = Message.obtain();
                                            msg.what = phoneVerifyFail;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        Message msg = Message.obtain();
                                        msg.what = WEBSERVICENETERROR;
                                        handler.sendMessage(msg);
                                    }
                                };
                            }.start();
                        } else
                            Toast.makeText(RegisterPhoneActivity.this, R.string.tip1,
                                    Toast.LENGTH_SHORT).show();
                    }
            }
        });

        // 提交
        register_phone_tv_sumbit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The checks run in order: password length, phone format, then a non-empty code;
                // the first one that fails shows a toast and stops. For example, "12345 " trims to
                // five characters and is rejected.
                if (register_phone_pw.getText().toString().trim().length() < 6) {
                    Toast.makeText(RegisterPhoneActivity.this, "请输入至少六位密码", Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (isMobileNO(registerPhone_et_phone.getText().toString().trim())) {
                        if (registerPhone_et_code.getText().toString().trim().length() != 0) {
                            prodialog.show();
                            // Register mode posts to Constant.VerificationCode and reset mode to
                            // Constant.findPw. Both send identical parameters, and the same
                            // verifyCode branch handles the result.
                            if (!isFindPw) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        String phonenumber = registerPhone_et_phone.getText()
                                                .toString().trim();
                                        String codenumber = registerPhone_et_code.getText()
                                                .toString().trim();

                                        String[] name = {"phonenumber", "password", "appkey",
                                                "zone", "codenumber"};
                                        // The values line up with the names by index: phone,
                                        // trimmed password, the SMS app key, the zone constant and
                                        // the typed code.
                                        String[] value = {phonenumber, register_phone_pw.getText()
                                                .toString().trim(), Constant.shareSdkAppKey,
                                                Constant.zones, codenumber};
                                        try {
                                            GetDataFromNet web = new GetDataFromNet();
                                            String json = web.GetJson(Constant.VerificationCode,
                                                    name, value);
                                            LogUtil.i("requestResult", json);
                                            VerifyCodeBean verifyBean = JSON.parseObject(json,
                                                    VerifyCodeBean.class);
                                            Message msg = Message.obtain();
                                            msg.what = verifyCode;
                                            // Concatenating with an empty string turns the code
                                            // into a string for the handler, which parses it back
                                            // with Integer.parseInt.
                                            msg.obj = verifyBean.getCode() + "";
                                            // The user id is written to the shared Constant field
                                            // before the message is posted, whatever the code is.
                                            // It is therefore set by the time the 200 branch opens
                                            // HomeActivity.
                                            Constant.userId = verifyBean.getUserId();
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Message msg = Message.obtain();
                                            msg.what = verifyCodeFail;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }.start();
                            } else {
                                // The same request as the register thread, sent to the
                                // find-password endpoint instead.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        String phonenumber = registerPhone_et_phone.getText()
                                                .toString().trim();
                                        String codenumber = registerPhone_et_code.getText()
                                                .toString().trim();

                                        String[] name = {"phonenumber", "password", "appkey",
                                                "zone", "codenumber"};
                                        String[] value = {phonenumber, register_phone_pw.getText()
                                                .toString().trim(), Constant.shareSdkAppKey,
                                                Constant.zones, codenumber};
                                        try {
                                            GetDataFromNet web = new GetDataFromNet();
                                            String json = web.GetJson(Constant.findPw, name,
                                                    value);
                                            LogUtil.i("requestResult", json);
                                            VerifyCodeBean verifyBean = JSON.parseObject(json,
                                                    VerifyCodeBean.class);
                                            Message msg = Message.obtain();
                                            msg.what = verifyCode;
                                            msg.obj = verifyBean.getCode() + "";
                                            Constant.userId = verifyBean.getUserId();
                                            handler.sendMessage(msg);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Message msg = Message.obtain();
                                            msg.what = verifyCodeFail;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }.start();
                            }
                        } else
                            Toast.makeText(RegisterPhoneActivity.this, R.string.tip2,
                                    Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(RegisterPhoneActivity.this, R.string.tip1,
                                Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    // 销毁，并且销毁对话框
    @Override
    protected void onDestroy() {
        // Removes every SMSSDK event handler, not only the one registered in onCreate.
        SMSSDK.unregisterAllEventHandler();
        // Closes the dialog so it is not left attached to the destroyed window.
        prodialog.cancel();
        canClick = true;
        super.onDestroy();
    }

    /**
     * Trims nothing itself; callers pass already-trimmed text. "13812345678" matches, because 13
     * is followed by any digit and then eight more digits. "15412345678" fails, because after 15
     * the digit 4 is excluded. "17012345678" fails, because 17 is not among the listed prefixes.
     */
    public static boolean isMobileNO(String mobiles) {
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        // Prints the result to standard output. matches() is then evaluated again for the return
        // value and gives the same result.
        System.out.println(m.matches() + "---");
        return m.matches();
    }

}
