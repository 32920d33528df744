/*
 * Draws one dot per view reported by the attached ViewFlow, filling the dot at the current
 * position with the active paint and the others with the inactive one. The ViewFlow calls
 * onSwitched on each page change, which stores the position and asks for a new measure and draw.
 * With no ViewFlow set, the view measures to its padding plus one pixel and draws nothing.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下面的圆点：每张轮播图一个点，当前一张是绿色，其余是灰色。
 */
public class CircleFlowIndicator extends View {
	private ViewFlow mViewFlow;
	private int mCurrent = 0;
	private final float mRadius;
	private final float mSpacing;
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleFlowIndicator(Context context) {
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Radius and spacing scale with screen density, so the dots keep the same physical size on
		// any screen.
		mRadius = 4 * density;
		mSpacing = 6 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(0xFF2BAE4B);
		mInactivePaint.setStyle(Paint.Style.FILL);
		mInactivePaint.setColor(0xFFDDDDDD);
	}

	public void setViewFlow(ViewFlow viewFlow) {
		mViewFlow = viewFlow;
		requestLayout();
		invalidate();
	}

	/** ViewFlow 切换到 position 时调用 */
	void onSwitched(int position) {
		mCurrent = position;
		requestLayout();
		invalidate();
	}

	private int getDotCount() {
		return mViewFlow == null ? 0 : mViewFlow.getViewsCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getDotCount();
		// For example, at density 2 the radius is 8 and the spacing 12, so three dots need 3 * 16
		// + 2 * 12 = 72 pixels plus padding; the added 1 makes up for the cast dropping the
		// fraction.
		int width = (int) (count * 2 * mRadius + Math.max(count - 1, 0) * mSpacing)
				+ getPaddingLeft() + getPaddingRight() + 1;
		int height = (int) (2 * mRadius) + getPaddingTop() + getPaddingBottom() + 1;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getDotCount();
		if (count == 0) {
			return;
		}
		// 无限循环时位置要对真实张数取余
		int current = mCurrent % count;
		// With 4 banners at flow position 10, current is 10 % 4 = 2, the third dot; total is the
		// measured row width without padding or the extra pixel.
		float total = count * 2 * mRadius + (count - 1) * mSpacing;
		// 圆点整体居中
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++) {
			// Centers sit 2 * radius + spacing apart; a 72-pixel row in a 200-pixel unpadded view
			// gives left 64 and centers at 72, 100 and 128.
			float cx = left + mRadius + i * (2 * mRadius + mSpacing);
			canvas.drawCircle(cx, cy, mRadius, i == current ? mActivePaint : mInactivePaint);
		}
	}
}
