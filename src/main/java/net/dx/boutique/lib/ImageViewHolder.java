/*
 * Holds one gallery row's ImageView, attached as the row's tag.
 */
package net.dx.boutique.lib;

import android.widget.ImageView;

public final class ImageViewHolder {
	final ImageGallery owner;
	ImageView icon;

	public ImageViewHolder(ImageGallery imageGal) {
		this.owner = imageGal;
	}
}
