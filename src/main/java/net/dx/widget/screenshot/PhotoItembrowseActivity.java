/*
 * Full-screen pager over a list of saved screenshots, handed in as Gson JSON under DATA and opened
 * at INDEX. Page changes keep currentPhoto and the index label in step. The share button hands
 * currentPhoto's path to ImageShareHelper as image/jpeg. The adapter is shut down in onDestroy.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import net.dx.screencap.model.ViewTarget;
import net.dx.widget.screenshot.util.ImageShareHelper;

public class PhotoItembrowseActivity extends Activity implements
		ViewPager.OnPageChangeListener, View.OnClickListener {

	ViewPager pager;
	PhotoPagerAdapter pagerAdapter;
	TextView indexView;
	TextView totalView;
	Button backButton;
	Button shareButton;

	List<ViewTarget> photos;
	/**
	 * The photo on the visible page; the share action reads it.
	 */
	ViewTarget currentPhoto;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browse_btn_back:
			onBackPressed();
			break;

		case R.id.browse_btn_share:
			ImageShareHelper.share(
					this,
					currentPhoto.url,
					"image/jpeg");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_itembrowse);

		pager = (ViewPager) findViewById(R.id.int_viewpager);
		indexView = (TextView) findViewById(R.id.int_index);
		totalView = (TextView) findViewById(R.id.int_total);

		backButton = (Button) findViewById(R.id.browse_btn_back);
		shareButton = (Button) findViewById(R.id.browse_btn_share);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);

		pagerAdapter = new PhotoPagerAdapter(this, this);
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		Gson gson = new Gson();
		// DATA must hold a JSON list of ViewTarget. PhotoListTypeToken supplies the generic list
		// type that Gson needs.
		photos = gson.fromJson(getIntent().getStringExtra("DATA"),
				new PhotoListTypeToken(this).getType());

		// INDEX must be a valid position in that list, or get throws IndexOutOfBoundsException.
		final int index = getIntent().getIntExtra("INDEX", 0);
		currentPhoto = photos.get(index);

		// Labels are one-based: INDEX 0 of 5 photos shows 1 and /5. The total is written only
		// here.
		indexView.setText(String.valueOf(index + 1));
		totalView.setText("/" + photos.size());

		pagerAdapter.setItems(photos);
		pager.setCurrentItem(index);
	}

	@Override
	protected void onDestroy() {
		pagerAdapter.shutdown();
		super.onDestroy();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the share target and the one-based label matched to the page the user lands on.
		currentPhoto = photos.get(position);
		indexView.setText(String.valueOf(position+1));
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
