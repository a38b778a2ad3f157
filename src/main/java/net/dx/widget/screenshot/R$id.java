/*
 * Maps 159 names to int identifiers that together fill 2131361792 to 2131361950 with no gaps or
 * repeats. Unlike the drawable table, the values do not follow the listing order. Names are sorted
 * by character code, while numbers are grouped so that names sharing a prefix usually sit next to
 * each other in value. Every member is a constant variable, so readers hold compiled-in copies of
 * the numbers and can use them as switch case labels.
 */
package net.dx.widget.screenshot;

public final class R$id
{

    /**
     * Capitalised names sort ahead of all lower-case ones, which is why CropOverlayView
     * (2131361857) and ImageView_image (2131361856) open the list although their values are
     * mid-range.
     */
    public static final int CropOverlayView = 2131361857;
    public static final int ImageView_image = 2131361856;
    public static final int ad_bar = 2131361918;
    /**
     * Several names also appear in the drawable table, including ad_close, dialog_close, share_btn
     * and check, each with a different value there; ad_close here is 2131361920 against
     * 2130837504.
     */
    public static final int ad_close = 2131361920;
    public static final int admob = 2131361919;
    public static final int agreement_layout = 2131361858;
    public static final int app = 2131361855;
    /**
     * Most ay_app_detail_ names lie between 2131361795 and 2131361820, interleaved with line,
     * ay_app_download_layout and pb_downloading, and their value order differs from their name
     * order.
     */
    public static final int ay_app_detail_app_detail_content = 2131361815;
    public static final int ay_app_detail_app_detail_download_layout = 2131361800;
    public static final int ay_app_detail_app_detail_layout = 2131361803;
    public static final int ay_app_detail_app_detail_line = 2131361814;
    public static final int ay_app_detail_back_btn = 2131361795;
    public static final int ay_app_detail_content = 2131361817;
    public static final int ay_app_detail_content_title = 2131361816;
    public static final int ay_app_detail_count = 2131361809;
    public static final int ay_app_detail_download_layout = 2131361799;
    public static final int ay_app_detail_downloading_tv = 2131361820;
    public static final int ay_app_detail_fen = 2131361810;
    public static final int ay_app_detail_hscroll = 2131361801;
    public static final int ay_app_detail_icon = 2131361804;
    public static final int ay_app_detail_layout = 2131361798;
    public static final int ay_app_detail_no_ads = 2131361813;
    public static final int ay_app_detail_pre_img = 2131361802;
    public static final int ay_app_detail_ratingbar = 2131361808;
    public static final int ay_app_detail_safe = 2131361811;
    public static final int ay_app_detail_score = 2131361806;
    public static final int ay_app_detail_secret = 2131361812;
    public static final int ay_app_detail_title = 2131361805;
    public static final int ay_app_detail_top_title = 2131361796;
    public static final int ay_app_detail_version = 2131361807;
    public static final int ay_app_download_layout = 2131361818;
    /**
     * The ay_boutique_ names use 2131361824 to 2131361828, and ay_boutique_download_count holds
     * the highest of these although it sorts first.
     */
    public static final int ay_boutique_download_count = 2131361828;
    public static final int ay_boutique_top_back_btn = 2131361825;
    public static final int ay_boutique_top_download_btn_in = 2131361827;
    public static final int ay_boutique_top_layout = 2131361824;
    public static final int ay_boutique_top_title = 2131361826;
    /**
     * The three ay_cloudgame_ ids are consecutive, 2131361830 to 2131361832, with layout first,
     * then back_btn, then title.
     */
    public static final int ay_cloudgame_top_back_btn = 2131361831;
    public static final int ay_cloudgame_top_layout = 2131361830;
    public static final int ay_cloudgame_top_title = 2131361832;
    /**
     * ay_download_rg_layout (2131361833) is one below the two ay_download_rb_ ids, and
     * ay_download_vp follows them at 2131361836.
     */
    public static final int ay_download_rb_bottom_left = 2131361834;
    public static final int ay_download_rb_bottom_right = 2131361835;
    public static final int ay_download_rg_layout = 2131361833;
    public static final int ay_download_vp = 2131361836;
    public static final int back = 2131361838;
    public static final int browse = 2131361851;
    public static final int btn_bar = 2131361847;
    public static final int btn_downloaded_state_change = 2131361879;
    /**
     * cacel_btn (2131361848) and cancel (2131361927) are distinct names with distinct values, so a
     * reader gets whichever one it names.
     */
    public static final int cacel_btn = 2131361848;
    public static final int cancel = 2131361927;
    public static final int check = 2131361924;
    public static final int context = 2131361921;
    public static final int count = 2131361840;
    public static final int dialog_close = 2131361922;
    /**
     * The dialog ids are contiguous: ll_dialog_custom is 2131361897, then dlg_custom_tv_title,
     * dlg_custom_iv_topline, dlg_custom_btns, dlg_custom_btn_left and dlg_custom_btn_right at
     * 2131361902.
     */
    public static final int dlg_custom_btn_left = 2131361901;
    public static final int dlg_custom_btn_right = 2131361902;
    public static final int dlg_custom_btns = 2131361900;
    public static final int dlg_custom_iv_topline = 2131361899;
    public static final int dlg_custom_tv_title = 2131361898;
    /**
     * The elv_ names share 2131361864 to 2131361869 with layout_downloaded_cancel,
     * layout_downloading_cancel and refresh_btn.
     */
    public static final int elv_download_empty_word = 2131361869;
    public static final int elv_downloaded_btn = 2131361865;
    public static final int elv_downloading_btn = 2131361867;
    public static final int empty_file = 2131361844;
    public static final int empty_view = 2131361823;
    public static final int file_photo = 2131361843;
    public static final int file_photo_ico = 2131361870;
    public static final int float_btn = 2131361930;
    public static final int full_switch = 2131361933;
    public static final int img_icon = 2131361891;
    public static final int item = 2131361839;
    public static final int jpg = 2131361926;
    public static final int layout_downloaded = 2131361877;
    public static final int layout_downloaded_cancel = 2131361864;
    public static final int layout_downloading = 2131361883;
    public static final int layout_downloading_cancel = 2131361866;
    public static final int line = 2131361797;
    public static final int list = 2131361846;
    public static final int ll_dialog_custom = 2131361897;
    public static final int look = 2131361929;
    /**
     * Six lv_boutique_ ids fill 2131361871 to 2131361876, with icon lowest and download_tv
     * highest.
     */
    public static final int lv_boutique_count_tv = 2131361875;
    public static final int lv_boutique_download_pb = 2131361873;
    public static final int lv_boutique_download_tv = 2131361876;
    public static final int lv_boutique_icon = 2131361871;
    public static final int lv_boutique_layout = 2131361872;
    public static final int lv_boutique_title_tv = 2131361874;
    public static final int lv_download_ed_img = 2131361878;
    public static final int lv_downloaded_line = 2131361882;
    public static final int lv_downloading_btn = 2131361886;
    public static final int lv_downloading_line = 2131361890;
    public static final int lv_icon = 2131361884;
    public static final int lv_pb_layout = 2131361885;
    /**
     * main_tabhost (2131361892) is directly followed by main_tab_item and the three main_tab_item_
     * ids, ending at 2131361896.
     */
    public static final int main_tab_item = 2131361893;
    public static final int main_tab_item_iv_icon = 2131361894;
    public static final int main_tab_item_tv_tag = 2131361895;
    public static final int main_tab_item_tv_title = 2131361896;
    public static final int main_tabhost = 2131361892;
    /**
     * off, on and onTouch hold the three lowest values, 2131361792 to 2131361794.
     */
    public static final int off = 2131361792;
    public static final int on = 2131361793;
    public static final int onTouch = 2131361794;
    public static final int path = 2131361936;
    public static final int pb_downloading = 2131361819;
    public static final int photo_pager = 2131361837;
    public static final int photo_type = 2131361854;
    public static final int photo_type_bar = 2131361853;
    public static final int png = 2131361925;
    /**
     * rank_tv_empty (2131361941) falls between the vp_ ids and the xlistview_ ids in value.
     */
    public static final int rank_tv_empty = 2131361941;
    public static final int refresh_btn = 2131361868;
    public static final int result = 2131361935;
    public static final int save_btn = 2131361849;
    public static final int screenshot = 2131361928;
    public static final int setting = 2131361845;
    public static final int share = 2131361841;
    public static final int share_btn = 2131361850;
    public static final int switch_btn = 2131361852;
    public static final int switchview = 2131361934;
    /**
     * textView1 and textView2 take 2131361931 and 2131361932, between float_btn (2131361930) and
     * full_switch (2131361933).
     */
    public static final int textView1 = 2131361931;
    public static final int textView2 = 2131361932;
    public static final int title = 2131361842;
    public static final int to_app = 2131361923;
    public static final int tv_downloaded_title = 2131361880;
    public static final int tv_downloaded_version_and_size = 2131361881;
    public static final int tv_downloading_current = 2131361889;
    public static final int tv_downloading_speed = 2131361888;
    public static final int tv_downloading_title = 2131361887;
    /**
     * The umeng_common_ ids take 2131361903 to 2131361910 and the umeng_update_ ids take
     * 2131361911 to 2131361917, so the two groups are back to back.
     */
    public static final int umeng_common_icon_view = 2131361903;
    public static final int umeng_common_notification = 2131361907;
    public static final int umeng_common_notification_controller = 2131361904;
    public static final int umeng_common_progress_bar = 2131361910;
    public static final int umeng_common_progress_text = 2131361909;
    public static final int umeng_common_rich_notification_cancel = 2131361906;
    public static final int umeng_common_rich_notification_continue = 2131361905;
    public static final int umeng_common_title = 2131361908;
    public static final int umeng_update_content = 2131361913;
    public static final int umeng_update_id_cancel = 2131361915;
    public static final int umeng_update_id_check = 2131361914;
    public static final int umeng_update_id_close = 2131361912;
    public static final int umeng_update_id_ignore = 2131361917;
    public static final int umeng_update_id_ok = 2131361916;
    public static final int umeng_update_wifi_indicator = 2131361911;
    /**
     * agreement_layout (2131361858) is directly followed by the five user_agreement_ ids, from the
     * title at 2131361859 to user_agreement_cb at 2131361863.
     */
    public static final int user_agreement_cancel_btn = 2131361861;
    public static final int user_agreement_cb = 2131361863;
    public static final int user_agreement_content = 2131361860;
    public static final int user_agreement_title = 2131361859;
    public static final int user_agreement_use_btn = 2131361862;
    /**
     * vp_downloaded_lv (2131361937) is one below vp_downloaded_empty, and vp_downloading_lv is one
     * below vp_downloading_empty.
     */
    public static final int vp_downloaded_empty = 2131361938;
    public static final int vp_downloaded_lv = 2131361937;
    public static final int vp_downloading_empty = 2131361940;
    public static final int vp_downloading_lv = 2131361939;
    /**
     * vp_layout_lv is 2131361829, apart from vp_layout_preshow and vp_layout_pb at 2131361821 and
     * 2131361822.
     */
    public static final int vp_layout_lv = 2131361829;
    public static final int vp_layout_pb = 2131361822;
    public static final int vp_layout_preshow = 2131361821;
    /**
     * The footer ids run from 2131361942 to 2131361944 and the header ids from 2131361945 to
     * 2131361950; xlistview_header_progressbar holds the highest value of all 159.
     */
    public static final int xlistview_footer_content = 2131361942;
    public static final int xlistview_footer_hint_textview = 2131361944;
    public static final int xlistview_footer_progressbar = 2131361943;
    public static final int xlistview_header_arrow = 2131361949;
    public static final int xlistview_header_content = 2131361945;
    public static final int xlistview_header_hint_textview = 2131361947;
    public static final int xlistview_header_progressbar = 2131361950;
    public static final int xlistview_header_text = 2131361946;
    public static final int xlistview_header_time = 2131361948;

    /**
     * Nothing to initialise; every member is static.
     */
    public R$id()
    {
    }
}
