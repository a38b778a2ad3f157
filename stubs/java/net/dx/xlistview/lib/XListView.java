/*
 * Stand-in for the pull-to-refresh list library (net.dx.xlistview.lib), which is not served by any
 * registry. A small working replacement: a ListView with a plain text header and footer that calls
 * onRefresh when pulled down at the top or when the header is tapped, and onLoadMore when the end of
 * the list is reached or the footer is tapped, each while enabled and while no refresh or load is in
 * progress (until stopRefresh / stopLoadMore).
 */
package net.dx.xlistview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class XListView extends ListView {

	private static final int PULL_DISTANCE_DP = 50;

	private XListViewListener listener;
	private TextView headerText;
	private TextView footerText;
	private boolean refreshEnabled = true;
	private boolean loadMoreEnabled = false;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private String refreshTime;

	private float downY = -1;
	private boolean pulled = false;
	private boolean atEnd = false;
	private int lastTotal = 0;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerText = addTextRow(context, true);
		footerText = addTextRow(context, false);
		headerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startRefresh();
			}
		});
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		showHeader("下拉刷新");
		footerText.setText("加载更多");
		footerText.setVisibility(View.GONE);
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the end is newly reached, or when the list grew while at its end, so a
				// relayout at an unchanged end does not ask again.
				boolean end = totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
						&& firstVisibleItem + visibleItemCount >= totalItemCount;
				if (end && (!atEnd || totalItemCount != lastTotal)) {
					startLoadMore();
				}
				atEnd = end;
				lastTotal = totalItemCount;
			}
		});
	}

	// The text sits in a container so that hiding it leaves a row of no height.
	private TextView addTextRow(Context context, boolean header) {
		LinearLayout row = new LinearLayout(context);
		TextView text = new TextView(context);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setGravity(Gravity.CENTER);
		text.setPadding(padding, padding, padding, padding);
		row.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		if (header) {
			addHeaderView(row, null, false);
		} else {
			addFooterView(row, null, false);
		}
		return text;
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}

	public void setRefreshEnabled(boolean enabled) {
		refreshEnabled = enabled;
		headerText.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setLoadMoreEnabled(boolean enabled) {
		loadMoreEnabled = enabled;
		footerText.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			showHeader("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			footerText.setText("加载更多");
		}
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		if (!refreshing) {
			showHeader("下拉刷新");
		}
	}

	private void showHeader(String hint) {
		headerText.setText(refreshTime == null ? hint : hint + "\n上次更新：" + refreshTime);
	}

	private void startRefresh() {
		if (!refreshEnabled || refreshing || loadingMore) {
			return;
		}
		refreshing = true;
		showHeader("正在刷新...");
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!loadMoreEnabled || refreshing || loadingMore) {
			return;
		}
		loadingMore = true;
		footerText.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private boolean isAtTop() {
		return getFirstVisiblePosition() == 0
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	// Watched here rather than in onTouchEvent, since a pull that starts on the header goes to it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = isAtTop() ? ev.getY() : -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (downY >= 0 && refreshEnabled && !refreshing && !loadingMore) {
				pulled = ev.getY() - downY > PULL_DISTANCE_DP * getResources().getDisplayMetrics().density;
				showHeader(pulled ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			if (pulled) {
				startRefresh();
			}
			downY = -1;
			pulled = false;
			break;
		case MotionEvent.ACTION_CANCEL:
			if (pulled) {
				showHeader("下拉刷新");
			}
			downY = -1;
			pulled = false;
			break;
		default:
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
