/*
 * Shows a single child built by the adapter and swaps it on a horizontal swipe or a timer tick.
 * setSelection is the one place the child is rebuilt: it clamps the position, asks the adapter for
 * a view while offering the previous child for reuse, adds it and notifies the indicator. Touch
 * handling keeps the down X, drags the content with scrollTo, and on release switches if the drag
 * passed a quarter of the width. The timer runnable reposts itself on the main handler; touches
 * pause it, and a release or reattach restarts it when auto flow is on.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 首页的轮播图：一次显示 adapter 的一项，左右滑动切换到上一张/下一张，
 * 开启自动轮播后每隔 timeSpan 毫秒切到下一张，并把当前位置告诉指示器。
 */
public class ViewFlow extends AdapterView<Adapter> {
	private Adapter mAdapter;
	/**
	 * Index of the shown item, kept within 0..count-1 by setSelection, or 0 when the adapter is
	 * empty.
	 */
	private int mCurrent = 0;
	/** 当前显示的子 View，切换时交给 adapter 复用 */
	private View mChild;
	private CircleFlowIndicator mIndicator;
	/**
	 * 轮播图的真实张数（无限循环时 adapter 报的是一个极大的数），指示器按它画圆点
	 */
	private int mSideBuffer = 0;

	/**
	 * Delay in milliseconds between automatic switches, and also the first delay after
	 * startAutoFlowTimer.
	 */
	private long mTimeSpan = 3000;
	/**
	 * Once set, every touch release and every reattach to a window restarts the timer.
	 */
	private boolean mAutoFlow = false;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mFlowRunnable = new Runnable() {
		@Override
		public void run() {
			// Switches first and then reposts itself, so the loop keeps going until
			// removeCallbacks is called on the handler.
			showNext();
			mHandler.postDelayed(this, mTimeSpan);
		}
	};

