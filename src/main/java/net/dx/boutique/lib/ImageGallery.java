/*
 * Fills a container with one image row per URL. Each image is sized from the screen width measured
 * at construction and loaded through ImageViewLoader with a placeholder drawable.
 */
package net.dx.boutique.lib;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

import net.dx.boutiqueapp.R;
import net.dx.imagecache.utils.ImageViewLoader;

public final class ImageGallery {
	private List<String> images;
	public boolean enabled;
	private LayoutInflater inflater;
	private ViewGroup container;
	public int screenWidth;
	public int screenHeight;
	private Context context;
	private int count;
	private ImageViewLoader imageLoader;

	/**
	 * The context must be an Activity to read window metrics; the URL count is fixed here, so
	 * later changes to the list are not picked up by populate.
	 */
	public ImageGallery(Context cxt, List<String> urls) {
		context = cxt;
		final DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		enabled = false;
		images = urls;
		count = images.size();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = ImageViewLoader.getInstance(context);
	}

	public final void populate(ViewGroup viewGroup) {
		// Existing children are removed first, so repeated calls replace the rows rather than
		// append to them.
		viewGroup.removeAllViews();
		container = viewGroup;
		for (int i = 0; i < count; i++) {
			String url = images.get(i);
			ImageViewHolder holder = new ImageViewHolder(this);
			LinearLayout convertView = (LinearLayout) inflater.inflate(R.layout.lv_h_image, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_icon);
			// Integer math gives half the screen width wide and three quarters of it tall; a
			// 1080-pixel-wide screen gives 540 by 810, the same size asked of the loader.
			holder.icon.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 2, screenWidth * 3 / 2 / 2));
			imageLoader.displayImageSized(url, holder.icon, screenWidth / 2, screenWidth * 3 / 2 / 2, R.drawable.preimg_default_cjg);
			convertView.setTag(holder);
			if (convertView != null) {
				container.addView(convertView);
			}
		}
	}

}
