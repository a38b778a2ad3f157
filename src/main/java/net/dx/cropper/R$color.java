/*
 * Holds the integer identifier of the single translucent black color.
 */
package net.dx.cropper;

public final class R$color {
    public static final int black_translucent = 2131230720;
}
