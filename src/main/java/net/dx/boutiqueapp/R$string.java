/*
 * Maps each string resource name to its int id; Resources.getString or TextView.setText(int)
 * resolves the id to text for the device's current locale and configuration, so one id can show
 * different text on different devices. The int itself is never text: passing it where a String is
 * expected, for example by concatenation, shows the number instead of the message. For text with
 * placeholders, getString(int, Object...) fills them by String.format rules, and too few
 * arguments, or one of the wrong type, throws an IllegalFormatException subtype at run time.
 */
package net.dx.boutiqueapp;

/**
 * Fields are declared in name order while the numbers follow another order: app_name is 2131099648
 * = 0x7F060000, type byte 0x06 for strings, yet calculator, third by name, is 2131099679.
 * Resources.getText(int) keeps any styling spans stored with a string, which getString drops.
 */
public final class R$string {
    /**
     * Resources.getString(int) throws Resources.NotFoundException for a number absent from the
     * table, such as one typed in by hand instead of taken from this class.
     */
    public static final int app_name = 2131099648;
    public static final int app_sold_out = 2131099740;
    public static final int calculator = 2131099679;
    public static final int clean_btn_key_memory = 2131099669;
    public static final int clean_ing = 2131099664;
    public static final int clean_ok = 2131099665;
    public static final int clean_ok_btn = 2131099668;
    public static final int clean_ok_hint1 = 2131099666;
    public static final int clean_ok_hint2 = 2131099667;
    public static final int data_loading_hint = 2131099698;
    public static final int download_and_type = 2131099706;
    public static final int empty_text_left = 2131099744;
    /**
     * empty_text_right is 2131099745 = 0x7F060061, the highest string id here, entry 97.
     */
    public static final int empty_text_right = 2131099745;
    public static final int flash_light = 2131099676;
    public static final int fmt_count_clean = 2131099673;
    public static final int fmt_count_running = 2131099672;
    public static final int fmt_percent_clean_speed = 2131099670;
    public static final int fmt_percent_memory = 2131099671;
    public static final int ignored_list_apps_unit = 2131099674;
    public static final int ignored_list_empty_hint = 2131099675;
    public static final int listview_item_content = 2131099733;
    public static final int listview_item_title = 2131099732;
    public static final int load_control_open = 2131099694;
    public static final int more = 2131099680;
    public static final int network_null_msg = 2131099705;
    public static final int no_more = 2131099743;
    public static final int opt_finish = 2131099660;
    public static final int opt_remove = 2131099661;
    public static final int refresh_btn = 2131099726;
    public static final int refresh_toast_1 = 2131099724;
    public static final int refresh_toast_2 = 2131099725;
    public static final int screen_light = 2131099678;
    public static final int sdcard_not_working = 2131099741;
    public static final int status_canceled_app = 2131099687;
    public static final int status_download_app = 2131099681;
    /**
     * status_downloading2 (2131099696) has a lower id than status_downloading (2131099697)
     * although it is declared after it, so a trailing digit or list position says nothing about
     * the number.
     */
    public static final int status_downloading = 2131099697;
    public static final int status_downloading2 = 2131099696;
    public static final int status_downloading_app = 2131099686;
    public static final int status_finish = 2131099695;
    public static final int status_install_app = 2131099691;
    public static final int status_installing_app = 2131099692;
    public static final int status_loading_app = 2131099684;
    public static final int status_loading_app2 = 2131099685;
    public static final int status_open_app = 2131099693;
    public static final int status_pending_app = 2131099682;
    public static final int status_reload_app = 2131099689;
    public static final int status_stopped_app = 2131099688;
    public static final int status_toinstall_app = 2131099690;
    public static final int status_waiting = 2131099683;
    public static final int toast_app_count = 2131099723;
    public static final int toast_clean = 2131099722;
    public static final int toast_memory = 2131099721;
    public static final int toast_total_release = 2131099720;
    public static final int top_add = 2131099656;
    public static final int top_add_ignored = 2131099657;
    public static final int top_boutique_apps = 2131099658;
    public static final int top_download = 2131099659;
    public static final int top_ignored_list = 2131099655;
    public static final int top_turbo_key = 2131099653;
    public static final int top_turbo_setting = 2131099654;
    public static final int turbo_setting_desc_desktop_window = 2131099708;
    public static final int turbo_setting_desc_effects_clean = 2131099712;
    public static final int turbo_setting_desc_notification = 2131099710;
    public static final int turbo_setting_title_desktop_window = 2131099707;
    public static final int turbo_setting_title_effects_clean = 2131099711;
    public static final int turbo_setting_title_notification = 2131099709;
    public static final int unit_mb = 2131099663;
    public static final int unit_value = 2131099662;
    public static final int utility_fast_opts = 2131099719;
    public static final int utility_ignored_list = 2131099714;
    public static final int utility_running_apps = 2131099715;
    public static final int utility_title = 2131099713;
    public static final int utility_turbo_click = 2131099716;
    public static final int utility_turbo_ing = 2131099717;
    public static final int utility_turbo_ok = 2131099718;
    public static final int version_word = 2131099742;
    public static final int voice = 2131099677;
    public static final int volumesetting_alarm = 2131099738;
    public static final int volumesetting_call = 2131099737;
    public static final int volumesetting_media = 2131099736;
    public static final int volumesetting_percent_test = 2131099739;
    public static final int volumesetting_ring = 2131099735;
    public static final int volumesetting_title = 2131099734;
    public static final int widget_gprs = 2131099728;
    public static final int widget_name = 2131099652;
    public static final int widget_ring = 2131099729;
    public static final int widget_screenlight = 2131099730;
    public static final int widget_volume = 2131099731;
    public static final int widget_wifi = 2131099727;
    public static final int xlistview_footer_hint_normal = 2131099703;
    public static final int xlistview_footer_hint_ready = 2131099704;
    public static final int xlistview_header_hint_loading = 2131099701;
    public static final int xlistview_header_hint_normal = 2131099699;
    public static final int xlistview_header_hint_ready = 2131099700;
    public static final int xlistview_header_last_time = 2131099702;
}
