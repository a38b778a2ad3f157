/*
 * Pairs an image URL with the view that shows it. Being transient keeps the view out of Java
 * serialization.
 */
package net.dx.screencap.model;

import android.widget.ImageView;

public final class ViewTarget{
	public String url;
	public transient ImageView imageView;
}
