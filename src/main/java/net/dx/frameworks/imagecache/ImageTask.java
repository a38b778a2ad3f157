package net.dx.frameworks.imagecache;

/**
 * One image to load: where it comes from and the size it is wanted at (0 x 0 means full size).
 */
public class ImageTask {
	public String url;
	public int width;
	public int height;
	public int rotation;
}
