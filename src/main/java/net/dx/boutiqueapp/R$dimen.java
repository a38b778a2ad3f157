/*
 * Maps each dimension resource name to its int id; Resources.getDimension or getDimensionPixelSize
 * turns the id into a pixel amount scaled for the current screen density, so the same id can yield
 * different numbers on different devices.
 */
package net.dx.boutiqueapp;

public final class R$dimen {
    /**
     * Type byte 0x05: activity_margin is 2131034112 = 0x7F050000, the first dimension entry.
     */
    public static final int activity_margin = 2131034112;
    public static final int activity_margin_double = 2131034113;
    public static final int cache_icon = 2131034128;
    public static final int listview_item_margin = 2131034114;
    public static final int listview_item_margin_double = 2131034115;
    public static final int text_size_large = 2131034118;
    public static final int text_size_max = 2131034129;
    public static final int text_size_medium = 2131034119;
    public static final int text_size_min = 2131034123;
    public static final int text_size_normal = 2131034120;
    public static final int text_size_normal_small = 2131034121;
    public static final int text_size_small = 2131034122;
    public static final int topbar_margin = 2131034116;
    public static final int topbar_margin_double = 2131034117;
    public static final int wh_item_icon = 2131034124;
    public static final int wh_item_max_icon = 2131034130;
    public static final int wh_item_more_max_icon = 2131034131;
}
