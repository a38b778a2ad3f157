/*
 * Builds the rows of ScreenshotActivity's settings list from SwitchItem entries. Each row shows a
 * label with an icon and a check box whose state comes from SettingsStore. The activity is the
 * check box listener for every row, and each box carries its 1-based row number as a tag so the
 * activity can tell which setting was toggled.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

import net.dx.widget.screenshot.util.SettingsStore;

final class SwitchListAdapter extends BaseAdapter
{

    final ScreenshotActivity activity;
    List<SwitchItem> items;
    LayoutInflater inflater;

    /**
     * @param activity
     * @param context
     * @param items
     */
    public SwitchListAdapter(ScreenshotActivity activity, Context context, List items)
    {
        this.activity = activity;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    private SwitchItem itemAt(int position)
    {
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
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public final View getView(int position, View view, ViewGroup parent)
    {
        SwitchItemHolder holder = null;

        if (view == null)
        {
            holder = new SwitchItemHolder(this);

            view = inflater.inflate(R.layout.screenshot_switch_item, null);

            holder.title = (TextView) view.findViewById(R.id.screenshot_item_name_id);

            holder.checkBox = (CheckBox) view.findViewById(R.id.screenshot_switch_id);

            // The listener is attached only when a row is first created, and recycled rows keep
            // it.
            holder.checkBox.setOnCheckedChangeListener(activity);

            view.setTag(holder);
        }

        else
        {
            holder = (SwitchItemHolder) view.getTag();
        }

        SwitchItem item = itemAt(position);

        holder.title.setText(item.label);

        // The tag is position + 1, e.g. the first row is tagged 1.
        holder.checkBox.setTag(position + 1);

        holder.title.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);

        boolean checked = false;

        // Rows 0, 1 and 2 read the screen_shook, screen_flaot and screen_notification keys, each
        // defaulting to false; any other row is shown unchecked.
        switch (position)
        {
            case 0:
                checked = SettingsStore.getBoolean("screen_shook", false);
                break;
            case 1:
                checked = SettingsStore.getBoolean("screen_flaot", false);
                break;
            case 2:
                checked = SettingsStore.getBoolean("screen_notification", false);
                break;
            default:
                break;
        }
        // With the listener already attached, this reaches the activity whenever the stored value
        // differs from the box's current state.
        holder.checkBox.setChecked(checked);

        return view;
    }

}
