/*
 * Caches a grid cell's ImageView so recycled cells skip the findViewById lookup.
 */
package net.dx.widget.screenshot;

import android.widget.ImageView;

/**
 * 
 * 照片网格元素
 *
 */
final class PhotoGridHolder {

    final PhotoGridAdapter owner;

    PhotoGridHolder(PhotoGridAdapter owner) {
        this.owner = owner;
    }

	// 图片
	ImageView imageView;
}
