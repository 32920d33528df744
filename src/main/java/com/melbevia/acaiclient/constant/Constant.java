/*
 * Holds process-wide state and every server endpoint as static fields. Each URL field is built
 * once, when the class is first initialized, by appending the field's own name to server, so the
 * acai.server system property must be set before that point and later changes have no effect. The
 * root must end with a slash, because names are joined with no separator between them. The login
 * fields are mutable statics that worker threads also read, as RegisterActivity's threads do with
 * userId, so they act as shared global state.
 */
package com.melbevia.acaiclient.constant;

import java.util.ArrayList;

/**
 * 全局常量与登录状态。每个接口地址都是服务器根地址加上字段自己的名字；
 * 根地址取自系统属性 acai.server，默认指向本机。
 */
public class Constant {
	/** 服务器根地址 */
	public static final String server = System.getProperty("acai.server", "http://127.0.0.1:8080/");

	/**
	 * Sent as the userId parameter by the profile fetch and update calls; it stays empty until
	 * something assigns it.
	 */
	public static String userId = "";
	public static boolean isLogin = false;
	public static String Location_user_id = "";
	/** 已收到的推送消息编号 */
	public static ArrayList<String> list = new ArrayList<String>();
	/** 短信验证码的国家区号 */
	public static String zones = "86";

	public static String qqAppId = "100000001";
	public static String qqAppKey = "acaiclientqqkey";
	public static String shareSdkAppKey = "acaiclientsms";
	public static String shareSdkAppSecret = "acaiclientsmssecret";

	// 账户
	public static String LoginUrl = server + "LoginUrl";
	public static String user_phoneVerify = server + "user_phoneVerify";
	public static String VerificationCode = server + "VerificationCode";
	public static String findPw = server + "findPw";
	public static String changePersonalPw = server + "changePersonalPw";
	public static String getPersonalInfo = server + "getPersonalInfo";
	public static String changePersonalInfo = server + "changePersonalInfo";
	public static String setClientId = server + "setClientId";
	public static String SetTag = server + "SetTag";
	public static String checkVersion = server + "checkVersion";
	// 店铺与商品
	public static String getBannerArray = server + "getBannerArray";
	public static String getAllShopList = server + "getAllShopList";
	public static String getGoodsTypeArr = server + "getGoodsTypeArr";
	public static String getGoodsList = server + "getGoodsList";
	public static String getGoodsDetails = server + "getGoodsDetails";
	public static String getEvaluationList = server + "getEvaluationList";
	public static String setDefaultShop = server + "setDefaultShop";
	public static String shopSearch = server + "shopSearch";
	public static String goodsSearch = server + "goodsSearch";
	// 购物车、订单、地址、消息
	public static String insertShopCart = server + "insertShopCart";
	public static String getShopCartList = server + "getShopCartList";
	public static String deleteShopCartList = server + "deleteShopCartList";
	public static String madeOrderByGoodsArrayId = server + "madeOrderByGoodsArrayId";
	public static String madeOrderByGoodsId = server + "madeOrderByGoodsId";
	public static String userGetOrderListByUndone = server + "userGetOrderListByUndone";
	public static String userGetOrderListByDone = server + "userGetOrderListByDone";
	public static String getOrderDeatil = server + "getOrderDeatil";
	public static String CancleOrderByUserId = server + "CancleOrderByUserId";
	public static String getAddressArray = server + "getAddressArray";
	public static String addAddress = server + "addAddress";
	public static String delAddress = server + "delAddress";
	public static String getUserNotifyList = server + "getUserNotifyList";
}
