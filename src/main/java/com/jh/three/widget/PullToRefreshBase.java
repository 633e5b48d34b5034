/*
 * Stacks a tip label, the subclass's view and a second tip label, and turns vertical drags into
 * refresh requests. At touch-down, dispatchTouchEvent records the start point and asks the
 * subclass whether the content sits at its top or bottom. It then updates the tips while the
 * finger moves and on release calls startRefresh, which stores the type, shows the busy tip and
 * notifies the listener. The owner calls onRefreshComplete when loading ends, which clears
 * refreshing and hides the tips.
 */
package com.jh.three.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的容器：提示文字、可刷新的 view、提示文字竖直排列。
 * 在顶部向下拖过 pullDistance 后松手为下拉刷新（类型 1），在底部向上拖过后松手为上拉加载更多（类型 2）。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 刷新事件监听 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private T refreshableView;
	private TextView headerView;// 下拉提示
	private TextView footerView;// 上拉提示
	private OnRefreshListener onRefreshListener;
	private int refreshType = 0;// 1 下拉刷新，2 上拉加载更多
	private boolean refreshing = false;
	private int pullDistance;// 触发刷新的拖动距离
	private float downY;
	private boolean readyForPullDown = false;
	private boolean readyForPullUp = false;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		// 60 dp in pixels: density 2.0 gives 120 px, density 1.5 gives 90 px.
		pullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		headerView = createTipView(context, "正在刷新…");
		footerView = createTipView(context, "正在加载…");
		refreshableView = createRefreshableView(context);
		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Height 0 with weight 1 lets the wrapped view fill whatever space the two tips leave.
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(footerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** 创建被包裹的 view */
	protected abstract T createRefreshableView(Context context);

	/** 已到顶部，可以下拉 */
	protected abstract boolean isReadyForPullDown();

	/** 已到底部，可以上拉 */
	protected abstract boolean isReadyForPullUp();

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	/** 最近一次刷新的类型：1 下拉刷新，2 上拉加载更多 */
	public int getRefreshType() {
		return refreshType;
	}

	/** 刷新完成，隐藏提示 */
	public void onRefreshComplete() {
		refreshing = false;
		resetTips();
	}

	/** 触摸事件照常交给子 view，同时在这里判断拖动方向和距离 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			// Sampled only at touch-down, so a list that reaches its top mid-gesture does not arm
			// pull-down until the next touch.
			readyForPullDown = isReadyForPullDown();
			readyForPullUp = isReadyForPullUp();
		}
		// The child always gets the event first, so the list scrolls as usual; true is returned
		// regardless so this layout keeps receiving the rest of the gesture.
		super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_MOVE) {
			headerView.setVisibility(readyForPullDown && dy > 0 ? VISIBLE : GONE);
			headerView.setText(dy > pullDistance ? "松开刷新" : "下拉刷新");
			footerView.setVisibility(readyForPullUp && dy < 0 ? VISIBLE : GONE);
			footerView.setText(-dy > pullDistance ? "松开加载更多" : "上拉加载更多");
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// With pullDistance 120, a touch-down at y=300 on a list at its top and release at 450
			// gives dy 150 and type 1; release at 380 gives dy 80 and only resets the tips.
			// ACTION_CANCEL never starts a refresh.
			if (action == MotionEvent.ACTION_UP && readyForPullDown && dy > pullDistance) {
				startRefresh(1);
			} else if (action == MotionEvent.ACTION_UP && readyForPullUp && -dy > pullDistance) {
				startRefresh(2);
			} else {
				resetTips();
			}
			readyForPullDown = false;
			readyForPullUp = false;
		}
		return true;
	}

	private void startRefresh(int type) {
		// Kept after completion, so getRefreshType still reports the last gesture's type while the
		// listener reloads.
		refreshType = type;
		refreshing = true;
		resetTips();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/** 刷新中显示对应的提示，否则隐藏 */
	private void resetTips() {
		headerView.setText("正在刷新…");
		headerView.setVisibility(refreshing && refreshType == 1 ? VISIBLE : GONE);
		footerView.setText("正在加载…");
		footerView.setVisibility(refreshing && refreshType == 2 ? VISIBLE : GONE);
	}

	private TextView createTipView(Context context, String text) {
		TextView tip = new TextView(context);
		tip.setGravity(Gravity.CENTER);
		tip.setPadding(0, 16, 0, 16);
		tip.setText(text);
		tip.setVisibility(GONE);
		return tip;
	}
}
