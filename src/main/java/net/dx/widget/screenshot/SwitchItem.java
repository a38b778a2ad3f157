/*
 * Row data for ScreenshotActivity's settings list: a label and the drawable resource shown to its
 * left.
 */
package net.dx.widget.screenshot;

/**
 * 
 * 
 * Setting 选项Model
 *
 */
final class SwitchItem
{

    final ScreenshotActivity activity;

    public SwitchItem(ScreenshotActivity activity, int iconRes, String label)
    {
        this.activity = activity;
        this.iconRes = iconRes;
        this.label = label;
    }

    int iconRes;

    String label;

}
