/*
 * Maps each color resource name to its int id in the compiled resource table; the int is a lookup
 * key, not an ARGB value, so it must go through Resources.getColor (or a setter that takes a
 * resource id) before it can be used as a color.
 */
package net.dx.boutiqueapp;

/**
 * All ids here carry type byte 0x08: color_listview_cache_hint is 2131230721 = 0x7F080001, the
 * lowest, and color_black is 2131230743 = 0x7F080017, the highest.
 */
public final class R$color {
    public static final int color_bg_black = 2131230724;
    public static final int color_bg_white = 2131230723;
    public static final int color_black = 2131230743;
    public static final int color_divider_gray = 2131230722;
    public static final int color_listview_cache_hint = 2131230721;
    public static final int color_text_black = 2131230725;
    public static final int color_text_black2 = 2131230727;
    public static final int color_text_black_light = 2131230726;
    public static final int color_text_blue = 2131230732;
    public static final int color_text_blue2 = 2131230733;
    public static final int color_text_gray = 2131230730;
    public static final int color_text_gray2 = 2131230734;
    public static final int color_text_gray3 = 2131230735;
    public static final int color_text_gray4 = 2131230736;
    public static final int color_text_gray5 = 2131230737;
    public static final int color_text_gray_add = 2131230731;
    public static final int color_text_green = 2131230739;
    public static final int color_text_red = 2131230740;
    public static final int color_text_red2 = 2131230741;
    public static final int color_text_white = 2131230728;
    public static final int color_text_white_light = 2131230729;
    public static final int color_text_yellow = 2131230738;
    public static final int color_white = 2131230742;
}
