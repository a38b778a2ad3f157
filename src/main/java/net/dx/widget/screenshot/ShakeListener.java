/*
 * Callback that ShakeDetector invokes each time a sample reaches its shake speed threshold.
 */
package net.dx.widget.screenshot;

public interface ShakeListener {
    public void onShake();
}
