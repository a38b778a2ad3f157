/*
 * Turns the bytes of a screenshot file into a bitmap for ImageWorker. processBitmap reads the
 * bytes for an ImageTask through ImageFileLoader and hands them to decodeThumbnail. That method
 * first reads only the image bounds, picks a sample size with calculateSampleSize, decodes at that
 * reduced size and then scales and crops to the exact requested size. A failure while loading or
 * decoding yields a null bitmap.
 */
package net.dx.widget.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import net.dx.frameworks.imagecache.ImageTask;
import net.dx.frameworks.imagecache.ImageWorker;
import net.dx.widget.screenshot.util.ImageDataSource;
import net.dx.widget.screenshot.util.ImageFileLoader;

final class ScreenshotImageLoader extends ImageWorker
{

    final PhotoItembrowseActivity activity;
    ImageDataSource dataSource;

    protected ScreenshotImageLoader(PhotoItembrowseActivity activity, Context context)
    {
        super(context);

        this.activity = activity;
        dataSource = new ImageFileLoader(context);
    }

    /**
     * Computes the inSampleSize for decoding at the requested size.
     * 
     * @param options
     * @param reqWidth
     * @param reqHeight
     * @return inSampleSize
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        // Example: a 1080×1920 image with 270×480 requested gives 1080 / 270 = 4 from the shorter
        // side. The pixel limit is 270 × 480 × 2 = 259200, and 2073600 / 16 = 129600 fits under
        // it, so 4 is returned. Images within the requested size keep 1.
        int sampleSize = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        if (imageHeight > reqHeight || imageWidth > reqWidth)
        {
            // The ratio uses the shorter image side. A result rounded to 0 is raised to at least 1
            // by the loop, since dividing by 0 gives infinity.
            if (imageWidth > imageHeight)
            {
                sampleSize = Math.round((float) imageHeight / (float) reqHeight);
            }
            else
            {
                sampleSize = Math.round((float) imageWidth / (float) reqWidth);
            }

            float requestSize = reqWidth * reqHeight * 2;
            float bitSize = imageHeight * imageWidth;

            // Grows the sample size until the decoded pixel count is at most twice the requested
            // pixel count.
            while ((bitSize / (sampleSize * sampleSize)) > requestSize)
            {
                sampleSize++;
            }
        }

        return sampleSize;
    }

    private static Bitmap decodeThumbnail(byte[] data, int length, int width, int height)
    {
        Bitmap bitmap = null;

        try
        {

            // decode the bitmap dimension into options for setting up the inSampleSize
            // later
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inPurgeable = true;
            BitmapFactory.decodeByteArray(data, 0, length, options);

            // if the requested width is zero, we will draw the
            // thumbnail in its original size, given by the options
            if (width == 0)
            {
                width = options.outWidth;
                // Both sizes are replaced, even when only the width was zero.
                height = options.outHeight;
            }

            options.inSampleSize = calculateSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeByteArray(data, 0, length, options);

            if (bitmap != null)
            {
                // Scales and center-crops to exactly width×height, and the recycle option frees
                // the intermediate decoded bitmap.
                bitmap = ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            }
        }
        catch (OutOfMemoryError e)
        {
            bitmap = null;
        }

        return bitmap;
    }

    @Override
    protected final Bitmap processBitmap(ImageTask task)
    {
        Bitmap bitmap = null;

        try
        {
            byte[] data = dataSource.loadBytes(task);

            int length = data.length;
            int width = task.width;
            int height = task.height;

            // decode a thumbnail of the requested size
            bitmap = decodeThumbnail(data, length, width, height);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return bitmap;
    }

}
