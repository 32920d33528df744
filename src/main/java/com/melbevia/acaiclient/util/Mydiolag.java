/*
 * Keeps one static progress dialog: show creates a new one and overwrites the field, so cancle
 * closes only the most recently shown dialog and does nothing before the first show.
 */
package com.melbevia.acaiclient.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * ClassName:Mydiolag 
 * 功能：自定义进度条
 */
public class Mydiolag {

	private static ProgressDialog dialog; // 对话框类的对象

	/**
	 * 显示ProgressDialog
	 */
	public static void show(Context context,String title, String msg) { // 显示方法的定义
		dialog = new ProgressDialog(context, 0); // 出产环形的进度条实例
		dialog.setTitle(title); // 标题内容
		dialog.setCancelable(true); // 能够进行取消处理
		dialog.setMessage(msg); // 对话框之中显示消息内容
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	/**
	 * 关闭ProgressDialog
	 */
	public static void cancle() {
		if (dialog != null) {
			if (dialog.isShowing()){
				dialog.cancel();
			}
		}
	}

}
