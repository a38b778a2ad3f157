package net.dx.widget.screenshot.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class ImageShareHelper {

	/**
	 * Sends the file through the system chooser. A null path (nothing was saved) sends nothing.
	 */
	public static void share(Context context, String path, String mimeType) {
		if (path == null) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		context.startActivity(Intent.createChooser(intent, "分享"));
	}
}
