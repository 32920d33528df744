/*
 * Builds a loading dialog entirely in code: a white horizontal row holding a spinning progress bar
 * and an optional message, shown at once and handed back to the caller.
 */
package com.melbevia.acaiclient.customview;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的提示框：一个转圈的进度条加一行文字。
 */
public class MyCustomProgress {

	/**
	 * 返回已经显示的对话框，调用者用完后 cancel()。返回键可以取消，点击外部不会。
	 * @param msg 提示文字，为 null 时只显示进度条
	 */
	public AlertDialog getBuild(Activity ac, String msg) {
		AlertDialog dialog = new AlertDialog.Builder(ac).create();
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		// 16dp converted to pixels; for example, density 2.0 gives 32 px of padding around the row
		// and between the spinner and the text.
		int pad = (int) (16 * ac.getResources().getDisplayMetrics().density);
		LinearLayout ll = new LinearLayout(ac);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		ll.setGravity(Gravity.CENTER_VERTICAL);
		ll.setPadding(pad, pad, pad, pad);
		ll.setBackgroundColor(Color.WHITE);
		ll.addView(new ProgressBar(ac));
		if (msg != null) {
			TextView tv = new TextView(ac);
			tv.setText(msg);
			tv.setTextColor(Color.parseColor("#333333"));
			// setTextSize with one argument uses sp, so the message scales with the user's font
			// size setting.
			tv.setTextSize(16);
			tv.setPadding(pad, 0, 0, 0);
			ll.addView(tv);
		}
		// 先 show 再设置内容，否则对话框第一次显示时会换掉这里设置的布局
		dialog.show();
		dialog.getWindow().setContentView(ll);
		return dialog;
	}
}
