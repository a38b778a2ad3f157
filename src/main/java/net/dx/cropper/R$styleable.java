/*
 * Groups the five crop view attribute identifiers into one array and gives an index constant for
 * each slot.
 */
package net.dx.cropper;

public final class R$styleable {
    public static final int[] CropImageView = {2130771968, 2130771969, 2130771970,
            2130771971, 2130771972};
    /**
     * Each index picks the matching array slot; index 2 gives 2130771970, the same value as
     * R$attr.aspectRatioX.
     */
    public static final int CropImageView_aspectRatioX = 2;
    public static final int CropImageView_aspectRatioY = 3;
    public static final int CropImageView_fixAspectRatio = 1;
    public static final int CropImageView_guidelines = 0;
    public static final int CropImageView_imageResource = 4;
}
