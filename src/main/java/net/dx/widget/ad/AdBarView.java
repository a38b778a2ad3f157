/*
 * Shows a single ad banner inside the host activity and lets the user act on it. setup checks the
 * network and starts an AdLoadTask right away on Wi-Fi. On another connected network it registers
 * a ConnectionMonitor instead, and onConnectionChanged starts the load once Wi-Fi appears. The
 * task fills adImage, makes adBar visible, tags it with the AdItem and sets loaded. Clicks then
 * open the detail screen, or close the bar and may show the opt-out dialog, whose listeners read
 * this object's fields.
 */
package net.dx.widget.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.dx.admob.R;
import net.dx.widget.ad.util.AdPrefs;

/**
 * 广告栏
 */
public final class AdBarView implements View.OnClickListener, ConnectionListener {

	/**
	 * Set only by AdLoadTask after an image is shown; while false, connectivity changes may start
	 * another load.
	 */
	boolean loaded;

	ConnectionMonitor connectionMonitor;
	/**
	 * At most one task is kept; a new one is created only when none exists or the last has
	 * finished.
	 */
	AdLoadTask loadTask;

	View adBar;
	private Button closeButton;
	ImageView adImage;
	Activity activity;
	String classCode;
	String typeCode;
	String sdPath;
	Class<?> appClass;
	Class<?> detailClass;

	AdPrefs adPrefs;

	AdLoader loader = new AdLoader();

	@SuppressWarnings("unused")
	private AdBarView() {
	}

	public AdBarView(Activity activity) {
		this.activity = activity;
		adBar = activity.findViewById(R.id.ad_bar);
		closeButton = (Button) activity.findViewById(R.id.ad_close);
		adImage = (ImageView) activity.findViewById(R.id.admob);
		adImage.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		adPrefs = AdPrefs.getInstance(activity);
	}

	/**
	 * Returns true only on Wi-Fi. With no usable network it returns false and registers nothing,
	 * so no later load happens from this call. The monitor is registered once even if setup is
	 * called again.
	 */
	public final boolean setup(String classCode, String typeCode,
			Class<?> appClass, Class<?> detailClass, String sdPath) {
		this.classCode = classCode;
		this.typeCode = typeCode;
		this.appClass = appClass;
		this.detailClass = detailClass;
		this.sdPath = sdPath;

		ConnectivityManager connectivityManager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();

		if (info != null && info.isAvailable()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				if (loadTask == null) {
					loadTask = new AdLoadTask(this);
					loadTask.execute();
				}
				return true;
			} else if (connectionMonitor == null) {
				connectionMonitor = new ConnectionMonitor(activity);
				connectionMonitor
						.addActions(ConnectivityManager.CONNECTIVITY_ACTION);
				connectionMonitor.setListener(this);
				connectionMonitor.register();
			}
		}
		return false;
	}

	/**
	 * Must be called by the host, for example when the activity is destroyed, since only it
	 * releases the receiver registered in setup.
	 */
	public final void unregister() {
		if (connectionMonitor != null)
			connectionMonitor.unregister();
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ad_close) {
			adBar.setVisibility(View.GONE);
			// 72 * 3600 * 1000 = 259,200,000 ms, three days, which still fits in an int. The
			// dialog appears only if the stored SHOW time from the hide checkbox is older than
			// that.
			if (System.currentTimeMillis()
					- AdPrefs.getLong("SHOW") > 72 * 3600 * 1000) {
				Dialog dialog = new Dialog(activity,
						R.style.comm_dialog_style);
				View dailogView = LayoutInflater.from(activity).inflate(R.layout.view_dialog, null);
				// Sizes the dialog body to 90% of the screen width, for example 972 px on a 1080
				// px screen.
				dailogView.findViewById(R.id.context)
						.setLayoutParams(new LinearLayout.LayoutParams(
								(int) (adPrefs.getScreenWidth() * 0.9),
								LinearLayout.LayoutParams.WRAP_CONTENT));
				Button dismissButton = (Button) dailogView
						.findViewById(R.id.dialog_close);
				Button toAppButton = (Button) dailogView.findViewById(R.id.to_app);
				CheckedTextView hideCheck = (CheckedTextView) dailogView.findViewById(R.id.check);
				dismissButton.setOnClickListener(
						new DismissClickListener(this, dialog));
				toAppButton.setOnClickListener(
						new OpenAppClickListener(this, dialog));
				hideCheck.setOnClickListener(new HideAdCheckListener(this));
				dialog.setContentView(dailogView);
				dialog.setCanceledOnTouchOutside(false);
				dialog.setOnCancelListener(new DialogCancelListener(this));
				dialog.setOnDismissListener(new DialogDismissListener(this));
				dialog.show();
			}
		} else if (id == R.id.admob) {
			adBar.setVisibility(View.GONE);
			// The tag is set together with making the bar visible, so a click on the image finds
			// the AdItem already there.
			AdItem item = (AdItem) adBar.getTag();
			Intent intent = new Intent(activity, detailClass);
			intent.putExtra("id", item.getApkId());
			intent.putExtra("tag", item.getTitle());
			activity.startActivity(intent);
		}
	}

	@Override
	public final void onConnectionChanged() {
		// Wi-Fi is checked again because this fires for every connectivity broadcast, including
		// losses and mobile-data changes.
		if (!loaded) {
			ConnectivityManager connectivityManager = (ConnectivityManager) activity
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable() && info.getType() == ConnectivityManager.TYPE_WIFI) {
				if (loadTask == null) {
					loadTask = new AdLoadTask(this);
					loadTask.execute();
				} else {
					// A running or pending task is left alone so two loads never overlap. A
					// finished task that showed nothing is replaced to retry.
					switch (loadTask.getStatus()) {
						case RUNNING :
							break;
						case PENDING :
							break;
						case FINISHED :
							loadTask = new AdLoadTask(this);
							loadTask.execute();
							break;
					}
				}
			}
		}
	}
}
