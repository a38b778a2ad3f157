/*
 * Feeds the store list view with package items and keeps each visible row in step with download
 * state. setResult replaces the list and appendResult extends it, and both rerun the package
 * status check over the whole list before redrawing. getView binds a row and tags it with the item
 * id. That tag lets updateItemView find the row later through the list view and rebind only its
 * progress bar and text, so setListView must be called first.
 */
package net.dx.listing;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.bean.lib.ResultBean;
import net.dx.boutique.lib.ItemViewBinder;
import net.dx.boutiqueapp.R;
import net.dx.imagecache.utils.ImageViewLoader;
import net.dx.utils.lib.FormatUtils;
import net.dx.utils.lib.PkgStatusChecker;

public class BoutiqueAdapter extends BaseAdapter {

	static final String TAG = BoutiqueAdapter.class.getSimpleName();

	public ResultBean result = null;

	private List<PkgBundleItem> items = new ArrayList<PkgBundleItem>();

	private LayoutInflater inflater;
	private ImageViewLoader imageLoader ;

	/**
	 * Key for the view-holder tag. setTag with a key needs an application resource id, and keeping
	 * the holder under a key leaves the plain tag free for the item id.
	 */
	private int tagKey = R.id.lv_boutique_download_pb;
	/**
	 * Maps package name to the view last returned for it; a recycled row may stay listed under
	 * several packages.
	 */
	Map<String, View> viewsByPkg;

	private OnClickListener clickListener;
	
	private ListView listView;
	private Context context;

	public BoutiqueAdapter(Context context) {

		this.context = context;
		inflater = LayoutInflater.from(context);

		imageLoader = ImageViewLoader.getInstance(context);
		viewsByPkg = new HashMap<String, View>();
	}

	public final void setClickListener(OnClickListener clickListener) {
		this.clickListener = clickListener;
	}
	
	public final void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public final void updateItemView(PkgBundleItem item) {
	
		// A null item redraws the whole list instead of one row.
		if (item == null) {
			notifyDataSetChanged();
			return;
		}
		try {
			
			// Only a row currently bound to this item carries its id as tag, so an item scrolled
			// out of view finds nothing and is skipped. A missing list view throws and is caught
			// below.
			View view = listView.findViewWithTag(item.id);
			if (view != null) {
				
				ProgressBar progressBar = (ProgressBar)view.findViewById(R.id.pb_downloading);
				TextView downloadText = (TextView)view.findViewById(R.id.lv_boutique_download_tv);
				ItemViewBinder.bindItemView(context, view, item, progressBar, downloadText);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final void setResult(ResultBean result) {

		this.result = result;
		items.clear();
		items.addAll(result.items);

		// 查询是否存在，下载状态
		final PkgStatusChecker checker = new PkgStatusChecker(context);
		checker.checkStatus(items);
		notifyDataSetChanged();
	}

	public final void appendResult(ResultBean result) {

		this.result = result;
		// Unlike setResult, the old items stay and the new page is added after them; the status
		// check then runs over all items, old ones included.
		items.addAll(result.items);

		// 查询是否存在，下载状态
		final PkgStatusChecker checker = new PkgStatusChecker(context);
		checker.checkStatus(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items.size() == 0 ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {

		return items.size() == 0 ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		if (convertView == null) {
			// Inflation and widget lookups happen once per new row; recycled rows reuse the holder
			// stored under tagKey.
			holder = new ViewHolder(this);
			convertView = inflater.inflate(R.layout.listview_item_boutique, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.lv_boutique_icon);
			holder.titleText = (TextView) convertView.findViewById(R.id.lv_boutique_title_tv);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_downloading);
			holder.downloadText = (TextView) convertView.findViewById(R.id.lv_boutique_download_tv);
			holder.downloadLayout = (RelativeLayout) convertView.findViewById(R.id.lv_boutique_download_pb);
			// The listener is attached once per inflated row, while the layout's tag is reset to
			// the current item on every bind below, so the tag always matches the row's present
			// item.
			holder.downloadLayout.setOnClickListener(clickListener);			
			holder.countText = (TextView) convertView.findViewById(R.id.lv_boutique_count_tv);
	
			convertView.setTag(tagKey, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(tagKey);
		}

		imageLoader.displayImage(items.get(position).icon_url, holder.iconView, R.drawable.icon_default_cjg);
		holder.titleText.setText(items.get(position).name);	
		
		Resources resource = context.getResources();
		String ctypetext =  resource.getString(R.string.download_and_type);				
		holder.countText.setText(String.format(ctypetext, FormatUtils.formatCount(items.get(position).installCount), FormatUtils.formatSize(items.get(position).size)));
					
		// This plain tag is what updateItemView searches for.
		convertView.setTag(items.get(position).id);
		holder.downloadLayout.setTag(items.get(position));
		
		View view = ItemViewBinder.bindItemView(context, convertView, items.get(position), holder.progressBar, holder.downloadText);	
		viewsByPkg.put(items.get(position).pkg, view);
		
		return view;
	}

}
