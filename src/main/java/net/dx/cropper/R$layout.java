/*
 * Holds the integer identifier of the crop image view layout.
 */
package net.dx.cropper;

public final class R$layout {
    public static final int crop_image_view = 2130903049;
}
