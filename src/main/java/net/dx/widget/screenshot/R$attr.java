/*
 * Maps five attribute names to consecutive int identifiers, from guidelines at 2130771968 up to
 * imageResource at 2130771972.
 */
package net.dx.widget.screenshot;

public final class R$attr
{

    public static final int aspectRatioX = 2130771970;
    public static final int aspectRatioY = 2130771971;
    public static final int fixAspectRatio = 2130771969;
    public static final int guidelines = 2130771968;
    public static final int imageResource = 2130771972;

    public R$attr()
    {
    }
}
