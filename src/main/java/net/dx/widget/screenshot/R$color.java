/*
 * Maps thirty-two colour names to int identifiers that fill 2131230720 to 2131230751 with no gaps
 * or repeats. Every member is a static final int set from a literal, so javac copies each value
 * into any class that reads it. Changing a number here therefore means recompiling those readers
 * too.
 */
package net.dx.widget.screenshot;

public final class R$color
{

    public static final int black_translucent = 2131230720;
    public static final int color_bg_black = 2131230724;
    public static final int color_bg_white = 2131230723;
    /**
     * color_black (2131230743) and color_text_black (2131230725) are separate entries with
     * separate values, as are color_white and color_text_white, so using one in place of the other
     * yields a different id.
     */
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
    /**
     * gray, light_dark and light_blue hold the three highest values, 2131230749 to 2131230751.
     */
    public static final int gray = 2131230749;
    public static final int light_blue = 2131230751;
    public static final int light_dark = 2131230750;
    public static final int sound_curve_bg = 2131230745;
    public static final int sound_curve_inner_line = 2131230746;
    public static final int sound_curve_inner_line2 = 2131230747;
    public static final int sound_curve_line = 2131230744;
    public static final int sound_curve_middle_line_vertical = 2131230748;

    public R$color()
    {
    }
}
