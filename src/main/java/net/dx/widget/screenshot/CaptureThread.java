/*
 * Runs capture on its own thread, and its finally block clears capturing even if capture throws.
 */
package net.dx.widget.screenshot;

final class CaptureThread extends Thread {
	final VibrateService service;

	CaptureThread(VibrateService service) {
		this.service = service;
	}

	@Override
	public final void run() {
		try {
			service.capture();
			service.playAnimation(false);
		} finally {
			service.capturing = false;
		}
		super.run();
	}
}
