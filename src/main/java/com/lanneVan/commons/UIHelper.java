/*
 * Ends the refreshing state of a pull-to-refresh list once its data has been reloaded.
 */
package com.lanneVan.commons;

import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class UIHelper {

	/** 列表数据刷新后，结束下拉/上拉的刷新状态 */
	public static void animationHelper(PullToRefreshBase<?> refreshView, BaseAdapter adapter) {
		refreshView.onRefreshComplete();
	}
}
