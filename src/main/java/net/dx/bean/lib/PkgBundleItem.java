/*
 * Describes one downloadable app package as listed in the store: its identity, download progress,
 * install and download state, ratings and author data. Fields default to empty strings or zeros,
 * so lookups and string building can use them without null checks. The static helpers search a
 * list by id or by package name. getCommentRates turns rating counts into a score out of ten, and
 * summaryString and toString give short and long text dumps.
 */
package net.dx.bean.lib;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

public class PkgBundleItem implements Serializable {

	public static final String classIdentity = "PkgBundleItem";

	/**
	 * Fixed version tag for Java serialization; changing it makes previously serialized items fail
	 * to read back.
	 */
	private static final long serialVersionUID = 12342676L;

	public String id = "";
	public String name = "";
	public String pkg = "";
	public String url = "";
	public String path = "";
	public long progress = 0;
	public long size = 0;
	public String icon_url = "";
	public String md5 = "";
	public int versionCode = 0;
	public String versionName = "";
	public long flow = -1;
	public int activateCount = 0;
	public boolean isFavorite = false;
	public int status = 0;

	// 下载与安装状态
	public static final int DEFAULT_STATUS_FOR_INSTALL_DOWNLOAD = -1;// 默认 不知道是否安装
																		// 或者 没下载
	public static final int NEEDS_DOWNLOAD = 0; // 需要下载
	public static final int NEEDS_INSTALL = 1; // 需要安装
	public static final int INSTALLED = 2;	// 已经安装
	public static final int NEEDS_UPDATE = 3; // 需要更新

	/**
	 * Both status fields start at -1, meaning the state is not yet known.
	 */
	public int download_status = DEFAULT_STATUS_FOR_INSTALL_DOWNLOAD;
	public int install_status = DEFAULT_STATUS_FOR_INSTALL_DOWNLOAD;
	public float download_speed = 0;

	public int apkType = 0;
	
	/**
	 * Linear scan that returns true at the first item whose id equals the given id. A null list
	 * throws, and a null id matches nothing, because equals is called on the item's id.
	 */
	public static boolean isExistItem4Id(String id, List<PkgBundleItem> items) {
		
		for (PkgBundleItem item : items) {
			if (item.id.equals(id))	return true;
		}

		return false;
	}

	/**
	 * Same scan as isExistItem4Id, but it matches on the package name field instead.
	 */
	public static boolean isExistItem4Pkg(String pkg, List<PkgBundleItem> items) {
		
		for (PkgBundleItem item : items) {
			if (item.pkg.equals(pkg)) return true;
		}

		return false;
	}

	public String safety = "";
	public String grade = "";
	public String comment = "";
	public String description = "";
	public String appType = "";
	public String appHighlights = "";
	public long installCount = 0;
	public String screenShots = "";
	public long releaseDate = 0;
	public String updateLog = "";
	public long goodRates = 0;
	public long badRates = 0;
	public long commentCount = 0;
	public int suggestRate = 5;
	public boolean isSuggest = false;
	public String topPlayers = "";
	public long topPlayersMtime = 0;
	public String authorId = "";
	public String authorName = "";
	public String authorPhone = "";

	// 好评度：有差评和评论时按好评数计算，否则为 "10"
	public String getCommentRates() {

		String result = "10";
		double rate = 10;

		// Example: goodRates 45, commentCount 50 and badRates 3 give 45 / 50.0 * 10 = 9.0,
		// returned as "9.0". With zero bad ratings the result stays "10", with no decimal,
		// whatever the comment count.
		if (badRates != 0 && commentCount != 0) {
			// Converting commentCount to Double keeps the division from truncating to a whole
			// number.
			rate = this.goodRates / Double.valueOf(commentCount) * 10;

			result = String.format(Locale.CHINESE, "%.1f", rate);					
		}
		return result;
	}

	/**
	 * A bracketed summary of a subset of the fields; path, progress, md5 and author data are left
	 * out.
	 */
	public String summaryString() {
		
		String str = "PkgBundleItem [id=" + id + ", name=" + name + ", pkg="
				+ pkg + ", url=" + url + ", size=" + size + ", icon_url="
				+ icon_url + ", versionCode=" + versionCode + ", versionName="
				+ versionName + ", apkType=" + apkType + ", appHighlights="
				+ appHighlights + ", goodRates=" + goodRates + ", badRates="
				+ badRates + ", commentCount=" + commentCount
				+ ", suggestRate=" + suggestRate + ", isSuggest=" + isSuggest
				+ "]";
		
		return str;
	}
	
	@Override
	public String toString() {
		
		String str = "PkgBundleItem [id=" + id + ", name=" + name + ", pkg="
				+ pkg + ", url=" + url + ", path=" + path + ", progress="
				+ progress + ", size=" + size + ", icon_url=" + icon_url
				+ ", md5=" + md5 + ", versionCode=" + versionCode
				+ ", versionName=" + versionName + ", flow=" + flow
				+ ", activateCount=" + activateCount + ", isFavorite="
				+ isFavorite + ", status=" + status + ", apkType=" + apkType
				+ ", safety=" + safety + ", grade=" + grade + ", comment="
				+ comment + ", appType=" + appType + ", appHighlights="
				+ appHighlights + ", installCount=" + installCount
				+ ", screenShots=" + screenShots + ", releaseDate="
				+ releaseDate + ", updateLog=" + updateLog + ", goodRates="
				+ goodRates + ", badRates=" + badRates + ", commentCount="
				+ commentCount + ", suggestRate=" + suggestRate
				+ ", isSuggest=" + isSuggest + ", topPlayers=" + topPlayers
				+ ", topPlayersMtime=" + topPlayersMtime + ", authorId="
				+ authorId + ", authorName=" + authorName + ", authorPhone="
				+ authorPhone + "]";

		return str;
	}

}
