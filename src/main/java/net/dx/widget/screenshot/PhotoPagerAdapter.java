/*
 * Pages through a list of ViewTarget for PhotoItembrowseActivity, using each item's own ImageView
 * as its page. instantiateItem inflates that view once, adds it to the pager and starts a load
 * through ScreenshotImageLoader. destroyItem cancels the load and removes the view, which stays on
 * the item for reuse. shutdown releases the loader's cache when the pager is done.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.dx.frameworks.imagecache.ImageTask;
import net.dx.frameworks.imagecache.ImageWorker;
import net.dx.screencap.model.ViewTarget;
import net.dx.widget.screenshot.util.TextUtil;

/**
 * 
 * 照片适配器
 */
final class PhotoPagerAdapter extends PagerAdapter {

    final PhotoItembrowseActivity activity;

	LayoutInflater inflater;
	ScreenshotImageLoader loader;
	public PhotoPagerAdapter(PhotoItembrowseActivity activity, Context context) {
        this.activity = activity;

		this.inflater = LayoutInflater.from(context);
		this.loader = new ScreenshotImageLoader(activity, context);
	}


    public final void shutdown()
    {
        loader.clearCache();
        loader.flushCache();
        loader.closeCache();
    }

	List<ViewTarget> items;

	public final void setItems(List<ViewTarget> items) {
		this.items = items;
		this.notifyDataSetChanged();
	}
	
	
	@Override
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
        // With an empty list there is no page to remove, and the modulo below would divide by
        // zero.
        if (getCount() != 0)
        {
            // Position is taken modulo the count, so it maps onto the list the same way
            // instantiateItem does.
            ViewTarget item = items.get(position % getCount());

            ImageWorker.cancelWork(item.imageView);

            container.removeView(item.imageView);
        }
    }

    @Override
    public final void finishUpdate(View container)
    {

    }

    @Override
    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public final int getItemPosition(Object object)
    {
        // Reporting every page as gone makes the pager rebuild all pages after each
        // notifyDataSetChanged, so setItems always shows the new list.
        return PagerAdapter.POSITION_NONE;
    }

    @SuppressLint("InflateParams")
    @Override
    public final Object instantiateItem(ViewGroup parent, int position)
    {
        // Positions wrap with modulo, e.g. position 7 with 5 items shows item 2.
        ViewTarget item = this.items.get(position % getCount());
        parent.requestFocusFromTouch();

        // 视图为空时才创建
        if (item.imageView == null)
        {
            item.imageView = (ImageView) inflater.inflate(
                        R.layout.global_image_channel_preview, null);
        }

        // Index 0 puts the page at the start of the container's child list.
        parent.addView(item.imageView,0);
        
        // An item with no url gets no load, so its view keeps whatever it already shows.
        if (!TextUtil.isEmpty(item.url))
        {
            ImageTask task = new ImageTask();
            task.url = item.url;
            loader.loadImage(task, item.imageView);
        }

        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return item.imageView;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public final void restoreState(Parcelable state, ClassLoader loader)
    {

    }

    @Override
    public final Parcelable saveState()
    {
        // No state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public final void startUpdate(View container)
    {

    }

}
