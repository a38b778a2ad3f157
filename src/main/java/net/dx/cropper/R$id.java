/*
 * Integer view identifiers for the crop overlay and image view, plus off, on and onTouch.
 */
package net.dx.cropper;

public final class R$id {
    public static final int CropOverlayView = 2131361857;
    public static final int ImageView_image = 2131361856;
    public static final int off = 2131361792;
    public static final int on = 2131361793;
    public static final int onTouch = 2131361794;
}
