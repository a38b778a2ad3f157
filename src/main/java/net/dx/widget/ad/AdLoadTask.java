/*
 * Loads the ad off the UI thread and shows it on the UI thread. doInBackground fetches the ad and
 * its image through AdLoader. onPostExecute scales the image to the screen width, shows the bar
 * and records the result on the owning AdBarView.
 */
package net.dx.widget.ad;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import net.dx.widget.ad.util.BitmapUtils;

final class AdLoadTask extends AsyncTask {
    final AdBarView owner;

    AdLoadTask(final AdBarView adBarView) {
        owner = adBarView;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Reads typeCode and sdPath from the owner, so setup must have stored them before the task
        // runs.
        AdItem item = owner.loader.fetchAd(owner.typeCode, owner.sdPath);
        if (item != null) {
        	item.setBitmap(AdLoader.downloadBitmap(owner.activity, item.getImageUrl()));
        }
        return item;
    }

    @Override
    protected final void onPostExecute(Object result) {
        AdItem item = (AdItem) result;
        if (item != null) {
            Bitmap bitmap = item.getBitmap();
            // A null bitmap means the image failed. The bar stays hidden and loaded stays false,
            // so a later Wi-Fi change can retry.
            if (item.getBitmap() != null) {
            	float baseAdWidth = owner.adPrefs.getScreenWidth();
                // Keeps the aspect ratio at full screen width. A 540x100 image on a 1080 px screen
                // becomes 1080 by 100*1080/540 = 200.
                owner.adImage.setImageBitmap(BitmapUtils.scale(bitmap, (int) baseAdWidth, (int) (bitmap.getHeight() * baseAdWidth / bitmap.getWidth())));
                owner.adBar.setVisibility(View.VISIBLE);
                item.setBitmap(null);
                owner.adBar.setTag(item);
                owner.loaded = true;
            }
            super.onPostExecute(item);
        }
    }
}
