/*
 * Receives Getui push broadcasts and handles two action codes from the intent extras. For action
 * 10001 it turns the payload into a notification that opens NewOrderActivity with a type taken
 * from the payload prefix, and it keeps notification ids in the shared Constant.list so older
 * notifications are cancelled before each new one appears. For action 10002 it saves the client id
 * in the "geTui" preferences and, when a user id is set, calls setClientAndTag. That method,
 * setUserClientId and setUserTag coordinate through the flags hadSetGeTuiTag, hadSetClientId and
 * hadSetTag, and the server-side tag is sent only once client-id registration has been recorded as
 * successful.
 */
package com.melbevia.acaiclient.broadCastReceive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.v210.image.utils.LogWriter;
import com.melbevia.acaiclient.NewOrderActivity;
import com.melbevia.acaiclient.R;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.constant.Constant;
import com.melbevia.acaiclient.logUtil.LogUtil;
import com.melbevia.acaiclient.util.GetDataFromNet;

import java.util.Random;

/**
 * 个推消息接收
 * 
 */
public class GeTuiMsgReceive extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Expects the broadcast to carry extras; getInt returns 0 for a missing action key, which
		// falls through to the default branch.
		Bundle bundle = intent.getExtras();
		LogUtil.i("requestResult",
				"onReceive() action=" + bundle.getInt("action"));

		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传（payload）数据
			byte[] payload = bundle.getByteArray("payload");
			LogUtil.i("requestResult", "Got Payload:" + payload);
			if (payload != null) {

				// Decoded with the platform default charset, since no charset is passed.
				String message = new String(payload);
				LogUtil.i("requestResult", "Got Payload:" + message);

				NotificationManager nm = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification noti = new Notification(R.drawable.push, "订单通知",
						System.currentTimeMillis());

				// The sound points at the bundled order_notice raw resource through an
				// android.resource URI built from the package name.
				Uri ringUri = Uri
						.parse("android.resource://" + context.getPackageName()
								+ "/" + R.raw.order_notice);
				noti.sound = ringUri;
				// Auto-cancel removes the notification once the user taps it.
				noti.flags |= Notification.FLAG_AUTO_CANCEL;
				// Durations are in milliseconds: wait 100, vibrate 200, wait 100, vibrate 200.
				long[] vibrate = { 100, 200, 100, 200 };
				noti.vibrate = vibrate;
				// The text before the first "-" picks the screen type and all that follows it
				// becomes the body. For example "1-x" opens type 1, "2-x" type 6, "3-x" type 4,
				// and anything else type 0. A payload without "-" is all body and opens type 0.
				String[] contents = message.split("-", 2);
				CharSequence contentText = contents.length > 1 ? contents[1] : message;
				CharSequence contentTitle = "阿菜通知";
				Intent notificationIntent = null;
				if(contents[0].equals("1")){
					notificationIntent = new Intent(context,
							NewOrderActivity.class);
					notificationIntent.putExtra("type", 1);
				}else if(contents[0].equals("2")){
					notificationIntent = new Intent(context,
							NewOrderActivity.class);
					notificationIntent.putExtra("type", 6);
				}else if(contents[0].equals("3")){
					notificationIntent = new Intent(context,
							NewOrderActivity.class);
					notificationIntent.putExtra("type", 4);
				}else{
					notificationIntent = new Intent(context,
							NewOrderActivity.class);
					notificationIntent.putExtra("type", 0);
				}
				// 更新已有的 PendingIntent，点击时带上这条消息的 type
				PendingIntent contentItent = PendingIntent.getActivity(context,
						0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				noti.setLatestEventInfo(context, contentTitle, contentText,
						contentItent);
				Random r = new Random();
				// nextInt(899999) yields 0 to 899998, so the id falls between 100000 and 999998;
				// it is kept as a string because Constant.list holds strings.
				int randomNo = 100000 + r.nextInt(899999);

				String no = randomNo + "";
				// If the string does not parse as an int, the id falls back to 110.
				try {
					Integer.parseInt(no);
				} catch (Exception e) {
					no = "110";
				}
				// The id is added before the cancel loop, so the loop walks every stored id, this
				// one included; cancelling an id not yet posted has no effect, and the notify
				// below then shows it, so only the newest notification stays on screen.
				Constant.list.add(no);
				// With a single entry there is nothing older to clear, so the loop is skipped.
				if (Constant.list.size() != 1) {
					for (String noNum : Constant.list) {
						try {
							// A stored id that does not parse is skipped by the empty catch, and
							// the remaining ids are still cancelled.
							nm.cancel(Integer.parseInt(noNum));
						} catch (Exception e) {
						}
					}
				}
				// If posting fails, the id is replaced by 110 in Constant.list and posting is
				// retried once; a second failure is not caught here.
				try {
					nm.notify(Integer.parseInt(no), noti);
				} catch (Exception e) {
					if (Constant.list.contains(no)) {
						Constant.list.remove(no);
					}
					no = "110";
					Constant.list.add(no);
					nm.notify(Integer.parseInt(no), noti);
				}
			}
			break;

		case 10002:
			// 获取 clientId
			String cid = bundle.getString("clientid");
			// The client id is stored even when no user is logged in, so it is kept while server
			// registration waits for a user id.
			SharedPreferences sp = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = sp.edit();
			ed.putString("clientId", cid);
			ed.commit();
			// Server registration needs a user id, so with an empty Constant.userId only the
			// stored client id is kept.
			if (Constant.userId.length() != 0) {
				setClientAndTag(context, cid);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 设置clientId以及别名
	 * 
	 * @param context
	 * @param clientId
	 */
	public void setClientAndTag(Context context, final String clientId) {
		SharedPreferences sp = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
		boolean flag = sp.getBoolean("hadSetGeTuiTag", false);// 是否设置个推别名
		LogWriter.d("num---:" + flag);
		// 如果未设置别名，设置别名
		if (!flag) {
			// The tag array always holds exactly one entry, the saved village value, so the
			// tagString length check below is what blocks an empty tag.
			String tagString = sp.getString("village", "");
			String[] sTags = {tagString};
			Tag[] t = new Tag[sTags.length];
			for (int i = 0; i < sTags.length; i++) {
				Tag t1 = new Tag();
				t1.setName(sTags[i]);
				t[i] = t1;
			}
			if (t.length != 0 && tagString.length() != 0) {
				// A result of 0 records hadSetGeTuiTag as true and any other value records false;
				// both branches then register the client id with the server.
				int num = setTag(context, t);
				LogWriter.d("num---:" + num);
				// 0 表示设置成功
				switch (num) {
				case 0:
					SharedPreferences sp2 = context.getSharedPreferences(
							"geTui", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp2.edit();
					ed.putBoolean("hadSetGeTuiTag", true);
					ed.commit();
					boolean flag2 = sp.getBoolean("hadSetClientId", false);// 是否已设置clientId
					setUserClientId(context, clientId);
					break;
				default:
					SharedPreferences sp3 = context.getSharedPreferences(
							"geTui", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed2 = sp3.edit();
					ed2.putBoolean("hadSetGeTuiTag", false);
					ed2.commit();
					setUserClientId(context, clientId);
					break;
				}

			} else {
				// With no village value, the client id is registered first; only when that is
				// already recorded, hadSetTag is still false and a village value exists does it
				// send the server-side tag.
				boolean hadSetClientIdFlag = sp.getBoolean("hadSetClientId",
						false);
				if (!hadSetClientIdFlag) {
					setUserClientId(context, clientId);
				} else {
					boolean hadSetTagFlag = sp.getBoolean("hadSetTag", false);
					if (!hadSetTagFlag) {
						String tagStrings = sp.getString("village", "");
						if (tagStrings.length() != 0) {
							// 设置 tag
							setUserTag(context, Constant.userId, tagStrings);
						}
					}
				}
			}
		} else {
			// Same order as the branch above, client id first and then the tag, for when the SDK
			// tag is already recorded as set.
			boolean hadSetClientIdFlag = sp.getBoolean("hadSetClientId", false);
			if (!hadSetClientIdFlag) {
				setUserClientId(context, clientId);
			} else {
				boolean hadSetTagFlag = sp.getBoolean("hadSetTag", false);
				if (!hadSetTagFlag) {
					String tagStrings = sp.getString("village", "");
					if (tagStrings.length() != 0) {
						// 设置 tag
						setUserTag(context, Constant.userId, tagStrings);
					}
				}
			}
		}
	}

	/**
	 * 设置个人个推
	 * 
	 */
	private void setUserClientId(final Context context, final String clientId) {
		// The request runs on a new thread, so the caller returns before the reply arrives, and
		// the outcome shows only through the hadSetClientId flag.
		new Thread() {
			@Override
			public void run() {
				String url = Constant.SetTag;
				String[] key = { "userId", "clientId" };
				String[] value = { Constant.userId, clientId };

				// Posts userId and clientId to Constant.SetTag, the same endpoint setUserTag uses
				// with a tag key instead.
				String json = new GetDataFromNet().GetJson(url, key, value);
				try {
					LoginBean bean = JSON.parseObject(json, LoginBean.class);
					// Only code "0" counts as success; a reply that fails to parse or yields no
					// bean throws inside the try and clears the flag in the catch.
					if (bean.getCode().equals("0")) {
						SharedPreferences sp = context.getSharedPreferences(
								"geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean("hadSetClientId", true);
						ed.commit();

						// 设置 tag
						String str = context.getSharedPreferences("geTui", Context.MODE_PRIVATE)
								.getString("village", "");
						// On success the tag upload follows at once on setUserTag's own thread,
						// but only when a village value is saved.
						if (str.length() != 0) {
							setUserTag(context, Constant.userId, str);
						}
					} else {
						SharedPreferences sp = context.getSharedPreferences(
								"geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean("hadSetClientId", false);
						ed.commit();
					}
				} catch (Exception e) {
					// 设置失败
					SharedPreferences sp = context.getSharedPreferences(
							"geTui", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("hadSetClientId", false);
					ed.commit();
				}
			}
		}.start();
	}

	/**
	 * 设置别名
	 * 
	 * @param context
	 * @return 设置结果码，0 表示成功
	 */
	public int setTag(Context context, Tag[] tag) {
		// Delegates to the shared PushManager instance and returns its result code as given.
		return PushManager.getInstance().setTag(context, tag);
	}

	/**
	 * 设置个人tag
	 * 
	 */
	public void setUserTag(final Context context, final String UserId,
			final String tag) {
		new Thread() {

			@Override
			public void run() {

				String url = Constant.SetTag;
				String[] key = { "userId", "tag" };
				// Sends Constant.userId, read when the thread runs, together with the tag.
				String[] value = { Constant.userId, tag };

				String json = new GetDataFromNet().GetJson(url, key, value);
				// An empty or null reply, a non-zero code and a parse exception all record
				// hadSetTag as false, so a later setClientAndTag call can send the tag again.
				if (json != null && json.length() != 0) {
					try {
						LoginBean bean = JSON.parseObject(json, LoginBean.class);
						if (bean != null && bean.getCode().equals("0")) {
							SharedPreferences sp = context.getSharedPreferences(
									"geTui", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putBoolean("hadSetTag", true);
							ed.commit();
						} else {
							SharedPreferences sp = context.getSharedPreferences(
									"geTui", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putBoolean("hadSetTag", false);
							ed.commit();
						}
					} catch (Exception e) {
						// 设置失败
						SharedPreferences sp = context.getSharedPreferences(
								"geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp.edit();
						ed.putBoolean("hadSetTag", false);
						ed.commit();
					}
				} else {
					// 设置失败
					SharedPreferences sp = context.getSharedPreferences("geTui",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean("hadSetTag", false);
					ed.commit();
				}
			}
		}.start();

	}
}
