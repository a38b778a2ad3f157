/*
 * Holds the integer identifiers of the base app theme and the app theme.
 */
package net.dx.cropper;

public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
}
