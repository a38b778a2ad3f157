package net.dx.widget.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The receiver of a ConnectionMonitor: passes every broadcast it gets on to the monitor's listener.
 */
final class ConnectivityReceiver extends BroadcastReceiver {
	final ConnectionMonitor owner;

	ConnectivityReceiver(ConnectionMonitor monitor) {
		owner = monitor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (owner.listener != null) {
			owner.listener.onConnectionChanged();
		}
	}
}
