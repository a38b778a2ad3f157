/*
 * Caches a settings row's title and check box so SwitchListAdapter can rebind recycled rows
 * without lookups.
 */
package net.dx.widget.screenshot;

import android.widget.CheckBox;
import android.widget.TextView;

final class SwitchItemHolder
{

    final SwitchListAdapter owner;

    SwitchItemHolder(SwitchListAdapter owner)
    {
        this.owner = owner;
    }

    // 标题
    TextView    title;

    CheckBox    checkBox;

}
