/*
 * Maps each array resource name to its int id in Android's compiled resource table, for lookups
 * such as Resources.getStringArray.
 */
package net.dx.boutiqueapp;

public final class R$array {
    public static final int app_filter = 2131296257;
    /**
     * Lowest id here: 2131296256 is 0x7F090000, app package 0x7F, array type 0x09, entry 0.
     */
    public static final int array_file_type = 2131296256;
    public static final int audio_filter = 2131296258;
    public static final int document_excel_filter = 2131296264;
    public static final int document_filter = 2131296261;
    public static final int document_pdf_filter = 2131296266;
    public static final int document_ppt_filter = 2131296265;
    public static final int document_txt_filter = 2131296262;
    public static final int document_word_filter = 2131296263;
    public static final int photo_filter = 2131296260;
    public static final int video_filter = 2131296259;
    public static final int zip_filter = 2131296267;
}
