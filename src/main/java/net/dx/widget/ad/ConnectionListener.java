/*
 * Callback for network changes, implemented by AdBarView and set as a ConnectionMonitor's
 * listener.
 */
package net.dx.widget.ad;

public interface ConnectionListener {
    void onConnectionChanged();
}
