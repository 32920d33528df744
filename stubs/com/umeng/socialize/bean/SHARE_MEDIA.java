package com.umeng.socialize.bean;

/**
 * Stand-in for the Umeng share SDK: the platforms the app's share set-up names.
 */
public enum SHARE_MEDIA {
	SINA, QZONE, TENCENT
}
