/*
 * Maps 174 drawable names to int identifiers. Names are listed in character-code order, and each
 * value is one more than the one before, from ad_close at 2130837504 to xlistview_arrow at
 * 2130837677. An entry's value is therefore 2130837504 plus its position in that sorted list. Many
 * names come in families that share a stem and end in _normal, _pressed, _selector, _checked,
 * _focused, _on or _off, and the sort keeps each family together. All members are constant
 * variables, so classes compiled against this one carry their own copies of the numbers.
 */
package net.dx.widget.screenshot;

public final class R$drawable
{

    /**
     * Position 0, hence exactly the base value 2130837504; the id table's ad_close has the
     * unrelated value 2131361920, so the two constants must not be swapped.
     */
    public static final int ad_close = 2130837504;
    public static final int arrow = 2130837505;
    /**
     * back_normal, back_pressed and back_selector sit at 2130837506 to 2130837508; sorting puts
     * the _normal and _pressed entries before the _selector one in a trio like this.
     */
    public static final int back_normal = 2130837506;
    public static final int back_pressed = 2130837507;
    public static final int back_selector = 2130837508;
    public static final int browse_normal = 2130837509;
    public static final int browse_pressed = 2130837510;
    public static final int btn_no_bg_selector = 2130837511;
    public static final int btn_ok_bg_selector = 2130837512;
    public static final int btn_round_hollow_black_bg_cjg = 2130837513;
    public static final int btn_textcolor_download_blue_cjg = 2130837514;
    public static final int btn_textcolor_red_cjg = 2130837515;
    /**
     * cb_switch is followed by cb_switch_off and then cb_switch_on, since off sorts before on;
     * likewise checkswitch_btn_pressed precedes checkswitch_btn_unpressed.
     */
    public static final int cb_switch = 2130837516;
    public static final int cb_switch_off = 2130837517;
    public static final int cb_switch_on = 2130837518;
    /**
     * check (2130837519) and uncheck (2130837672) are far apart because sorting is by the full
     * name; the id table's own check has the unrelated value 2131361924.
     */
    public static final int check = 2130837519;
    public static final int checkbox = 2130837520;
    public static final int checkswitch_bottom = 2130837521;
    public static final int checkswitch_btn_pressed = 2130837522;
    public static final int checkswitch_btn_unpressed = 2130837523;
    public static final int checkswitch_frame = 2130837524;
    public static final int checkswitch_mask = 2130837525;
    public static final int default_ico = 2130837526;
    public static final int dialog_btn_blue_bg = 2130837527;
    public static final int dialog_btn_gray_bg = 2130837528;
    public static final int dialog_close = 2130837529;
    public static final int dialog_divider = 2130837530;
    public static final int divider = 2130837531;
    public static final int divider_dark_long_cjg = 2130837532;
    public static final int divider_gray_long = 2130837533;
    public static final int divider_gray_long_cjg = 2130837534;
    public static final int download_tab_btn_left_cjg = 2130837535;
    public static final int download_tab_btn_right_cjg = 2130837536;
    public static final int download_tab_btn_textcolor_cjg = 2130837537;
    public static final int draw = 2130837538;
    /**
     * Worked value: drawleft_bottom_download_cjg stands 35 places after ad_close, giving
     * 2130837504 + 35 = 2130837539; its _normal_cjg and _pressed_cjg siblings take the next two
     * values.
     */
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
    public static final int float_bg = 2130837549;
    public static final int float_empty_bg = 2130837550;
    public static final int float_normal = 2130837551;
    public static final int float_pressed = 2130837552;
    public static final int float_selector = 2130837553;
    public static final int halving_line = 2130837554;
    public static final int hint_dialog_bottom_btn_textcolor = 2130837555;
    public static final int hint_dialog_leftbtn_selector = 2130837556;
    public static final int hint_dialog_rightbtn_selector = 2130837557;
    /**
     * ic_launcher sorts before ico because an underscore has a lower character code than a
     * lower-case letter; ico, icon_default_cjg and launcher_ico are separate entries with their
     * own values.
     */
    public static final int ic_launcher = 2130837558;
    public static final int ico = 2130837559;
    public static final int icon_default_cjg = 2130837560;
    public static final int launcher_ico = 2130837561;
    public static final int link = 2130837562;
    public static final int listview_drawer_bg_cjg = 2130837563;
    public static final int listview_empty_cjg = 2130837564;
    public static final int listview_empty_smilie = 2130837565;
    public static final int listview_item_bg_cjg = 2130837566;
    public static final int main_bottom_bg = 2130837567;
    /**
     * The three main_tab_item_ entries take 2130837568 to 2130837570, in the name order browse,
     * screenshot, tools.
     */
    public static final int main_tab_item_browse = 2130837568;
    public static final int main_tab_item_screenshot = 2130837569;
    public static final int main_tab_item_tools = 2130837570;
    public static final int mi = 2130837571;
    public static final int notification = 2130837572;
    public static final int photo_back_normal = 2130837573;
    public static final int photo_back_pressed = 2130837574;
    public static final int photo_back_selector = 2130837575;
    public static final int preimg_default_cjg = 2130837576;
    /**
     * Seven progressbar_ names fill 2130837577 through 2130837583, one value per name.
     */
    public static final int progressbar_border_bg_cjg = 2130837577;
    public static final int progressbar_bule_fill_gray_bg_cjg = 2130837578;
    public static final int progressbar_gray_fill_white_bg_cjg = 2130837579;
    public static final int progressbar_indeterminate_cjg = 2130837580;
    public static final int progressbar_round_blue_fill_blue_bg_cjg = 2130837581;
    public static final int progressbar_round_bule_fill_white_bg_cjg = 2130837582;
    public static final int progressbar_round_gray_fill_white_bg_cjg = 2130837583;
    public static final int ratingbar_cjg = 2130837584;
    /**
     * Nine round_btn_ names sit between 2130837585 and 2130837593 in three trios: the round_btn_bg
     * group, the round_btn_gray_ group, and round_btn_normal, round_btn_pressed and
     * round_btn_selector.
     */
    public static final int round_btn_bg = 2130837585;
    public static final int round_btn_bg_normal = 2130837586;
    public static final int round_btn_bg_pressed = 2130837587;
    public static final int round_btn_gray_bg = 2130837588;
    public static final int round_btn_gray_normal = 2130837589;
    public static final int round_btn_gray_pressed = 2130837590;
    public static final int round_btn_normal = 2130837591;
    public static final int round_btn_pressed = 2130837592;
    public static final int round_btn_selector = 2130837593;
    public static final int round_dialog = 2130837594;
    public static final int screenshot_normal = 2130837595;
    public static final int screenshot_pressed = 2130837596;
    public static final int setting_item_selector = 2130837597;
    public static final int setting_normal = 2130837598;
    public static final int setting_pressed = 2130837599;
    public static final int setting_selector = 2130837600;
    /**
     * Twenty shape_ names run from 2130837601 to 2130837620. Some differ only by a _cjg ending and
     * are still separate ids, such as shape_btn_round_hollow_black_bg_normal at 2130837608 and its
     * _cjg form at 2130837609.
     */
    public static final int shape_bottom = 2130837601;
    public static final int shape_btn_circle_solid_black_bg_normal = 2130837602;
    public static final int shape_btn_no_round_hollow_bg_normal = 2130837603;
    public static final int shape_btn_no_round_hollow_bg_pressed = 2130837604;
    public static final int shape_btn_ok_round_hollow_bg_normal = 2130837605;
    public static final int shape_btn_ok_round_hollow_bg_pressed = 2130837606;
    public static final int shape_btn_round_hollow_black_bg_disabled_cjg = 2130837607;
    public static final int shape_btn_round_hollow_black_bg_normal = 2130837608;
    public static final int shape_btn_round_hollow_black_bg_normal_cjg = 2130837609;
    public static final int shape_btn_round_hollow_black_bg_pressed = 2130837610;
    public static final int shape_btn_round_hollow_black_bg_pressed_cjg = 2130837611;
    public static final int shape_dialog_bg = 2130837612;
    public static final int shape_dialog_btn_blue_bg_normal = 2130837613;
    public static final int shape_dialog_btn_blue_bg_pressed = 2130837614;
    public static final int shape_dialog_btn_gray_bg_normal = 2130837615;
    public static final int shape_dialog_btn_gray_bg_pressed = 2130837616;
    public static final int shape_dlg_round_solid_white_bg_pressed = 2130837617;
    public static final int shape_et_round_solid_white_bg_pressed = 2130837618;
    public static final int shape_listview_item_bg_normal_cjg = 2130837619;
    public static final int shape_listview_item_bg_pressed_cjg = 2130837620;
    /**
     * share_btn comes before the share_normal, share_pressed and share_selector trio because b
     * sorts before n; the id table's share_btn has the unrelated value 2131361850.
     */
    public static final int share_btn = 2130837621;
    public static final int share_normal = 2130837622;
    public static final int share_pressed = 2130837623;
    public static final int share_selector = 2130837624;
    public static final int shook = 2130837625;
    /**
     * The three star_ names at 2130837626 to 2130837628 order as half, hollow, solid.
     */
    public static final int star_half_cjg = 2130837626;
    public static final int star_hollow_cjg = 2130837627;
    public static final int star_solid_cjg = 2130837628;
    public static final int suspension = 2130837629;
    /**
     * Both tab_left_ entries precede the matching tab_right_ pair, and checked sorts before normal
     * within each side.
     */
    public static final int tab_left_bg_checked_cjg = 2130837630;
    public static final int tab_left_bg_normal_cjg = 2130837631;
    public static final int tab_right_bg_checked_cjg = 2130837632;
    public static final int tab_right_bg_normal_cjg = 2130837633;
    public static final int tag_bg = 2130837634;
    public static final int text_blue_selector = 2130837635;
    public static final int text_btn_selector = 2130837636;
    public static final int text_dialog_btn_selector = 2130837637;
    public static final int textview_green_round_white_bg_cjg = 2130837638;
    public static final int toast_bg = 2130837639;
    public static final int tools_normal = 2130837640;
    public static final int tools_pressed = 2130837641;
    public static final int top_btn_back_cjg = 2130837642;
    public static final int top_btn_back_normal_cjg = 2130837643;
    public static final int top_btn_back_pressed_cjg = 2130837644;
    public static final int top_btn_download_cjg = 2130837645;
    public static final int top_btn_download_normal_cjg = 2130837646;
    public static final int top_btn_download_pressed_cjg = 2130837647;
    public static final int top_download_count_bg_cjg = 2130837648;
    /**
     * The umeng_ block holds 23 names, 2130837649 through 2130837671; umeng sorts before uncheck,
     * so uncheck follows the block at 2130837672.
     */
    public static final int umeng_common_gradient_green = 2130837649;
    public static final int umeng_common_gradient_orange = 2130837650;
    public static final int umeng_common_gradient_red = 2130837651;
    /**
     * In the six update_btn_check_ names, off entries precede on entries, and each state runs
     * focused, holo_light, pressed in name order.
     */
    public static final int umeng_update_btn_check_off_focused_holo_light = 2130837652;
    public static final int umeng_update_btn_check_off_holo_light = 2130837653;
    public static final int umeng_update_btn_check_off_pressed_holo_light = 2130837654;
    public static final int umeng_update_btn_check_on_focused_holo_light = 2130837655;
    public static final int umeng_update_btn_check_on_holo_light = 2130837656;
    public static final int umeng_update_btn_check_on_pressed_holo_light = 2130837657;
    public static final int umeng_update_button_cancel_bg_focused = 2130837658;
    public static final int umeng_update_button_cancel_bg_normal = 2130837659;
    public static final int umeng_update_button_cancel_bg_selector = 2130837660;
    public static final int umeng_update_button_cancel_bg_tap = 2130837661;
    public static final int umeng_update_button_check_selector = 2130837662;
    public static final int umeng_update_button_close_bg_selector = 2130837663;
    public static final int umeng_update_button_ok_bg_focused = 2130837664;
    public static final int umeng_update_button_ok_bg_normal = 2130837665;
    public static final int umeng_update_button_ok_bg_selector = 2130837666;
    public static final int umeng_update_button_ok_bg_tap = 2130837667;
    public static final int umeng_update_close_bg_normal = 2130837668;
    public static final int umeng_update_close_bg_tap = 2130837669;
    public static final int umeng_update_dialog_bg = 2130837670;
    public static final int umeng_update_wifi_disable = 2130837671;
    public static final int uncheck = 2130837672;
    /**
     * For both left and right, the utility_bottom_btn_ _checked entry is one below its _normal
     * entry.
     */
    public static final int utility_bottom_btn_left_checked = 2130837673;
    public static final int utility_bottom_btn_left_normal = 2130837674;
    public static final int utility_bottom_btn_right_checked = 2130837675;
    public static final int utility_bottom_btn_right_normal = 2130837676;
    /**
     * Position 173 of 174, so 2130837504 + 173 = 2130837677, the top of the range.
     */
    public static final int xlistview_arrow = 2130837677;

    /**
     * Nothing to initialise; all members are static, so no instance is needed to read them.
     */
    public R$drawable()
    {
    }
}
