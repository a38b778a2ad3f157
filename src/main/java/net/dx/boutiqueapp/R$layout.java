/*
 * Maps each layout resource name to its int id, which Activity.setContentView or
 * LayoutInflater.inflate takes to build the view tree described by that layout; the view ids in
 * R$id are then found inside the inflated tree.
 */
package net.dx.boutiqueapp;

public final class R$layout {
    /**
     * Type byte 0x03: activity_app_detail is 2130903040 = 0x7F030000, the first layout entry.
     */
    public static final int activity_app_detail = 2130903040;
    public static final int activity_boutique = 2130903041;
    public static final int activity_download = 2130903042;
    public static final int elv_downloaded_item = 2130903051;
    public static final int elv_downloading_item = 2130903052;
    public static final int empty_view_boutique = 2130903054;
    public static final int emptyview_download_manager = 2130903055;
    public static final int listview_item_boutique = 2130903057;
    public static final int lv_download_ed_item = 2130903058;
    public static final int lv_download_ing_item = 2130903059;
    public static final int lv_h_image = 2130903060;
    public static final int vp_download_ed = 2130903074;
    public static final int vp_download_ing = 2130903075;
    public static final int xlistview_empty = 2130903076;
    public static final int xlistview_footer = 2130903077;
    public static final int xlistview_header = 2130903078;
}
