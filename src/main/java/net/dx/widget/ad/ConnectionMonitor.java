/*
 * Wraps a broadcast receiver for connectivity actions. The caller adds actions to the filter and
 * sets the listener, then calls register; AdBarView does these in that order. unregister releases
 * the receiver.
 */
package net.dx.widget.ad;

import android.content.Context;
import android.content.IntentFilter;

public class ConnectionMonitor {
	public static final String TAG = ConnectionMonitor.class.getSimpleName();

	private IntentFilter filter;

	private Context context;
	private IntentFilter extraFilter;
	private ConnectivityReceiver receiver;

	ConnectionListener listener;

	@SuppressWarnings("unused")
	private ConnectionMonitor() {
	}

	public ConnectionMonitor(Context context) {
		this.context = context;
		this.filter = new IntentFilter();
		this.receiver = new ConnectivityReceiver(this);
	}

	/**
	 * IllegalArgumentException is swallowed here and in unregister, so a redundant call does
	 * nothing instead of crashing.
	 */
	public final void register() {
		try {
			if (receiver != null) {
				context.registerReceiver(receiver, filter);
				if (extraFilter != null) {
					context.registerReceiver(receiver, extraFilter);
				}
			}
		} catch (IllegalArgumentException ignore) {
		}
	}

	public final void unregister() {
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (IllegalArgumentException ignore) {
		}
	}

	public final void setListener(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Only adds to the filter used by the next register call.
	 */
	public final void addActions(final String... actions) {
		for (int index = 0; index < actions.length; index++) {
			filter.addAction(actions[index]);
		}
	}
}
