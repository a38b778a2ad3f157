/*
 * Supplies the two expandable lists of the download manager from the activity's downloadingItems
 * and downloadedItems, choosing layouts and click listeners by mode. Group rows show the item and
 * bind its state through the activity. Child rows carry only the group position in their button
 * tag, so the cancel or delete listener can index the backing list. The state button on a group
 * row leads to onActionClick in mode 1 and to onInstallClick otherwise; both read the
 * PkgBundleItem from the tag that getGroupView sets. Expanding one group collapses the others in
 * the list shown on the current pager page.
 */
package net.dx.boutique.lib;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.utils.lib.DownloadTask;
import net.dx.utils.lib.FormatUtils;
import net.dx.utils.lib.SdCardUtil;
import net.dx.utils.lib.ZPackageInstaller;

/**
 * Expandable list with exactly one child row per group. Mode 1 draws downloadingItems with the
 * downloading layout, progress and a cancel button. Any other mode draws downloadedItems with the
 * downloaded layout, an install button and a delete button.
 */
final class DownloadListAdapter extends BaseExpandableListAdapter {
	/**
	 * The activity owns the item lists, list views and helpers that the methods and listeners here
	 * read through this field.
	 */
	final DownloadManagerActivity activity;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction: 1 selects the downloading list and layouts, and any other value
	 * selects the downloaded ones.
	 */
	private int mode;
	
    public DownloadListAdapter(final DownloadManagerActivity activity, final Context ctx, final int mode) {
		this.activity = activity;
		this.inflater = LayoutInflater.from(ctx);
        this.mode = mode;
    }
    
    /**
     * Looks the task up by item through checkAndStartDownload, and is used where the lookup by type
     * and id may come back null.
     */
    private DownloadTask findRecord(final PkgBundleItem item){
    	return activity.pkgManager.checkAndStartDownload(item);
    }
    
