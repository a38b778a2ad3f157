/*
 * Holds the integer identifier of the app name string.
 */
package net.dx.cropper;

public final class R$string {
    public static final int app_name = 2131099648;
}
