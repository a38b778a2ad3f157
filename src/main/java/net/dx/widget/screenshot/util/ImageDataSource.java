package net.dx.widget.screenshot.util;

import java.net.URISyntaxException;

import net.dx.frameworks.imagecache.ImageTask;

public interface ImageDataSource {
	/**
	 * Returns the encoded image bytes of the task's url, or null when there are none.
	 */
	public byte[] loadBytes(ImageTask task) throws URISyntaxException;
}
