/*
 * Supplies a plain ListView to the pull container and answers whether it sits fully at its top or
 * bottom; an empty list counts as both, so a drag either way can trigger.
 */
package com.jh.three.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 可下拉刷新、上拉加载更多的 ListView
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	/** 列表为空，或第一项完整显示在顶部 */
	@Override
	protected boolean isReadyForPullDown() {
		ListView lv = getRefreshableView();
		if (lv.getCount() == 0) {
			return true;
		}
		View first = lv.getChildAt(0);
		// Child 0 is the first visible row; a top of -10 means 10 px are scrolled off, so
		// pull-down is not allowed yet.
		return lv.getFirstVisiblePosition() == 0 && (first == null || first.getTop() >= 0);
	}

	/** 列表为空，或最后一项完整显示在底部 */
	@Override
	protected boolean isReadyForPullUp() {
		ListView lv = getRefreshableView();
		int count = lv.getCount();
		if (count == 0) {
			return true;
		}
		if (lv.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View last = lv.getChildAt(lv.getChildCount() - 1);
		// The last child must end inside the list: with a height of 800, a bottom of 820 means the
		// row is cut off, so pull-up is refused.
		return last == null || last.getBottom() <= lv.getHeight();
	}
}
