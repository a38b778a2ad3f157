/*
 * Maps each view id name to the int that layouts attach to their views, so Activity.findViewById
 * or View.findViewById can fetch the matching widget after a layout is inflated. findViewById
 * searches only the hierarchy it is called on and returns null when no view there carries the id,
 * so an id must be looked up in a tree built from a layout that declares it, and the same id used
 * in several layouts resolves to whichever view is in the searched tree.
 */
package net.dx.boutiqueapp;

/**
 * Every field is a static final int initialised from a literal, hence a constant expression: it
 * may appear as a case label in a switch over View.getId(), and the compiler copies its number
 * into each class that uses it.
 */
public final class R$id {
    public static final int ay_boutique_top_title = 2131361826;
    public static final int ay_cloudgame_top_back_btn = 2131361831;
    /**
     * Android gives a name such as line a single id across the package, so if several views in one
     * inflated tree share it, findViewById returns just the first match; looking it up on the
     * nearest parent view narrows the search.
     */
    public static final int line = 2131361797;
    public static final int ay_app_detail_top_title = 2131361796;
    /**
     * Lowest id here: ay_app_detail_back_btn is 2131361795 = 0x7F0A0003, type byte 0x0A for ids.
     */
    public static final int ay_app_detail_back_btn = 2131361795;
    public static final int ay_app_detail_download_layout = 2131361799;
    public static final int ay_app_detail_layout = 2131361798;
    public static final int ay_app_detail_pre_img = 2131361802;
    public static final int ay_app_detail_hscroll = 2131361801;
    public static final int ay_app_detail_app_detail_download_layout = 2131361800;
    public static final int ay_app_detail_app_detail_layout = 2131361803;
    public static final int ay_app_detail_icon = 2131361804;
    public static final int ay_app_detail_title = 2131361805;
    public static final int ay_app_detail_score = 2131361806;
    public static final int ay_app_detail_version = 2131361807;
    public static final int ay_app_detail_ratingbar = 2131361808;
    public static final int ay_app_detail_count = 2131361809;
    public static final int ay_app_detail_fen = 2131361810;
    public static final int ay_app_detail_safe = 2131361811;
    public static final int ay_app_detail_secret = 2131361812;
    public static final int ay_app_detail_no_ads = 2131361813;
    public static final int ay_app_detail_app_detail_line = 2131361814;
    public static final int ay_app_detail_app_detail_content = 2131361815;
    public static final int ay_app_detail_content_title = 2131361816;
    public static final int ay_app_detail_content = 2131361817;
    public static final int ay_app_download_layout = 2131361818;
    public static final int pb_downloading = 2131361819;
    public static final int ay_app_detail_downloading_tv = 2131361820;
    public static final int vp_layout_preshow = 2131361821;
    public static final int vp_layout_pb = 2131361822;
    public static final int empty_view = 2131361823;
    public static final int ay_boutique_top_layout = 2131361824;
    public static final int ay_boutique_top_back_btn = 2131361825;
    public static final int ay_boutique_top_download_btn_in = 2131361827;
    public static final int ay_boutique_download_count = 2131361828;
    public static final int vp_layout_lv = 2131361829;
    public static final int ay_cloudgame_top_layout = 2131361830;
    public static final int ay_cloudgame_top_title = 2131361832;
    public static final int ay_download_rg_layout = 2131361833;
    public static final int ay_download_rb_bottom_left = 2131361834;
    public static final int ay_download_rb_bottom_right = 2131361835;
    public static final int ay_download_vp = 2131361836;
    /**
     * Values here jump from 2131361836 on the previous line to 2131361864, so numbers are not
     * handed out by position in this list; a new id has to come from the resource build, not from
     * counting upward here.
     */
    public static final int layout_downloaded_cancel = 2131361864;
    public static final int elv_downloaded_btn = 2131361865;
    public static final int layout_downloaded = 2131361877;
    public static final int layout_downloading = 2131361883;
    public static final int layout_downloading_cancel = 2131361866;
    public static final int lv_pb_layout = 2131361885;
    public static final int elv_downloading_btn = 2131361867;
    public static final int refresh_btn = 2131361868;
    public static final int elv_download_empty_word = 2131361869;
    public static final int lv_boutique_layout = 2131361872;
    public static final int lv_boutique_icon = 2131361871;
    public static final int lv_boutique_download_pb = 2131361873;
    public static final int lv_boutique_title_tv = 2131361874;
    public static final int lv_boutique_count_tv = 2131361875;
    public static final int lv_boutique_download_tv = 2131361876;
    public static final int lv_download_ed_img = 2131361878;
    public static final int btn_downloaded_state_change = 2131361879;
    public static final int tv_downloaded_title = 2131361880;
    public static final int tv_downloaded_version_and_size = 2131361881;
    public static final int lv_downloaded_line = 2131361882;
    public static final int lv_icon = 2131361884;
    public static final int lv_downloading_btn = 2131361886;
    public static final int tv_downloading_title = 2131361887;
    public static final int tv_downloading_speed = 2131361888;
    public static final int tv_downloading_current = 2131361889;
    public static final int lv_downloading_line = 2131361890;
    public static final int img_icon = 2131361891;
    public static final int rank_tv_empty = 2131361941;
    public static final int xlistview_header_text = 2131361946;
    public static final int vp_downloaded_lv = 2131361937;
    public static final int vp_downloaded_empty = 2131361938;
    public static final int vp_downloading_lv = 2131361939;
    public static final int vp_downloading_empty = 2131361940;
    public static final int xlistview_header_content = 2131361945;
    public static final int xlistview_header_arrow = 2131361949;
    /**
     * Highest id here: 2131361950 = 0x7F0A009E; the fields from rank_tv_empty on are declared out
     * of numeric order, which changes nothing since each is found by name.
     */
    public static final int xlistview_header_progressbar = 2131361950;
    public static final int xlistview_header_hint_textview = 2131361947;
    public static final int xlistview_header_time = 2131361948;
    public static final int xlistview_footer_content = 2131361942;
    public static final int xlistview_footer_progressbar = 2131361943;
    public static final int xlistview_footer_hint_textview = 2131361944;
}
