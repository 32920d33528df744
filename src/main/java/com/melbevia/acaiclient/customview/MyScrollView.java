/*
 * A ScrollView whose touch handling can be switched off by a flag; when it is off, both the
 * intercept and touch handlers return false without running the ScrollView code.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 可以关闭手动滚动的 ScrollView：setScroll(false) 后不再响应滑动，scrollTo 仍然有效。
 */
public class MyScrollView extends ScrollView {
	/** 是否允许手动滚动 */
	private boolean canScroll = true;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 不可滚动时不拦截，触摸事件交给子控件
		return canScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning false here also means this view does not claim the gesture, so the event goes
		// on to the parent.
		return canScroll && super.onTouchEvent(ev);
	}
}
