/*
 * Integer ids for the drawable resources: close buttons, check and uncheck images, dialog
 * background and divider, the launcher icon, and the round button backgrounds for the normal and
 * pressed states.
 */
package net.dx.admob;

public final class R$drawable {
    public static final int ad_close = 2130837504;
    public static final int check = 2130837519;
    public static final int checkbox = 2130837520;
    public static final int dialog_close = 2130837529;
    public static final int dialog_divider = 2130837530;
    public static final int ic_launcher = 2130837558;
    public static final int round_btn_bg = 2130837585;
    public static final int round_btn_bg_normal = 2130837586;
    public static final int round_btn_bg_pressed = 2130837587;
    public static final int round_dialog = 2130837594;
    public static final int uncheck = 2130837672;
}