	/**
	 * X of the last down event, shared by the intercept and touch handlers to measure the drag.
	 */
	private float mDownX;
	private boolean mDragging;
	/**
	 * Distance in pixels a finger must move before it counts as a drag rather than a tap.
	 */
	private final int mTouchSlop;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// Data changes reload the child at the same index, clamped if the list has shrunk.
			setSelection(mCurrent);
		}

		@Override
		public void onInvalidated() {
			setSelection(mCurrent);
		}
	};

	public ViewFlow(Context context) {
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public Adapter getAdapter() {
		return mAdapter;
	}

	/** 换 adapter 后从第 0 项开始显示 */
	@Override
	public void setAdapter(Adapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// Cleared so the new adapter is never handed a view made by the old one for reuse.
		mChild = null;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		setSelection(0);
	}

	public void setFlowIndicator(CircleFlowIndicator indicator) {
		mIndicator = indicator;
	}

	public void setTimeSpan(long timeSpan) {
		mTimeSpan = timeSpan;
	}

	public void setmSideBuffer(int sideBuffer) {
		mSideBuffer = sideBuffer;
		if (mIndicator != null) {
			// Notifies the indicator again with the current position after the count changes.
			mIndicator.onSwitched(mCurrent);
		}
	}

	/** 指示器要画的圆点数：真实张数，但不超过 adapter 的项数（没有轮播图时为 0） */
	int getViewsCount() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// For example, with 4 real images and an adapter that reports a huge count, this gives 4;
		// with no adapter it gives 0.
		return Math.min(mSideBuffer, count);
	}

	/** 开始自动轮播 */
	public void startAutoFlowTimer() {
		mAutoFlow = true;
		// Removing first keeps one pending tick, so repeated calls never make the loop run twice
		// as fast.
		mHandler.removeCallbacks(mFlowRunnable);
		mHandler.postDelayed(mFlowRunnable, mTimeSpan);
	}

	@Override
	public View getSelectedView() {
		return mChild;
	}

	@Override
	public int getSelectedItemPosition() {
		return mCurrent;
	}

	/** 显示第 position 项；adapter 为空时不显示任何东西 */
	@Override
	public void setSelection(int position) {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		// The old child is removed without a layout pass; requestLayout below triggers one
		// afterwards.
		removeAllViewsInLayout();
		if (count == 0) {
			mCurrent = 0;
			mChild = null;
		} else {
			// Clamps out-of-range input: with 5 items, -1 becomes 0 and 7 becomes 4.
			mCurrent = Math.max(0, Math.min(position, count - 1));
			// The previous child is passed as convertView so the adapter may reuse it.
			mChild = mAdapter.getView(mCurrent, mChild, this);
			LayoutParams lp = mChild.getLayoutParams();
			if (lp == null) {
				// Fallback so onMeasure can read the child's height parameter without a null
				// check.
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(mChild, 0, lp, true);
		}
		requestLayout();
		invalidate();
		if (mIndicator != null) {
			mIndicator.onSwitched(mCurrent);
		}
	}

	/** 下一张，到最后一张后回到第一张 */
	private void showNext() {
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		if (count > 0) {
			// Wraps forward: with 3 items, index 2 goes to 0 and index 0 goes to 1.
			setSelection(mCurrent + 1 >= count ? 0 : mCurrent + 1);
		}
	}

	private void showPrevious() {
		// There is no backward wrap, so a right swipe on the first item does nothing.
		if (mCurrent > 0) {
			setSelection(mCurrent - 1);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Width follows the parent's spec, and the child is then forced to exactly that width.
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height;
		if (mChild != null) {
			mChild.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, mChild.getLayoutParams().height));
			// An exact height from the parent wins; otherwise the view is as tall as the child
			// wants to be.
			height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
					? MeasureSpec.getSize(heightMeasureSpec) : mChild.getMeasuredHeight();
		} else {
			height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		}
		setMeasuredDimension(width, height);
		// Remeasures the child at the final size so it fills the view when the two heights differ.
		if (mChild != null && mChild.getMeasuredHeight() != height) {
			mChild.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (mChild != null) {
			// The child fills the whole view; the drag offset comes from scrollTo, not from the
			// child's position.
			mChild.layout(0, 0, r - l, b - t);
		}
	}

	/** 告诉外层的 ViewPager 这里可以横向滑动，不要抢走手势 */
	@Override
	public boolean canScrollHorizontally(int direction) {
		return mChild != null;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only the X distance is checked, so a vertical move never makes this view take the
			// gesture.
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mDragging = true;
			}
			break;
		}
		// 横向拖动时自己处理，子 View 收不到后续事件
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// With nothing shown, returning false lets the touch go to the parent.
		if (mChild == null) {
			return false;
		}
		// Measured from the down position, so dx is the total drag, not the step since the last
		// move.
		float dx = ev.getX() - mDownX;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			// 手指按住时暂停自动轮播
			mHandler.removeCallbacks(mFlowRunnable);
			break;
		case MotionEvent.ACTION_MOVE:
			mHandler.removeCallbacks(mFlowRunnable);
			if (Math.abs(dx) > mTouchSlop) {
				// 横向拖动时不让外层（列表、ViewPager）拦截
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// 跟着手指移动
			scrollTo((int) -dx, 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// The content snaps back before any switch, so the next child appears unscrolled.
			scrollTo(0, 0);
			mDragging = false;
			// 滑过宽度的四分之一就切换
			if (ev.getAction() == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4) {
				// A negative dx means the finger moved left, which shows the next item; for
				// example, width 400 and dx -120 pass the 100 threshold and go next.
				if (dx < 0) {
					showNext();
				} else {
					showPrevious();
				}
			}
			// Restarts the timer with a full delay counted from the release.
			if (mAutoFlow) {
				startAutoFlowTimer();
			}
			break;
		}
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAutoFlow) {
			startAutoFlowTimer();
		}
	}

	/** 离开窗口后停止计时，回到窗口时再继续 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mHandler.removeCallbacks(mFlowRunnable);
	}
}
