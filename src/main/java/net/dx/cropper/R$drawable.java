/*
 * Holds the integer identifier of the launcher icon drawable.
 */
package net.dx.cropper;

public final class R$drawable {
    public static final int ic_launcher = 2130837558;
}
