/*
 * Finishes the detail activity of the given task when run; AppDetailTask posts it with a delay for
 * sold-out apps.
 */
package net.dx.boutique.lib;

/**
 * 应用已售罄直接退出应用详情.
 */
final class DetailFinishRunnable implements Runnable {

	final AppDetailTask task;

	DetailFinishRunnable(AppDetailTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		task.activity.finish();
	}
}
