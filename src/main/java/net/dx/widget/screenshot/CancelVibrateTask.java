/*
 * Posted two seconds after a shake, it stops the vibration and then starts an asynchronous
 * capture.
 */
package net.dx.widget.screenshot;

final class CancelVibrateTask implements Runnable {
	final VibrateService service;

	CancelVibrateTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.vibrator.cancel();
		service.captureAsync();
	}
}
