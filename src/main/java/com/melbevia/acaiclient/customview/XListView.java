/*
 * Wraps a ListView with a pull header and a load-more footer, both added in the constructor.
 * onTouchEvent tracks raw Y steps: at the top it grows the header container's height, and at the
 * bottom it grows the footer's bottom margin, each divided by the damping ratio. On release it
 * compares these sizes with their thresholds, sets the refreshing or loading flag, calls the
 * listener and resets the sizes. The flags stay set until the caller calls stopRefresh or
 * stopLoadMore, which blocks repeat triggers in the meantime; every event still reaches ListView's
 * own handler.
 */
package com.melbevia.acaiclient.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melbevia.acaiclient.R;

/**
 * 带下拉刷新头和加载更多尾部的 ListView。
 * 头部占第 0 行（列表项的位置因此要减 1），尾部是最后一行；两者都不触发 onItemClick。
 * 在顶部下拉超过头部高度后松手刷新；在底部上拉超过一定距离后松手，或点击尾部，加载更多。
 */
public class XListView extends ListView {
	/** 手指移动距离与头部（尾部）伸长距离之比，拉起来有阻力感 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离（dp）松手加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * -1 marks that no gesture is active; it is reset on release, and the first event of a gesture
	 * supplies the start point.
	 */
	private float mLastY = -1;
	private IXListViewListener mListener;

	// 头部
	private LinearLayout mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ProgressBar mHeaderProgress;
	/** 头部完全展开的高度，也是松手刷新的门槛 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgress;
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// 头部、尾部都在 setAdapter 之前加上，老版本的 ListView 要求如此
		View header = View.inflate(context, R.layout.xlistview_header, null);
		mHeaderContainer = (LinearLayout) header.findViewById(R.id.xlistview_header_container);
		mHeaderContent = header.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = (ProgressBar) header.findViewById(R.id.xlistview_header_progressbar);
		// Reads the height set on the content's layout params, which becomes the full open height
		// and the refresh threshold.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		addHeaderView(header, null, false);

		View footer = View.inflate(context, R.layout.xlistview_footer, null);
		mFooterContent = footer.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = (ProgressBar) footer.findViewById(R.id.xlistview_footer_progressbar);
		// 50dp in pixels; with density 3.0, this is 150 px of extra bottom margin before a release
		// loads more.
		mPullLoadDelta = (int) (PULL_LOAD_MORE_DELTA * context.getResources().getDisplayMetrics().density);
		// 点击“查看更多”加载更多
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes through the same guard as a pull, so a tap while loading or disabled does
				// nothing.
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/** 是否允许下拉刷新 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header content's space, unlike the GONE used for the footer.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/** 是否允许加载更多，不允许时隐藏尾部 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			mFooterContent.setVisibility(View.VISIBLE);
			// Sets the footer text to match whether a load is still running.
			setFooterState(mPullLoading ? STATE_LOADING : STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Does nothing when no refresh is running, so extra calls have no effect.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/** 加载更多结束 */
	public void stopLoadMore() {
		if (mPullLoading) {
			// Clearing the flag lets the next pull or tap start another load.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最近更新：" + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// A gesture whose DOWN did not reach this view still gets a start point from its first
		// event.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down; measured from the previous event, not from the
			// down point.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header branch wins when both could apply; an already open header or footer keeps
			// following the finger in both directions, since its size above zero satisfies the
			// condition even for a move the other way.
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：头部跟着变高
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// 在底部上拉：尾部下边距跟着变大
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		default:
			// 松手（或取消）
			mLastY = -1;
			// The header is only reset while the list is at the top.
			if (getFirstVisiblePosition() == 0) {
				// Refresh starts only when the header is released beyond its full height; for
				// example, with a 60 px threshold, a 150 px finger drag gives about 83 px, which
				// is enough.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListener != null) {
						mListener.onRefresh();
					}
				}
				// Collapses to 0, or goes back to the full height while a refresh is running.
				resetHeaderHeight();
			}
			// A margin above zero means the footer was pulled; it always snaps back, and it loads
			// only if it was past the threshold.
			if (getFooterBottomMargin() > 0) {
				if (getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				setFooterBottomMargin(0);
			}
			break;
		}
		// ListView still scrolls and handles taps for every event.
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// The single entry point for both pull and tap, so only one load runs until stopLoadMore.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private int getHeaderVisibleHeight() {
		// The container's layout height is the visible header height.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderContainer.getLayoutParams();
		// Clamped at 0 so pushing up past closed never gives a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// The int cast drops the fraction of each step.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// While a refresh is running, the hint stays on the loading text.
		if (!mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderViewHeight ? STATE_READY : STATE_NORMAL);
		}
		// 保持停在顶部
		setSelection(0);
	}

	/** 正在刷新时保持完全展开，否则收起 */
	private void resetHeaderHeight() {
		setHeaderVisibleHeight(mPullRefreshing ? mHeaderViewHeight : 0);
	}

	private void setHeaderState(int state) {
		// The spinner shows only in the loading state.
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mHeaderHint.setText("松开刷新数据");
		} else if (state == STATE_LOADING) {
			mHeaderHint.setText("正在加载...");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent.getLayoutParams();
		lp.bottomMargin = Math.max(margin, 0);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// Uses the same damping as the header, and setFooterBottomMargin clamps the result at 0.
		setFooterBottomMargin((int) delta + getFooterBottomMargin());
		if (!mPullLoading) {
			// Ready once the margin passes the load threshold; while loading, the text is left
			// alone.
			setFooterState(getFooterBottomMargin() > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		if (state == STATE_READY) {
			mFooterHint.setText("松开载入更多");
		} else if (state == STATE_LOADING) {
			mFooterHint.setText("正在加载...");
		} else {
			mFooterHint.setText("查看更多");
		}
	}

	/**
	 * 下拉刷新与加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
