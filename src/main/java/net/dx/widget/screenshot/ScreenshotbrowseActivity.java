/*
 * Crop-and-save screen for a fresh capture. onCreate turns off VibrateService's enabled flag,
 * loads /mnt/sdcard/temp.png, scales it to three quarters and shows it in a crop view. Leaving
 * through onBackPressed turns the flag back on, broadcasts vibrate_service_start and deletes the
 * temp file. Save and share both crop the current selection and write it under SCREENSHOT_DIR with
 * a timestamp name, announcing the file with a screenshot_changer broadcast.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URISyntaxException;

import com.edmodo.cropper.CropImageView;
import net.dx.widget.screenshot.util.BitmapUtil;
import net.dx.widget.screenshot.util.DateUtil;
import net.dx.widget.screenshot.util.ImageFileLoader;
import net.dx.widget.screenshot.util.ImageShareHelper;
import net.dx.widget.screenshot.util.SettingsStore;

public class ScreenshotbrowseActivity extends Activity implements
        View.OnClickListener {

	/**
	 * The trailing slash matters because saveBitmap appends the file name directly.
	 */
	public static final String SCREENSHOT_DIR = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/Pinecone/Screenshot/";

	Button backButton;
	Button shareButton;
	Button saveButton;

	CropImageView cropView;
	SettingsStore prefs;

    /**
     * PHOTO_TYPE 0 saves PNG, any other value JPEG. Returns null for a null bitmap, when the
     * target file already has content or when it cannot be opened.
     */
    private String saveBitmap(final String name, Bitmap bitmap, boolean showToast) {
        String bitFilePath;
        Bitmap.CompressFormat picFormat;
        // Example: PHOTO_TYPE 0 turns name X into SCREENSHOT_DIR plus X.png, while 1 or 2 gives
        // X.jpg.
        if (SettingsStore.getInt("PHOTO_TYPE") == 0) {
            picFormat = Bitmap.CompressFormat.PNG;
            bitFilePath = SCREENSHOT_DIR + name + ".png";
        } else {
            picFormat = Bitmap.CompressFormat.JPEG;
            bitFilePath = SCREENSHOT_DIR + name + ".jpg";
        }
        File dir = new File(SCREENSHOT_DIR);
        if (bitmap == null) {
            return null;
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File bitFile = new File(bitFilePath);
        try {
            if (!bitFile.exists()) {
                bitFile.createNewFile();
            }
            // A non-empty existing file means that name was already saved, so nothing is
            // overwritten.
            if (bitFile.length() != 0) {
                return null;
            }
        } catch (IOException e1) {
        }
        try {
            final FileOutputStream fos = new FileOutputStream(bitFile);
            // Quality 100 applies to JPEG; PNG ignores the quality value.
            bitmap.compress(picFormat, 100, fos);
            // The PATH extra is what makes PhotobrowseActivity reload, and TOAST carries the
            // showToast flag to receivers.
            final Intent intent = new Intent("screenshot_changer");
            intent.putExtra("PATH", bitFilePath);
            intent.putExtra("TOAST", showToast);
            sendBroadcast(intent);
            try {
                fos.flush();
                fos.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            // Nothing was written, so there is no path to hand on.
            return null;
        }
        return bitFilePath;
    }

    /**
     * Files are named to the second, so two saves within the same second share a name and the
     * second one gets null from saveBitmap.
     */
    private String captureAndSave(boolean showToast) {
		final Bitmap bitmap = cropView.getCroppedImage();
        final String picName = DateUtil.format(System.currentTimeMillis(),
                "yyyyMMddHHmmss");
        return saveBitmap(picName, bitmap, showToast);
    }

	@Override
	@SuppressLint("SdCardPath")
	public void onBackPressed() {
        // Turns back on the triggers that onCreate switched off. Deleting the temp file means that
        // opening this screen again without a new capture reports the file missing.
        VibrateService.enabled = true;
		sendBroadcast(new Intent("vibrate_service_start"));

		File picFile = new File("/mnt/sdcard/temp.png");
		picFile.delete();
		super.onBackPressed();
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.shot_btn_back:
                onBackPressed();
                break;

        case R.id.shot_btn_save: {
            // Save ignores the returned path and always leaves the screen afterwards.
            captureAndSave(true);
            onBackPressed();
            break;
        }

        case R.id.shot_btn_share: {
            // Share stays on this screen. A null path (a same-second name clash or no bitmap) is
            // still passed on with JPEG as the type, and paths ending in .png get image/png.
            final String path = captureAndSave(false);
            ImageShareHelper.share(this, path, path != null && path.endsWith(".png") ? "image/png" : "image/jpeg");
            break;
        }
        }
    }

	@Override
	@SuppressLint("SdCardPath")
	protected void onCreate(Bundle savedInstanceState) {
        // Set before anything else so the capture triggers stay off while this screen is open;
        // onBackPressed restores it.
        VibrateService.enabled = false;
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshotbrowse);
		backButton = (Button) findViewById(R.id.shot_btn_back);
		shareButton = (Button) findViewById(R.id.shot_btn_share);
		saveButton = (Button) findViewById(R.id.shot_btn_save);
		cropView = (CropImageView) findViewById(R.id.CropImageView);

		backButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);

		prefs = SettingsStore.getInstance(this);

		ImageFileLoader loader = new ImageFileLoader(this);
		try {
			// The declared URISyntaxException is only logged, which leaves the screen open with an
			// empty crop view.
			byte[] buffer = loader.readBytes("/mnt/sdcard/temp.png");

			// A missing temp file shows a message and leaves as the back key does.
			if (buffer == null) {
				Toast.makeText(this, "文件不存在", Toast.LENGTH_SHORT).show();
				onBackPressed();
			} else {
				int maxWidth;
				int maxHeight;
				float ratio;

				Bitmap src = BitmapUtil.decode(buffer);
				if (src != null) {
					// Example: a 1080x1920 capture is scaled to 810x1440 before display, so crops
					// are taken from the scaled bitmap.
					ratio = 0.75f;
					maxWidth = (int) (src.getWidth() * ratio);
					maxHeight = (int) (src.getHeight() * ratio);
					Bitmap dest = BitmapUtil.scale(src, maxWidth, maxHeight);

					cropView.setImageBitmap(dest);
				} else {
					// Bytes that cannot be decoded get their own message but leave the same way as
					// a missing file.
					Toast.makeText(this, "截图文件已损坏", Toast.LENGTH_SHORT).show();
					onBackPressed();
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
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
