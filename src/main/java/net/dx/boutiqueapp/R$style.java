/*
 * Maps each style and theme resource name to its int id; Activity.setTheme takes a theme id and
 * must run before setContentView, since views already inflated keep the attributes they were built
 * with.
 */
package net.dx.boutiqueapp;

public final class R$style {
    /**
     * Type byte 0x07: AppBaseTheme is 2131165184 = 0x7F070000.
     */
    public static final int AppBaseTheme = 2131165184;
    public static final int AppTheme = 2131165185;
    public static final int AppThemeTransparent = 2131165187;
    public static final int comm_activity_style = 2131165188;
    public static final int comm_button_round_hollow_black_style = 2131165191;
    public static final int comm_dialog_activity_style = 2131165189;
    public static final int comm_listview_style = 2131165190;
    public static final int large_text_style = 2131165192;
    public static final int medium_text_style = 2131165193;
    public static final int min_text_style = 2131165197;
    public static final int normal_small_text_style = 2131165195;
    public static final int normal_text_style = 2131165194;
    public static final int ratingbar = 2131165198;
    public static final int small_text_style = 2131165196;
}