    /**
     * Handles the state button of a downloading group row. The SD card check runs before the
     * null-tag check, so when both fail only the SD card toast appears. Only items with status 0
     * do anything, and download_status then picks the action: 1 pauses the task found by id; 0 and
     * 2 reset the task found by id, or the fallback task, to pending; 4 and -1 reset the fallback
     * task; any other value does nothing.
     */
    protected final void onActionClick(final View v) {
        // 如果这些元素不可用，按钮不做任何操作
    	final PkgBundleItem pItem = (PkgBundleItem) v.getTag();

        // 若sd卡不可用，则不允许点击
        if (!SdCardUtil.isSdcardUsable()) {
            Toast.makeText(activity.context, activity.getString(R.string.sdcard_not_working),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == pItem) {
            Toast.makeText(activity.context, "该条记录已不知去向！", Toast.LENGTH_SHORT).show();
            return;
        }
        
        // The lookup uses the fixed type key "PkgBundleItem" with the item's id, the same key
        // PkgStatusReceiver uses.
        final DownloadTask entry = activity.pkgManager.findTask("PkgBundleItem", pItem.id);
        final int status = pItem.status;
        switch (status) {
            case 0:{
            	// Example: status 0 with download_status 2 and no task found by id gets a task
            	// from checkAndStartDownload, and that task is reset to pending.
            	final int downloadStatus = pItem.download_status;
            	switch(downloadStatus){
            		case 0: {
            			// Falls back to findRecord when the lookup by id finds nothing.
            			DownloadTask task = entry == null? this.findRecord(pItem):entry;
                		task.resetToPending();
                		break;
            		}
            		case 1: {
            			DownloadTask task = entry;
            			task.pause();
            			break;
            		}
            		case 2: {
            			DownloadTask task = entry == null? this.findRecord(pItem):entry;
            			task.resetToPending();
                		break;
            		}
            		case 4: {
            			// Cases 4 and -1 always take the task from findRecord, not from entry.
            			DownloadTask task = findRecord(pItem);
            			task.resetToPending();
            			break;
            		}
            		case -1: {
            			Log.i(DownloadManagerActivity.TAG, "DEFAULT_STATUS_FOR_INSTALL_DOWNLOAD");
            			DownloadTask task = findRecord(pItem);
            			task.resetToPending();
            			break;
            		}
            		default:{
            		}
            	}
                break;
            }default:{
            }
        }
    }

    /**
     * Handles the state button on a downloaded group row, with the same SD card and null-tag
     * guards as onActionClick. Status 1 installs only when packageHelper.deleteInvalidApk returns
     * true for the item's path, and it initialises ZPackageInstaller just before installPackage.
     * Statuses 2 and 3 launch the app by its package name. Other statuses are ignored.
     */
    protected final void onInstallClick(final View v) {
    	final PkgBundleItem pItem = (PkgBundleItem) v.getTag();

        // 若sd卡不可用，则不允许点击
        if (!SdCardUtil.isSdcardUsable()) {
            Toast.makeText(activity.context, activity.getString(R.string.sdcard_not_working),
                    Toast.LENGTH_SHORT).show();
            return;
        }

        if (null == pItem) {
            Toast.makeText(activity.context, "安装包已不知去向！", Toast.LENGTH_SHORT).show();
            return;
        }
        
        final int status = pItem.status;
        switch (status) {
            case 1: {
                if (activity.packageHelper.deleteInvalidApk(pItem.path)) {
                    ZPackageInstaller.initInstaller(activity.context);
                    ZPackageInstaller.installPackage(pItem);
                }
                break;
            }case 2: {
            	FormatUtils.launchApp(activity.context, pItem.pkg);
                break;
            }case 3: {
                FormatUtils.launchApp(activity.context, pItem.pkg);
                break;
            }default:{

            }
        }
    }
   
	/**
	 * The child object is just the group position, matching the Integer tag that getChildView puts
	 * on the action button.
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groupPosition;
	}

	/**
	 * Each group has exactly one child, so for valid positions this is 0.
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Reuses convertView through the ViewHolder stored as its plain tag. The click listener is
	 * attached only when the view is inflated, and each call refreshes only the button's tag. That
	 * tag is the group position as an Integer, which CancelClickListener and DeleteClickListener
	 * cast back.
	 */
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if(mode == 1) {
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder(activity);
				convertView = inflater.inflate(R.layout.elv_downloading_item, null);
				holder.actionButton = (TextView)convertView.findViewById(R.id.elv_downloading_btn);
				holder.actionButton.setOnClickListener(new CancelClickListener(this));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.actionButton.setTag(groupPosition);
		}else{
			ViewHolder holder;
			if(convertView == null){
				holder = new ViewHolder(activity);
				convertView = inflater.inflate(R.layout.elv_downloaded_item, null);
				holder.actionButton = (TextView)convertView.findViewById(R.id.elv_downloaded_btn);
				holder.actionButton.setOnClickListener(new DeleteClickListener(this));
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.actionButton.setTag(groupPosition);
		}
		return convertView;
	}

	/**
	 * One child per group: the child row holds only the cancel or delete button.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getGroupCount() {
		// Mode 1 counts downloadingItems and other modes count downloadedItems, matching
		// getGroupView.
		int count = 0;
		if(mode == 1){
			count = activity.downloadingItems.size();
		}else{
			count = activity.downloadedItems.size();
		}
		return count;
	}

	/**
	 * Group ids are positions, so an id shifts to another item when an earlier item is removed
	 * from the backing list.
	 */
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Holders are stored under the activity's keyed tag ids because the view's plain tag is
	 * overwritten below, with the item in mode 1 and with the item's id in other modes.
	 */
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		//判断是哪一种模式
		if(mode == 1) {
			ViewHolder holder = null;//Holder会为每个item保存一套对象
			if(convertView == null){
				holder = new ViewHolder(activity);
				convertView = inflater.inflate(R.layout.lv_download_ing_item, null);
				holder.lineView = (ImageView)convertView.findViewById(R.id.lv_downloading_line);
				holder.iconView = (ImageView)convertView.findViewById(R.id.lv_icon);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_downloading_title);
				holder.progressBar = (ProgressBar)convertView.findViewById(R.id.pb_downloading);
				holder.speedView = (TextView)convertView.findViewById(R.id.tv_downloading_speed);
				holder.currentSizeView = (TextView)convertView.findViewById(R.id.tv_downloading_current);
				holder.stateButton = (TextView)convertView.findViewById(R.id.lv_downloading_btn);
				holder.stateButton.setOnClickListener(new ActionClickListener(this));
				convertView.setTag(activity.downloadingLineId, holder);
			}else{
				holder = (ViewHolder)convertView.getTag(activity.downloadingLineId);
			}
			
			// When the position lies beyond the list, the recycled or newly inflated view is
			// returned without binding.
			if(activity.downloadingItems.size() > groupPosition){
				PkgBundleItem pItem = activity.downloadingItems.get(groupPosition);

				activity.imageCache.displayImage(pItem.icon_url, holder.iconView, R.drawable.icon_default_cjg);
				holder.titleView.setText(pItem.name);
				if(isExpanded){
					holder.lineView.setVisibility(View.INVISIBLE);
				}else{
					holder.lineView.setVisibility(View.VISIBLE);
				}
				
				// The button's tag is the item itself, which onActionClick casts back to
				// PkgBundleItem.
				convertView.setTag(pItem);
				holder.stateButton.setTag(pItem);
				// bindDownloadState may return a different view, so its result replaces
				// convertView.
				convertView = activity.bindDownloadState(convertView, pItem, 
						holder.progressBar, holder.speedView, holder.currentSizeView, holder.stateButton);
			}
		}else{
			ViewHolder holder = null;//Holder会为每个item保存一套对象
			if(convertView == null){
				holder = new ViewHolder(activity);
				convertView = inflater.inflate(R.layout.lv_download_ed_item, null);
				holder.iconView = (ImageView)convertView.findViewById(R.id.lv_download_ed_img);
				holder.titleView = (TextView)convertView.findViewById(R.id.tv_downloaded_title);
				holder.versionView = (TextView)convertView.findViewById(R.id.tv_downloaded_version_and_size);
				holder.stateButton = (TextView)convertView.findViewById(R.id.btn_downloaded_state_change);
				holder.lineView = (ImageView)convertView.findViewById(R.id.lv_downloaded_line);
				holder.stateButton.setOnClickListener(new InstallClickListener(this));
				convertView.setTag(activity.downloadedLineId, holder);
			}else{
				holder = (ViewHolder)convertView.getTag(activity.downloadedLineId);
			}
			
			if(activity.downloadedItems.size() > groupPosition){
				PkgBundleItem pItem = activity.downloadedItems.get(groupPosition);

				activity.imageCache.displayImage(pItem.icon_url, holder.iconView, R.drawable.icon_default_cjg);
				holder.titleView.setText(pItem.name);
				// A version name without a leading v or V gets a "V" prefix, and one with it is
				// upper-cased, so "1.2" and "v1.2" both give "V1.2". "版 | " and the formatted size
				// are then appended.
				String versionName = pItem.versionName;
				String version = !versionName.startsWith("v") && !versionName.startsWith("V") ? "V" + versionName
						: versionName.toUpperCase(Locale.getDefault());
				holder.versionView.setText(new StringBuilder(version).append("版 | ")
						.append(FormatUtils.formatSize(pItem.size)).toString());
				
				if(isExpanded){
					holder.lineView.setVisibility(View.INVISIBLE);
				}else{
					holder.lineView.setVisibility(View.VISIBLE);
				}
				
				// In this mode the plain tag is the item id rather than the item.
				convertView.setTag(pItem.id);
				// onInstallClick reads the item back from this tag.
				holder.stateButton.setTag(pItem);
				convertView = DownloadManagerActivity.bindInstallState(convertView, pItem, 
						holder.stateButton);
			}
		}
        return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Chooses the list by the pager's current page rather than by mode, which relies on page 0
	 * holding the downloading list. Every other group in that list is collapsed, so at most one
	 * stays expanded.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		if (activity.viewPager.getCurrentItem() == 0) {
			for (int i = 0; i < activity.downloadingList.getCount(); i++) {
				if (i != groupPosition) {
					activity.downloadingList.collapseGroup(i);
				}
			}
		} else {
			for (int i = 0; i < activity.downloadedList.getCount(); i++) {
				if (i != groupPosition) {
					activity.downloadedList.collapseGroup(i);
				}
			}
		}
	};

}
