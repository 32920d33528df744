/*
 * A RelativeLayout that reports its new height to one registered listener whenever the height
 * changes after the first layout; changes to the width alone are not reported.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 高度变化（如软键盘弹出或收起）时，把新的高度告诉监听者。
 */
public class MyRelativeLayout extends RelativeLayout {
	private LayoutChanged layoutChanged;

	public MyRelativeLayout(Context context) {
		super(context);
	}

	public MyRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only one listener is kept; a later call replaces it, and null turns reporting off.
	 */
	public void setLayoutChanged(LayoutChanged layoutChanged) {
		this.layoutChanged = layoutChanged;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 第一次布局（oldh 为 0）不算变化
		if (oldh != 0 && h != oldh && layoutChanged != null) {
			layoutChanged.layoutIsChanged(h);
		}
	}

	/**
	 * 布局高度变化的回调，参数为变化后的高度
	 */
	public interface LayoutChanged {
		void layoutIsChanged(int changedHeight);
	}
}
