/*
 * Wraps one ScreenshotReceiver and its IntentFilter for a Context. Callers add actions, set the
 * listener callbacks they need, call register, and call unregister on teardown. The receiver is
 * built with a reference to this registrar. The callback fields are package-private, so code in
 * this package can read them directly.
 */
package net.dx.widget.screenshot;

import android.content.Context;
import android.content.IntentFilter;

public class ReceiverRegistrar {
	public static final String TAG = ReceiverRegistrar.class.getSimpleName();
	private IntentFilter filter;
	private IntentFilter extraFilter;
	private ScreenshotReceiver receiver;
	private Context context;
	NetworkObserver networkObserver;
	UpdateListener serviceCallback;
	ScreenshotListener intentCallback;
	ScreenshotChangeListener captureCallback;
	SwitchListener switchCallback;
	VibrateListener vibrateCallback;

	private ReceiverRegistrar() {
	}

	public ReceiverRegistrar(Context mContext) {
		context = mContext;
		filter = new IntentFilter();
		receiver = new ScreenshotReceiver(this);
	}

	/**
	 * An IllegalArgumentException here is swallowed. The actions must already be in filter when
	 * this runs, so addActions comes first.
	 */
	public final void register() {
		try {
			if (receiver != null) {
				context.registerReceiver(receiver, filter);
				if (extraFilter != null) {
					context.registerReceiver(receiver, extraFilter);
				}
			}
		} catch (IllegalArgumentException e) {
		}
	}

	public final void setCaptureCallback(ScreenshotChangeListener capturer) {
		captureCallback = capturer;
	}

	public final void setIntentCallback(
			ScreenshotListener intentCallback) {
		this.intentCallback = intentCallback;
	}

	public final void setSwitchCallback(SwitchListener switchCallback) {
		this.switchCallback = switchCallback;
	}

	public final void setVibrateCallback(VibrateListener vibrateCallback) {
		this.vibrateCallback = vibrateCallback;
	}

	public final void setServiceCallback(UpdateListener serviceCallback) {
		this.serviceCallback = serviceCallback;
	}

	public final void addActions(String... actions) {
		for (int i = 0; i < actions.length; i++) {
			String action = actions[i];
			filter.addAction(action);
		}
	}

	public final void unregister() {
		// Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered. Catching it lets this be called after a failed or repeated registration.
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException e) {
		}
	}
}
