/*
 * Integer ids of string-array resources, named as extension filters for media and document
 * categories; FileUtil reads arrays of these names to build its table mapping extensions to file
 * types.
 */
package net.dx.frameworks.libimagecache;

public final class R$array {

	public static final int app_filter = 0x7f090001;
	public static final int array_file_type = 0x7f090000;
	public static final int audio_filter = 0x7f090002;
	public static final int document_excel_filter = 0x7f090008;
	public static final int document_filter = 0x7f090005;
	public static final int document_pdf_filter = 0x7f09000a;
	public static final int document_ppt_filter = 0x7f090009;
	public static final int document_txt_filter = 0x7f090006;
	public static final int document_word_filter = 0x7f090007;
	public static final int photo_filter = 0x7f090004;
	public static final int video_filter = 0x7f090003;
	public static final int zip_filter = 0x7f09000b;
}
