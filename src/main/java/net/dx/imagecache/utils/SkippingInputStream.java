/*
 * Input stream wrapper whose skip keeps going until the requested count is skipped. When the inner
 * skip makes no progress, it reads one byte and counts it, so the result falls short only at end
 * of stream.
 */
package net.dx.imagecache.utils;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SkippingInputStream extends FilterInputStream {
	final ImageDataFetcher owner;
	public SkippingInputStream(ImageDataFetcher owner, InputStream in) {
		super(in);
		this.owner = owner;
	}

	@Override
	public final long skip(long byteCount) throws IOException {
		long skipped = 0;
		while (skipped < byteCount) {
			long skip = in.skip(byteCount - skipped);
			if (skip == 0) {
				// 当-1说明到EOF了
				if (read() < 0) {
					break;
				} else {
					// 跳到了才读取到的地方, 更新跳过的字节数
					skip = 1;
				}
				
			}
			skipped += skip;
		}

		return skipped;
	}

}
