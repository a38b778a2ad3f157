/*
 * Integer ids of the base theme, app theme and dialog style.
 */
package net.dx.admob;

public final class R$style {
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
    public static final int comm_dialog_style = 2131165186;
}
