/*
 * Posted to the handle view so that the flash animation is cleared on that view's UI thread.
 */
package net.dx.widget.screenshot;

final class ClearAnimationTask implements Runnable {
	final VibrateService service;

	ClearAnimationTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.handleView.clearAnimation();
	}
}
