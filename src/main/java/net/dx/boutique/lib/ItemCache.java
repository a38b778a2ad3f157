/*
 * Process-wide list of PkgBundleItem shared through getInstance, searched by id or package name
 * and filled from loaded result pages.
 */
package net.dx.boutique.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import net.dx.bean.lib.PkgBundleItem;

public class ItemCache {
	static final String TAG = ItemCache.class.getSimpleName();
	/**
	 * Stays null until init runs; before that, lookups log an error and return null, and addItems
	 * drops its data.
	 */
	private List<PkgBundleItem> items = null;
	private static ItemCache instance = null;
	private Object lock = new Object();

    public static ItemCache getInstance() {
		if (instance == null) {
			instance = new ItemCache();
			return instance;
		} else {
			return instance;
		}
	}

	/**
	 * Scans the list under the lock and returns the first item whose id equals the argument, or
	 * null.
	 */
	public final PkgBundleItem findById(String id) {
		synchronized (lock) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					PkgBundleItem itemInfo = items.get(i);
					if (itemInfo.id.equals(id)) {
						return itemInfo;
					}
				}
			} else {
				Log.e(TAG, "是否没有初始化？-->initItemCache");
			}
		}
		return null;
	}

	/**
	 * Adds, lookups and clear are serialised on lock. An item already present by equals is
	 * skipped, so duplicates within data are added only once.
	 */
	public final void addItems(List<PkgBundleItem> data) {
		synchronized (lock) {
			if (items == null) {
				Log.e(TAG, "是否没有初始化？-->initItemCache");
			} else {
				for (int i = 0; i < data.size(); i++) {
					if (!items.contains(data.get(i)))
						items.add(data.get(i));
				}
			}
		}
	}

	public final PkgBundleItem findByPkg(String pkg) {
		synchronized (lock) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					PkgBundleItem itemInfo = items.get(i);
					if (itemInfo.pkg.equals(pkg)) {
						return itemInfo;
					}
				}
			} else {
				Log.e(TAG, "是否没有初始化？-->initItemCache");
			}
		}
		return null;
	}

	/**
	 * Creates the list only once, so repeated init calls keep items already cached.
	 */
	public final void init() {
		if (items == null) {
			items = new ArrayList<PkgBundleItem>();
		}
	}

	/**
	 * Requires init to have run, since the list is used directly.
	 */
	public final void clear() {
		synchronized (lock) {
			items.clear();
		}
	}

	@Override
	public String toString() {
		return "ItemCache [itemList=" + items.toString() + "]";
	}

}
