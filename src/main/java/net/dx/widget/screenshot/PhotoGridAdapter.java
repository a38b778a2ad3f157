/*
 * Supplies grid cells for PhotobrowseActivity, each showing one ViewTarget's image loaded through
 * ImageStore at a square size fixed when the adapter is built. The list is set with setItems,
 * which refreshes the grid, and getView reuses recycled cells through a PhotoGridHolder stored as
 * the view's tag.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import net.dx.screencap.model.ViewTarget;
import net.dx.widget.screenshot.util.ImageStore;
import net.dx.widget.screenshot.util.SettingsStore;

/**
 * 
 * 照片网格适配器
 *
 */
final class PhotoGridAdapter extends BaseAdapter
{

    final PhotobrowseActivity activity;
	LayoutInflater inflater;
	SettingsStore settings;
	ImageStore imageStore;

    /**
     * Side of each square thumbnail in pixels: a quarter of the screen width after four grid
     * paddings are taken off, e.g. (1080 - 4 × 12) / 4 = 258.
     */
    float   thumbSize       = 0;

    public PhotoGridAdapter(PhotobrowseActivity activity, Context context)
    {
        this.activity = activity;

		this.inflater = LayoutInflater.from(context);
		this.settings = SettingsStore.getInstance(context);
		thumbSize = (SettingsStore.getScreenWidth() - context.getResources().getDimension(
				R.dimen.screenshot_browse_grid_padding) * 4.0F) / 4.0F;
		this.imageStore = ImageStore.getInstance(context);
		// The shared ImageStore is prepared here, before any getView call asks it for an image.
		this.imageStore.prepare();
	}
	
	List<ViewTarget> items;
	

	public  final List<ViewTarget> getItems()
	{
        return items;
    }

	  public final void setItems(List<ViewTarget> items)
	  {
	    this.items = items;

	    notifyDataSetChanged();
	  }

    
    private ViewTarget itemAt(int position)
    {
        // Returns null while no list is set; an index outside the list throws as List.get does.
        return items == null ? null : items.get(position);
    }

    @Override
    public final int getCount()
    {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return itemAt(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Every cell reports id 0, so ids do not tell items apart.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        PhotoGridHolder holder = null;

        if (view == null)
        {
            // Inflated with no parent, so the layout_ attributes on the XML root are not applied
            // and the grid gives the cell its own layout parameters.
            view = inflater.inflate(R.layout.global_image_channel_preview_item,
                    null);

            holder = new PhotoGridHolder(this);

            holder.imageView = (ImageView) view
                    .findViewById(R.id.global_channel_thumbnail_id);

            view.setTag(holder);
        }
        else
        {
            holder = (PhotoGridHolder) view.getTag();
        }

        ViewTarget item = itemAt(position);
        // The float size is truncated to whole pixels for both width and height.
        ImageStore.setImage(item.url, holder.imageView, (int)thumbSize, (int)thumbSize);

        return view;
    }

}
