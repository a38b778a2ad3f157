/*
 * Callback receiving the ResultBean of a finished page load.
 */
package net.dx.boutique.lib;

import net.dx.bean.lib.ResultBean;

/**
 * 页面加载结果监听
 * 
 */
public interface PageLoadCallback {
	public void onPageLoaded(ResultBean arg);
}
