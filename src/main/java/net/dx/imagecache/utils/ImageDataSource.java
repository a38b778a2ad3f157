/*
 * Contract for loading an image request's bytes; ImageDataFetcher implements it.
 */
package net.dx.imagecache.utils;

import java.net.URISyntaxException;

import net.dx.frameworks.imagecache.ImageRequest;

public interface ImageDataSource {
	public byte[] loadData(ImageRequest request) throws URISyntaxException;
	
}
