/*
 * Posted one second after a delayed screenshot request, it starts the asynchronous capture.
 */
package net.dx.widget.screenshot;

final class DelayedCaptureTask implements Runnable {
	final VibrateService service;

	DelayedCaptureTask(VibrateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		service.captureAsync();
	}
}
