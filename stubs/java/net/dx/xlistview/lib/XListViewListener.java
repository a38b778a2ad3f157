/*
 * Stand-in for the pull-to-refresh list library (net.dx.xlistview.lib), which is not served by any
 * registry: the listener its list view calls.
 */
package net.dx.xlistview.lib;

public interface XListViewListener {

	void onRefresh();

	void onLoadMore();
}
