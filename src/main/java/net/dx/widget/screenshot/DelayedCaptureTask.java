package net.dx.widget.screenshot;

final class DelayedCaptureTask implements Runnable {
	final VibrateService service;

	DelayedCaptureTask(VibrateService VibrateService) {
		service = VibrateService;
	}

	@Override
	public final void run() {
		service.captureAsync();
	}
}
