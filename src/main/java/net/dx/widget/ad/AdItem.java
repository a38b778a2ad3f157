/*
 * Holds one parsed ad: its download path, image URL, apk id and title, plus a bitmap that
 * AdLoadTask fills in the background.
 */
package net.dx.widget.ad;

import android.graphics.Bitmap;

/**
 * 广告单元
 */
public final class AdItem {

	// 相关联的广告加载器
	final AdLoader loader;

	private String downloadPath;

	private String imageUrl;

	private String apkId;

	private String title;

	/**
	 * Cleared to null by AdLoadTask once the scaled copy is in the view, so the item kept as the
	 * bar's tag doesn't hold the full image.
	 */
	private Bitmap bitmap;

	public AdItem(AdLoader loader, final String downloadPath, final String imageUrl, final String apkId, final String title) {
		this.loader = loader;
		this.downloadPath = downloadPath;
		this.imageUrl = imageUrl;
		this.apkId = apkId;
		this.title = title;
	}

	public final String getImageUrl() {
		return imageUrl;
	}

	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public final String getApkId() {
		return apkId;
	}

	public final String getTitle() {
		return title;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}
}
