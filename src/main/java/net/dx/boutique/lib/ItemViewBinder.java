/*
 * Styles one list button, a progress bar with a text over it, from an item's status and its
 * download or install code.
 */
package net.dx.boutique.lib;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.dx.bean.lib.PkgBundleItem;
import net.dx.boutiqueapp.R;
import net.dx.utils.lib.FormatUtils;

public final class ItemViewBinder {

	// 刷新下载状态的View
	public static View bindItemView(Context cxt, View view, PkgBundleItem item, ProgressBar progressBar, TextView btnTxtView) {
		// Text, colour and drawable are reset first so a reused view never keeps the previous
		// item's look; the default case relies on this and leaves the button blank.
		btnTxtView.setText("");
		btnTxtView.setTextColor(cxt.getResources().getColor(R.color.color_black));
		progressBar.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbar_round_gray_fill_white_bg_cjg));
		switch (item.status) {
		case 1:
			progressBar.setProgress(100);
			btnTxtView.setTextColor(cxt.getResources().getColor(R.color.color_text_white));
			progressBar.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbar_round_blue_fill_blue_bg_cjg));
			switch (item.install_status) {
			case 2:
				btnTxtView.setText(R.string.load_control_open);
				break;
			case -1:
				btnTxtView.setText(R.string.status_install_app);
				break;
			case 1:
				btnTxtView.setText(R.string.status_installing_app);
				break;
			case 0:
				btnTxtView.setText(R.string.status_toinstall_app);
				break;
			case 3:
				btnTxtView.setText(R.string.status_install_app);
				break;
			}
			break;
		// 已安装
		case 2:
			// Status 2 has no break: it applies the blue style, then falls into status 3 for full
			// progress and the open text, while status 3 alone keeps the gray style.
			btnTxtView.setTextColor(cxt.getResources().getColor(R.color.color_text_white));
			progressBar.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbar_round_blue_fill_blue_bg_cjg));
			progressBar.setProgress(100);
		case 3:
			progressBar.setProgress(100);
			btnTxtView.setText(R.string.load_control_open);
			break;
		case 0:
			int percent = FormatUtils.percent(item.progress, item.size);
			progressBar.setProgress(percent);
			// A download code not listed here, such as 3, leaves the reset blank text under the
			// percent bar.
			switch (item.download_status) {
			case -1:
				btnTxtView.setText(R.string.top_download);
				break;
			case 0:
				btnTxtView.setText(R.string.status_pending_app);
				break;
			case 2:
				progressBar.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbar_round_bule_fill_white_bg_cjg));
				btnTxtView.setText(R.string.status_stopped_app);
				break;
			case 4:
				btnTxtView.setText(R.string.status_reload_app);
				break;
			case 5:
				btnTxtView.setText(R.string.status_toinstall_app);
				break;
			case 1:
				// At 0 percent the button reads waiting; above that it shows the percent in blue,
				// so a percent of 42 shows 42%.
				if (percent == 0) {
					btnTxtView.setText(R.string.status_waiting);
				} else {
					progressBar.setProgressDrawable(cxt.getResources().getDrawable(R.drawable.progressbar_round_bule_fill_white_bg_cjg));
					btnTxtView.setTextColor(cxt.getResources().getColor(R.color.color_text_blue));
					btnTxtView.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
				}
				break;
			}
			break;
		default:
			break;
		}
		return view;
	}
}
