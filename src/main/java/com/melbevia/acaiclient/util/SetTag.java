/*
 * Registers the device for push messages in three steps: set the stored village as a tag through
 * PushManager, post the user id and client id to the server, then post the user id and tag. Each
 * step's success is kept as a boolean in the geTui preferences (hadSetGeTuiTag, hadSetClientId,
 * hadSetTag), so a later call skips finished steps and retries failed ones. The server steps run
 * on background threads.
 */
package com.melbevia.acaiclient.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.v210.image.utils.LogWriter;
import com.melbevia.acaiclient.bean.LoginBean;
import com.melbevia.acaiclient.constant.Constant;

public class SetTag {

	/**
	 * Nothing happens until a non-empty clientId is stored in geTui.
	 */
	public void setTag(Context context) {
		String clientId = context.getSharedPreferences("geTui", Context.MODE_PRIVATE).getString("clientId", "");
		if (clientId.length() != 0) {
			setClientAndTag(context,clientId);
		}
	}

	/**
	 * Trace of a first run with village v: hadSetGeTuiTag is false, PushManager accepts v, the
	 * flag is set, and hadSetClientId is false, so the client id is posted; if that succeeds, its
	 * thread posts v and sets hadSetTag. A later call then finds all three flags true and sends
	 * nothing.
	 */
	public void setClientAndTag(final Context context,final String clientId) {
		SharedPreferences sp = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
		boolean flag = sp.getBoolean("hadSetGeTuiTag", false);
		LogWriter.d("num---:" + flag);
		if (!flag) {
			 // Unlike the later reads, a missing village defaults to "123", so the local tag step
			 // runs even before a village is stored; only a stored empty village takes the else
			 // branch.
			 String tagString = sp.getString("village", "123");
			if (tagString.length() != 0) {
				String[] tagArr = new String[] { tagString };
				final Tag[] tag = new Tag[tagArr.length];
				Tag tagStr = new Tag();
				tagStr.setName(tagArr[0]);
				tag[0] = tagStr;
				if (tag.length != 0 && tagString.length() != 0) {
					int num = setTag(context, tag);
					LogWriter.d("num---:" + num);
					// 0 from PushManager counts as success; any other result clears hadSetGeTuiTag
					// so the next call retries it, and the client id is posted anyway.
					if (num == 0) {
						SharedPreferences sp2 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp2.edit();
						ed.putBoolean("hadSetGeTuiTag", true);
						ed.commit();
						boolean hadSetClientIdFlag = sp.getBoolean("hadSetClientId", false);
						if (!hadSetClientIdFlag) {
							setUserClientId(context,clientId);
						} else {
							boolean hadSetTagFlag = sp.getBoolean("hadSetTag", false);
							if (!hadSetTagFlag) {
								String tagStrings = sp.getString("village", "");
								if (tagStrings.length() != 0) {
									setUserTag(context, Constant.userId, tagStrings);
								}
							}
						}
						
					} else {
						SharedPreferences sp2 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed = sp2.edit();
						ed.putBoolean("hadSetGeTuiTag", false);
						ed.commit();
						setUserClientId(context,clientId);
					}

				}
			} else {
				boolean hadSetClientIdFlag = sp.getBoolean("hadSetClientId", false);
				if (!hadSetClientIdFlag) {
					setUserClientId(context,clientId);
				} else {
					boolean hadSetTagFlag = sp.getBoolean("hadSetTag", false);
					if (!hadSetTagFlag) {
						String tagStrings = sp.getString("village", "");
						if (tagStrings.length() != 0) {
							setUserTag(context, Constant.userId, tagStrings);
						}
					}
				}


			}
		} else {
			// With the local tag already set, only the server steps that have not succeeded are
			// retried.
			boolean hadSetClientIdFlag = sp.getBoolean("hadSetClientId", false);
			if (!hadSetClientIdFlag) {
				setUserClientId(context,clientId);
			} else {
				boolean hadSetTagFlag = sp.getBoolean("hadSetTag", false);
				if (!hadSetTagFlag) {
					String tagStrings = sp.getString("village", "");
					if (tagStrings.length() != 0) {
						setUserTag(context, Constant.userId, tagStrings);
					}
				}
			}
			
		}
	}

	private void setUserClientId(final Context context, final String clientId) {
		// GetJson blocks on the network, so the post runs on its own thread and reports back only
		// through the preferences.
		new Thread() {
			public void run() {
				String url = Constant.setClientId;
				String[] key = { "userId", "clientId" };
				String[] value = { Constant.userId, clientId };
				GetDataFromNet net = new GetDataFromNet();
				String json = net.GetJson(url, key, value);
				LoginBean bean;
				try {
					// A reply that fails to parse, a null bean or a null code all end in the
					// catch, which clears hadSetClientId so a later call posts it again.
					bean = JSON.parseObject(json, LoginBean.class);
					LogWriter.d("bean---:" + bean.getCode());
					// Code "0" means the server took the client id; the tag follows only when a
					// non-empty village is stored, since the default here is empty.
					if (bean.getCode().equals("0")) {
						SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed1 = sp1.edit();
						ed1.putBoolean("hadSetClientId", true);
						ed1.commit();
						String str = context.getSharedPreferences("geTui", Context.MODE_PRIVATE).getString(
								"village", "");
						if (str.length() != 0) {
							setUserTag(context, Constant.userId, str);
						}
					} else {
						SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed1 = sp1.edit();
						ed1.putBoolean("hadSetClientId", false);
						ed1.commit();
					}

				} catch (Exception e) {
					SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed1 = sp1.edit();
					ed1.putBoolean("hadSetClientId", false);
					ed1.commit();
				}

			}
		}.start();
	}

	/**
	 * Returns PushManager's result unchanged; setClientAndTag treats 0 as success.
	 */
	public int setTag(Context context, Tag[] tag) {
		return PushManager.getInstance().setTag(context, tag);
	}

	public void setUserTag(final Context context, final String UserId, final String tag) {
		new Thread() {
			public void run() {
				String url = Constant.SetTag;
				String[] key = { "userId", "tag" };
				String[] value = { Constant.userId, tag};
				GetDataFromNet net = new GetDataFromNet();
				String json = net.GetJson(url, key, value);
				LoginBean bean;
				// Every outcome except a parsed reply with code "0" stores hadSetTag false, so a
				// later setClientAndTag with hadSetClientId set posts the tag again.
				if (json != null && json.length() != 0) {
					try {
						bean = JSON.parseObject(json, LoginBean.class);
						LogWriter.d("bean2---:" + bean.getCode());
						if (bean != null&&bean.getCode().equals("0")) {
							SharedPreferences sp = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed = sp.edit();
							ed.putBoolean("hadSetTag", true);
							ed.commit();
						}else {
							SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
							SharedPreferences.Editor ed1 = sp1.edit();
							ed1.putBoolean("hadSetTag", false);
							ed1.commit();
						}
					} catch (Exception e) {
						SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
						SharedPreferences.Editor ed1 = sp1.edit();
						ed1.putBoolean("hadSetTag", false);
						ed1.commit();
					}

				} else {
					SharedPreferences sp1 = context.getSharedPreferences("geTui", Context.MODE_PRIVATE);
					SharedPreferences.Editor ed1 = sp1.edit();
					ed1.putBoolean("hadSetTag", false);
					ed1.commit();
				}
			}
		}.start();
	}

}
