package net.dx.widget.screenshot;

final class ClearAnimationTask implements Runnable {
	final VibrateService service;

	ClearAnimationTask(VibrateService VibrateService) {
		service = VibrateService;
	}

	@Override
	public final void run() {
		service.handleView.clearAnimation();
	}
}
