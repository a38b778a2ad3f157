/*
 * Maps each drawable resource name to its int id in the compiled resource table, the key that
 * setImageResource, setBackgroundResource or Resources.getDrawable use to load the image or shape.
 * Because every field is a static final int set from a literal, Java copies the number into each
 * class that reads it at compile time, so a changed value here only reaches callers once they are
 * recompiled too, and a value that disagrees with the packaged resource table loads a different
 * resource or throws Resources.NotFoundException.
 */
package net.dx.boutiqueapp;

/**
 * Field order carries no meaning: lookups go by name, and the last seven fields are listed out of
 * value order without effect.
 */
public final class R$drawable {
    /**
     * Type byte 0x02: btn_round_hollow_black_bg_cjg is 2130837513 = 0x7F020009, the lowest id in
     * this class.
     */
    public static final int btn_round_hollow_black_bg_cjg = 2130837513;
    public static final int btn_textcolor_download_blue_cjg = 2130837514;
    public static final int btn_textcolor_red_cjg = 2130837515;
    public static final int divider_dark_long_cjg = 2130837532;
    public static final int divider_gray_long_cjg = 2130837534;
    public static final int download_tab_btn_left_cjg = 2130837535;
    public static final int download_tab_btn_right_cjg = 2130837536;
    public static final int download_tab_btn_textcolor_cjg = 2130837537;
    public static final int drawleft_bottom_download_cjg = 2130837539;
    public static final int drawleft_bottom_download_normal_cjg = 2130837540;
    public static final int drawleft_bottom_download_pressed_cjg = 2130837541;
    public static final int drawleft_item_cancel_cjg = 2130837542;
    public static final int drawleft_item_cancel_normal_cjg = 2130837543;
    public static final int drawleft_item_cancel_pressed_cjg = 2130837544;
    public static final int drawleft_item_delete_cjg = 2130837545;
    public static final int drawleft_item_delete_normal_cjg = 2130837546;
    public static final int drawleft_item_delete_pressed_cjg = 2130837547;
    public static final int elistview_empty_cjg = 2130837548;
    public static final int ic_launcher = 2130837558;
    public static final int icon_default_cjg = 2130837560;
    public static final int listview_drawer_bg_cjg = 2130837563;
    public static final int listview_empty_cjg = 2130837564;
    public static final int listview_item_bg_cjg = 2130837566;
    public static final int preimg_default_cjg = 2130837576;
    public static final int progressbar_bule_fill_gray_bg_cjg = 2130837578;
    public static final int progressbar_gray_fill_white_bg_cjg = 2130837579;
    public static final int progressbar_indeterminate_cjg = 2130837580;
    public static final int progressbar_round_bule_fill_white_bg_cjg = 2130837582;
    public static final int progressbar_round_gray_fill_white_bg_cjg = 2130837583;
    public static final int ratingbar_cjg = 2130837584;
    public static final int star_half_cjg = 2130837626;
    public static final int star_hollow_cjg = 2130837627;
    public static final int star_solid_cjg = 2130837628;
    public static final int tab_left_bg_checked_cjg = 2130837630;
    public static final int tab_left_bg_normal_cjg = 2130837631;
    public static final int tab_right_bg_checked_cjg = 2130837632;
    public static final int tab_right_bg_normal_cjg = 2130837633;
    public static final int textview_green_round_white_bg_cjg = 2130837638;
    public static final int top_btn_back_cjg = 2130837642;
    public static final int top_btn_back_normal_cjg = 2130837643;
    public static final int top_btn_back_pressed_cjg = 2130837644;
    public static final int top_btn_download_cjg = 2130837645;
    public static final int top_btn_download_normal_cjg = 2130837646;
    public static final int top_btn_download_pressed_cjg = 2130837647;
    public static final int top_download_count_bg_cjg = 2130837648;
    /**
     * Highest id here: 2130837677 = 0x7F0200AD, entry 0xAD (173) of the drawable type.
     */
    public static final int xlistview_arrow = 2130837677;
    /**
     * 2130837581 falls between the ids of progressbar_indeterminate_cjg and
     * progressbar_round_bule_fill_white_bg_cjg even though it is declared after xlistview_arrow;
     * each entry's value, not its position, decides what it loads.
     */
    public static final int progressbar_round_blue_fill_blue_bg_cjg = 2130837581;
    public static final int progressbar_border_bg_cjg = 2130837577;
    public static final int shape_listview_item_bg_normal_cjg = 2130837619;
    public static final int shape_listview_item_bg_pressed_cjg = 2130837620;
    public static final int shape_btn_round_hollow_black_bg_disabled_cjg = 2130837607;
    public static final int shape_btn_round_hollow_black_bg_normal_cjg = 2130837609;
    public static final int shape_btn_round_hollow_black_bg_pressed_cjg = 2130837611;
}
