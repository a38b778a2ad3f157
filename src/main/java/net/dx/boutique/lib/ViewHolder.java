/*
 * Holds the subviews of one list row so recycled views skip repeated findViewById calls. Group
 * rows and child rows fill different subsets of the fields, and fields a row does not fill stay
 * null.
 */
package net.dx.boutique.lib;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

final class ViewHolder{
	final DownloadManagerActivity activity;
	/**
	 * 图标
	 */
	public ImageView iconView;
	/**
	 * 标题
	 */
	public TextView titleView;
	/**
	 * 下载进度条
	 */
	public ProgressBar progressBar;
	/**
	 * 下载速度
	 */
	public TextView speedView;
	/**
	 * Filled only by mode 1 group rows.
	 */
	public TextView currentSizeView;
	/**
	 * 状态button
	 */
	public TextView stateButton;
	/**
	 * 版本和包大小
	 */
	public TextView versionView;
	/**
	 * 取消或删除按钮
	 */
	public TextView actionButton;
	/**
	 * Filled by both group-row layouts; getGroupView switches its visibility with the expansion
	 * state.
	 */
	public ImageView lineView;
	
	ViewHolder(final DownloadManagerActivity activity){
		this.activity = activity;
	}
}
