/*
 * Declares the callback DownloadObserver calls with each updated package item.
 */
package net.dx.utils.lib;

import net.dx.bean.lib.PkgBundleItem;

public interface ItemListener
{
	void onItemUpdated(PkgBundleItem item);
}
