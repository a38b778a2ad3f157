/*
 * Shows a grid of the image files saved in the Pinecone/Screenshot folder on external storage,
 * with the count in the title and an empty view when there are none. A ReceiverRegistrar reloads
 * the grid on screenshot_changer broadcasts that carry a PATH, such as the one sent after a save.
 * Tapping a cell passes the whole list as JSON, plus the tapped position, to
 * PhotoItembrowseActivity.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.dx.screencap.model.ViewTarget;
import net.dx.widget.screenshot.util.StorageChecker;

public class PhotobrowseActivity extends Activity implements
		AdapterView.OnItemClickListener, ScreenshotChangeListener {

	GridView gridView;
	View emptyView;
	TextView titleView;

	PhotoGridAdapter gridAdapter;

	Gson gson = new Gson();

	/** Listens for the screenshot_changer broadcast */
	ReceiverRegistrar broadcastRegistrar;

	/**
	 * Rebuilds the grid from disk on each call. If storage is unavailable or the folder is
	 * missing, the list is empty and the plain title is shown.
	 */
	private void loadScreenshots() {
		List<ViewTarget> items = new ArrayList<ViewTarget>();
		if (StorageChecker.isExternalStorageAvailable()) {
			String screenshotPath = Environment.getExternalStorageDirectory()
					+ "/Pinecone/Screenshot";
			File screenshotDir = new File(screenshotPath);
			if (screenshotDir.exists()) {
				collectScreenshots(screenshotDir, items);
			}
		}

		// Reverses the order that listFiles returned. The same list goes to the pager, so grid
		// position and pager index match.
		Collections.reverse(items);

		int itemCount = items.size();
		if (itemCount == 0) {
			titleView.setText("图片浏览");
		} else {
			// For 3 files the count fills %d, so the title ends in (3).
			String title = "图片浏览(%d)";
			titleView.setText(String.format(title, itemCount));
		}

		gridAdapter.setItems(items);
	}

	/**
	 * Reads only the folder's direct entries; subfolders are skipped, not searched. listFiles
	 * returns null when the path cannot be listed, which leaves the list unchanged.
	 */
	private static void collectScreenshots(File rootDir, List<ViewTarget> list) {
		File[] files = rootDir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.isDirectory()) {
					ViewTarget item = new ViewTarget();
					item.url = file.getAbsolutePath();
					list.add(item);
				}
			}
		}
	}

	@Override
	public final void onScreenshotChanged(Intent intent) {
		// Broadcasts without a PATH extra are ignored.
		if (intent.getStringExtra("PATH") != null) {
			loadScreenshots();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browse);

		titleView = (TextView) findViewById(R.id.browse_title);
		gridView = (GridView) findViewById(R.id.browse_gridview);
		gridView.setOnItemClickListener(this);
		emptyView = findViewById(R.id.browse_empty);
		gridView.setEmptyView(emptyView);

		gridAdapter = new PhotoGridAdapter(this, this);
		gridView.setAdapter(gridAdapter);

		loadScreenshots();

		// Reload the list whenever a screenshot is saved
		broadcastRegistrar = new ReceiverRegistrar(this);
		broadcastRegistrar.addActions("screenshot_changer");
		broadcastRegistrar.setCaptureCallback(this);
		broadcastRegistrar.register();
	}

	@Override
	protected void onDestroy() {
		broadcastRegistrar.unregister();
        super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PhotoItembrowseActivity.class);
		// The full item list is serialised so the pager can swipe through every photo, and
		// position indexes into that same list.
		intent.putExtra("DATA", gson.toJson(gridAdapter.getItems()));
		intent.putExtra("INDEX", position);
		startActivity(intent);
	}

	@Override
	protected void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
        super.onResume();
		MobclickAgent.onResume(this);
	}
}
