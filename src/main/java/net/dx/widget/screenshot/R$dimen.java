/*
 * Maps twenty-three size and margin names to int identifiers covering 2131034112 to 2131034134,
 * each value used once. The numbers follow neither name order nor any order of size:
 * activity_margin is the lowest and activity_horizontal_margin the highest.
 */
package net.dx.widget.screenshot;

public final class R$dimen
{

    public static final int activity_horizontal_margin = 2131034134;
    public static final int activity_margin = 2131034112;
    public static final int activity_margin_double = 2131034113;
    public static final int cache_icon = 2131034128;
    public static final int checkpadding = 2131034127;
    public static final int listview_item_margin = 2131034114;
    public static final int listview_item_margin_double = 2131034115;
    public static final int padding40dp = 2131034126;
    public static final int radius = 2131034132;
    public static final int text_size_letter = 2131034133;
    public static final int text_size_large = 2131034118;
    public static final int text_size_max = 2131034129;
    public static final int text_size_medium = 2131034119;
    public static final int text_size_min = 2131034123;
    public static final int text_size_normal = 2131034120;
    public static final int text_size_normal_small = 2131034121;
    public static final int text_size_small = 2131034122;
    public static final int topbar_margin = 2131034116;
    public static final int topbar_margin_double = 2131034117;
    /**
     * wh_item__max_icon (2131034125) and wh_item_max_icon (2131034130) differ by one underscore
     * but are distinct entries with distinct values.
     */
    public static final int wh_item__max_icon = 2131034125;
    public static final int wh_item_icon = 2131034124;
    public static final int wh_item_max_icon = 2131034130;
    public static final int wh_item_more_max_icon = 2131034131;

    /**
     * No fields to set; every member is static.
     */
    public R$dimen()
    {
    }
}
