/*
 * Integer identifiers for the crop view's attributes: guidelines, fixed aspect ratio, aspect ratio
 * X and Y, and image resource.
 */
package net.dx.cropper;

public final class R$attr {
    public static final int aspectRatioX = 2130771970;
    public static final int aspectRatioY = 2130771971;
    public static final int fixAspectRatio = 2130771969;
    public static final int guidelines = 2130771968;
    public static final int imageResource = 2130771972;
}
