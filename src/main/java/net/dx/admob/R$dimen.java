/*
 * Integer handles for the dimension resources (margins, paddings, text sizes and icon sizes) that
 * layouts and code pass to Android's Resources lookups. Each constant is one resource id, and its
 * value must match the resource table it refers to.
 */
package net.dx.admob;

public final class R$dimen {
    public static final int activity_margin = 2131034112;
    public static final int activity_margin_double = 2131034113;
    public static final int checkpadding = 2131034127;
    public static final int listview_item_margin = 2131034114;
    public static final int listview_item_margin_double = 2131034115;
    public static final int padding40dp = 2131034126;
    public static final int text_size_large = 2131034118;
    public static final int text_size_medium = 2131034119;
    public static final int text_size_min = 2131034123;
    public static final int text_size_normal = 2131034120;
    public static final int text_size_normal_small = 2131034121;
    public static final int text_size_small = 2131034122;
    public static final int topbar_margin = 2131034116;
    public static final int topbar_margin_double = 2131034117;
    public static final int wh_item__max_icon = 2131034125;
    public static final int wh_item_icon = 2131034124;
}
