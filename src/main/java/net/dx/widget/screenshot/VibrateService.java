/*
 * Background service that takes screenshots through shell commands and offers three triggers: a
 * shake detector, a draggable overlay button and a notification. onCreate registers a receiver for
 * four actions with this service as each callback, then enables the triggers that the stored
 * preferences turn on; onSwitch toggles them later. Shake, the overlay's capture button and the
 * screenshot broadcast all reach captureAsync, which runs capture on a CaptureThread. capture
 * reports results as screenshot_changer broadcasts, an action this service also listens for, and
 * onScreenshotChanged turns them into a toast or, on failure, shuts every trigger off.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import net.dx.screencap.CommandResult;
import net.dx.screencap.RootShellManager;
import net.dx.screencap.ScreenCapNative;
import net.dx.screencap.Shell;
import net.dx.widget.screenshot.util.DateUtil;
import net.dx.widget.screenshot.util.SettingsStore;
import net.dx.widget.screenshot.util.StorageChecker;

@SuppressLint("ClickableViewAccessibility")
public class VibrateService extends Service implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, ScreenshotChangeListener, ScreenshotListener, SwitchListener, UpdateListener, ShakeListener {
	SettingsStore prefs;
	RootShellManager rootShellManager;
	View handleView, contentPanel, captureButton, openAppButton, collapseButton;
	ReceiverRegistrar registrar;
	Animation flashAnimation;
	Vibrator vibrator;
	ScreenshotNotifier notifier;
	/**
	 * captureAsync sets capturing, and only CaptureThread's finally block or a failed thread start
	 * clears it, so a new capture is refused while one is running. systemApp makes
	 * captureWithShell use the plain shell instead of su.
	 */
	boolean capturing, systemApp;
	static final String TAG = VibrateService.class.getSimpleName();

	/**
	 * These are static, so they outlive a service instance; showFloatView reads dockedRight to
	 * choose the starting edge. enabled gates both onScreenshot and captureAsync.
	 */
	public static int floatY;
	public static boolean dockedRight = true;
	public static boolean enabled = true;
	public RelativeLayout floatView;
	public WindowManager.LayoutParams floatParams;
	private ShakeDetector shakeDetector = null;
	public WindowManager windowManager = null;
	/**
	 * Drag state: touchOffset is the finger's position inside the handle, raw is the latest screen
	 * position, and downRaw is the press point. downRawX also holds the collapsed x while the
	 * panel is expanded.
	 */
	private float touchOffsetY, touchOffsetX;
	private float rawX, rawY;
	private boolean dragged;
	private float density, downRawX, downRawY;
	private int screenWidth, screenHeight;

	// Returns 0 on success, 1 if storage is unavailable, 2 if root access is denied, -1 on failure.
	private static int captureWithShell(String path, boolean useRoot) {
		if (!StorageChecker.isAvailable()) {
			return 1;
		}
		// Below Android 4.0, native code reads the framebuffer device directly. If the device is
		// not readable, chmod 666 is tried first, through su when useRoot is set, and a failed
		// chmod falls through to -1.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			File file = new File("/dev/graphics/fb0");
			if (file.canRead()) {
				ScreenCapNative.captureScreen(path);
				return 0;
			}
			RootShellManager rootShellManager = new RootShellManager();
			boolean chmodSucceeded = true;
			if (useRoot) {
				Shell shell = rootShellManager.getShell();
				if (shell.isSu()) {
					CommandResult commandResult = shell.execute("chmod 666 /dev/graphics/fb0\n");
					chmodSucceeded = commandResult.isSuccess();
				} else {
					return 2;
				}
			} else {
				chmodSucceeded = rootShellManager.shell.execute("chmod 666 /dev/graphics/fb0\n").isSuccess();
			}
			if (chmodSucceeded) {
				ScreenCapNative.captureScreen(path);
				return 0;
			}
		} else {
			// From Android 4.0 on, screencap -p writes a PNG of the screen to path; any exception
			// in this branch also ends in -1.
			try {
				RootShellManager rootShellManager = new RootShellManager();
				String command = "screencap -p " + path + "\n";
				if (useRoot) {
					Shell shell = rootShellManager.getShell();
					if (shell.isSu()) {
						CommandResult result = shell.execute(command);
						if (!result.isSuccess()) {
							return -1;
						}
						return 0;
					} else {
						return 2;
					}
				} else {
					boolean isSuccess = rootShellManager.shell.execute(command).isSuccess();
					if (isSuccess) {
						return 0;
					} else {
						// Any file the failed command left at path is deleted before -1 is
						// reported.
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						return -1;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	@SuppressLint("InflateParams")
	private static Toast makeResultToast(Context context, CharSequence title,
			CharSequence text) {
		Toast toast = new Toast(context);
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View toastLayout = layoutInflater
				.inflate(R.layout.screenshot_toast, null);
		TextView titleText = (TextView) toastLayout
				.findViewById(R.id.notif_title);
		TextView messageText = (TextView) toastLayout.findViewById(R.id.notif_text);
		titleText.setText(title);
		// A null text hides the message line. For example, a failure with code -1 carries no ERROR
		// extra, so the toast shows only the title.
		if (text == null) {
			messageText.setVisibility(View.GONE);
		} else {
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(text);
		}
		toast.setView(toastLayout);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	private void showTip() {
		notifier.show("点我立即截屏");
	}

	private void showFloatView() {
		// Does nothing while an overlay exists, so repeated switch-on broadcasts add only one
		// window.
		if (floatView == null) {
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			DisplayMetrics metrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(metrics);
			density = metrics.density;
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			floatParams = new WindowManager.LayoutParams();
			// The overlay never takes focus, and NOT_TOUCH_MODAL passes touches outside it to the
			// windows behind. TYPE_SYSTEM_ALERT requires the SYSTEM_ALERT_WINDOW permission.
			floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			floatParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			floatParams.format = PixelFormat.RGBA_8888;
			floatParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
			floatParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			floatParams.gravity = Gravity.TOP | Gravity.LEFT;
			// Starts at the remembered edge, just below mid-height: on a screen 1920 pixels high,
			// y is 960 + 20 = 980.
			floatParams.x = dockedRight ? screenWidth : 0;
			floatY = ((int) (screenHeight * 0.5)) + 20;
			floatParams.y = floatY;
			rawX = floatParams.x;
			rawY = floatParams.y;
			floatView = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.capture_float_view, null);
			contentPanel = floatView.findViewById(R.id.float_content_panel);
			handleView = floatView.findViewById(R.id.float_handle);
			collapseButton = floatView.findViewById(R.id.collapse_float);
			openAppButton = floatView.findViewById(R.id.open_app);
			captureButton = floatView.findViewById(R.id.capture_button);
			windowManager.addView(floatView, floatParams);
			handleView.setOnTouchListener(this);
			handleView.setOnClickListener(this);
			collapseButton.setOnClickListener(this);
			openAppButton.setOnClickListener(this);
			captureButton.setOnClickListener(this);
			handleView.setOnLongClickListener(this);
		}
	}

	private void hideFloatView() {
		// Does nothing when no overlay is shown, so onDestroy and onScreenshotChanged can call it
		// unconditionally.
		if (floatView != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
	}

	private void startShakeDetector() {
		if (shakeDetector == null) {
			shakeDetector = new ShakeDetector(this);
			shakeDetector.setListener(this);
		}
	}

	private void stopShakeDetector() {
		if (shakeDetector != null) {
			// The listener is detached before unregistering, and the detector is dropped so that
			// startShakeDetector builds a new one.
			shakeDetector.setListener(null);
			shakeDetector.unregister();
			shakeDetector = null;
		}
	}

	@SuppressLint("RtlHardcoded")
	private void collapseFloat() {
		// Undoes the expand branch of onClick: gravity returns to top-left, the panel is hidden,
		// the drag listeners are restored, and x is restored from downRawX, where expansion saved
		// it.
		if (floatParams != null) {
			floatParams.gravity = Gravity.TOP | Gravity.LEFT;
			contentPanel.setVisibility(View.GONE);
			floatView.setBackgroundResource(R.drawable.handle_selector);
			handleView.setOnTouchListener(this);
			handleView.setOnLongClickListener(this);
			floatParams.x = (int) downRawX;
			windowManager.updateViewLayout(floatView, floatParams);
		}

	}

	@Override
	public final void onScreenshotChanged(Intent intent) {
		String path = intent.getStringExtra("PATH");
		// A missing PATH marks a failed capture. All three trigger preferences are cleared, each
		// trigger is torn down and update__switch is broadcast, so capture stays off until the
		// user turns it back on.
		if (path == null) {
			final String error = intent.getStringExtra("ERROR");
			prefs.putBoolean("screen_notification", false);
			prefs.putBoolean("screen_shook", false);
			prefs.putBoolean("screen_flaot", false);
			hideFloatView();
			notifier.cancel();
			stopShakeDetector();
			sendBroadcast(new Intent("update__switch"));
			Toast toast = makeResultToast(getApplicationContext(), "截屏失败", error);
			toast.show();
		} else {
			if (intent.getBooleanExtra("TOAST", true)) {
				// replaceAll treats the storage root as a regular expression. For example, a root
				// of /storage/emulated/0 turns /storage/emulated/0/Pinecone/Screenshot/a.png into
				// /mnt/sdcard/Pinecone/Screenshot/a.png.
				path = path.replaceAll(Environment.getExternalStorageDirectory().getAbsolutePath(), "/mnt/sdcard");
				Toast toast = makeResultToast(getApplicationContext(), "截屏成功", path);
				toast.show();
			}
		}
	}

	@Override
	public boolean onLongClick(View view) {
		// Marks the press as a drag so that onClick ignores the click delivered on release.
		// Returning false leaves the event unconsumed.
		windowManager.updateViewLayout(floatView, floatParams);
		dragged = true;
		return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		rawX = event.getRawX();
		rawY = event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Records the press point and the finger's offset inside the handle, and resets
			// dragged so the new press can count as a tap.
			downRawX = rawX;
			downRawY = rawY;
			touchOffsetX = event.getX();
			touchOffsetY = event.getY();
			dragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			floatParams.x = (int) (rawX - touchOffsetX);
			// The 40 dp offset is scaled by density; at density 3, the window sits 120 pixels
			// above the finger.
			floatParams.y = (int) (rawY - touchOffsetY - 40 * density);
			// A move of 25 pixels or less on both axes counts as jitter: the window stays put and
			// the press still counts as a tap.
			if (Math.abs(rawX - downRawX) > 25.0f || Math.abs(rawY - downRawY) > 25.0f) {
				windowManager.updateViewLayout(floatView, floatParams);
				dragged = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			// On release, the overlay snaps to the nearer edge. With width 1080 the center is 540,
			// so a release at x 700 docks right with rawX 1080, and x becomes 1080 minus the touch
			// offset. This runs even for a tap with no movement.
			int screenCenterX = screenWidth >> 1;
			dockedRight = rawX > screenCenterX;
			rawX = dockedRight ? screenWidth : 0;
			floatParams.x = (int) (rawX - touchOffsetX);
			floatParams.y = (int) (rawY - touchOffsetY - density * 25.0f);
			windowManager.updateViewLayout(floatView, floatParams);
			touchOffsetY = 0.0f;
			touchOffsetX = 0.0f;
			floatY = floatParams.y;
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onClick(View view) {
		// A press that became a drag or a long click does not also act as a tap.
		if (!dragged) {
			int id = view.getId();
			switch (id) {
			case R.id.float_handle:
				// Expanding centers the panel at the top and saves the collapsed x in downRawX for
				// collapseFloat. It also removes the drag listeners, so the expanded panel cannot
				// be dragged.
				if (contentPanel.getVisibility() == View.GONE) {
					contentPanel.setVisibility(View.VISIBLE);
					floatParams.gravity = Gravity.TOP | Gravity.CENTER;
					downRawX = floatParams.x;
					floatParams.x = 0;
					floatView.setBackgroundResource(R.drawable.float_expanded_bg);
					handleView.setOnTouchListener(null);
					handleView.setOnLongClickListener(null);
					windowManager.updateViewLayout(floatView, floatParams);
				} else {
					collapseFloat();
				}
				break;
			case R.id.collapse_float:
				collapseFloat();
				break;
			case R.id.open_app:
				collapseFloat();
				Intent mainIntent = new Intent(VibrateService.this, MainActivity.class);
				mainIntent.putExtra("INDEX", 1);
				// A Service has no task of its own, so starting an activity from it requires
				// FLAG_ACTIVITY_NEW_TASK.
				mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mainIntent);
				break;
			case R.id.capture_button:
				collapseFloat();
				captureAsync();
				break;
			default:
				break;
			}
		}
	}

	@SuppressLint("SdCardPath")
	public final int capture() {

		// screen_full defaults to true. When it is false, the image goes to a fixed temporary
		// file, and success opens ScreenshotbrowseActivity with no broadcast; only failures are
		// broadcast and re-arm the shake detector.
		if (!prefs.getBoolean("screen_full", true)) {
			String path = "/mnt/sdcard/temp.png";
			int result = captureWithShell(path, !systemApp);
			if (result == 0) {
				Intent intent = new Intent(this, ScreenshotbrowseActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			} else {
				Intent endIntent = new Intent("screenshot_changer");
				if (result == 1) {
					endIntent.putExtra("ERROR", "内存卡不可用");
				} else {
					if (result == 2) {
						endIntent.putExtra("ERROR", "获取root权限失败");
					}
				}
				VibrateService.this.sendBroadcast(endIntent);
				if (shakeDetector != null) {
					shakeDetector.register();
				}
			}
			return result;
		} else {
			File screenshotDir = new File(Environment.getExternalStorageDirectory() + "/Pinecone/Screenshot/");
			if (!screenshotDir.exists()) {
				screenshotDir.mkdirs();
			}
			// The name is a 14-digit yyyyMMddHHmmss timestamp. PHOTO_TYPE 0 adds .png and any
			// other value adds .jpg.
			String path = "/mnt/sdcard/Pinecone/Screenshot/" + DateUtil.format(System.currentTimeMillis(), "yyyyMMddHHmmss");
			if (prefs.getInt("PHOTO_TYPE") == 0) {
				path = path + ".png";
			} else {
				path = path + ".jpg";
			}
			int result = captureWithShell(path, !systemApp);
			if (shakeDetector != null) {
				shakeDetector.register();
			}
			Intent resultIntent = new Intent("screenshot_changer");
			if (result == 0) {
				resultIntent.putExtra("PATH", path);
			} else {
				if (result == 1) {
					resultIntent.putExtra("ERROR", "内存卡不可用");
				} else {
					if (result == 2) {
						resultIntent.putExtra("ERROR", "获取root权限失败");
					}
				}
			}
			// Each full-capture result is broadcast with its CODE. PATH is present only on
			// success, and that is how onScreenshotChanged tells success from failure.
			resultIntent.putExtra("CODE", result);
			sendBroadcast(resultIntent);
			return result;
		}
	}

	public final void captureAsync() {
		// The flag is set before the thread starts and is reset here only if starting fails.
		// Otherwise CaptureThread resets it when capture returns or throws.
		if (enabled && !capturing) {
			try {
				capturing = true;
				playAnimation(true);
				new CaptureThread(this).start();
				return;
			} catch (Exception e) {
				capturing = false;
				return;
			}
		}
		return;
	}

	@Override
	public void onCreate() {
		prefs = SettingsStore.getInstance(this);
		registrar = new ReceiverRegistrar(this);
		// The actions must be in the filter before register is called.
		registrar.addActions("vibrate_service_start", "screenshot",
				"screenshot_switch", "screenshot_changer");
		registrar.setServiceCallback(this);
		registrar.setIntentCallback(this);
		registrar.setSwitchCallback(this);
		registrar.setCaptureCallback(this);
		registrar.register();
		notifier = new ScreenshotNotifier(this);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		flashAnimation = AnimationUtils.loadAnimation(this, R.anim.appear);
		ApplicationInfo applicationInfo = getApplicationInfo();
		int applicationFlags = applicationInfo.flags;
		// Set for system apps and updated system apps
		systemApp = ((applicationFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) || ((applicationFlags & ApplicationInfo.FLAG_SYSTEM) != 0);
		rootShellManager = new RootShellManager();
		if (prefs.getBoolean("screen_shook", false)) {
			startShakeDetector();
		}
		if (prefs.getBoolean("screen_notification", false)) {
			showTip();
		}
		if (SettingsStore.getBoolean("screen_flaot", false)) {
			showFloatView();
		}
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		stopShakeDetector();
		hideFloatView();
		notifier.cancel();
		registrar.unregister();
		super.onDestroy();
	}

	@Override
	public final void onScreenshot(Intent intent) {
		if (enabled) {
			boolean delayed = intent.getBooleanExtra("delay", false);
			// The delay extra defers captureAsync by 1000 ms, using a Handler bound to the calling
			// thread's Looper.
			if (delayed) {
				Handler handler = new Handler();
				Runnable runnable = new DelayedCaptureTask(this);
				handler.postDelayed(runnable, 1000);
			} else {
				captureAsync();
			}
		}
	}

	public final void playAnimation(boolean isPlay) {
		if (handleView != null) {
			// Starting runs on the caller's thread. Clearing is posted to the view because
			// CaptureThread calls this with false from a background thread. Nothing happens if the
			// overlay was never built.
			if (isPlay) {
				handleView.startAnimation(flashAnimation);
			} else {
				handleView.post(new ClearAnimationTask(this));
			}
		}
	}

	@Override
	public final void onShake() {
		Handler handler;
		Runnable runnable;
		// Unregistering makes further shakes ignored until capture or onUpdate registers the
		// detector again.
		shakeDetector.unregister();
		// The pattern alternates off and on: wait 500 ms, vibrate 200, pause 500, vibrate 200,
		// 1400 ms in all, and -1 means no repeat. CancelVibrateTask then cancels the vibration and
		// captures 2000 ms after the shake.
		vibrator.vibrate(new long[] { 500, 200, 500, 200 }, -1);
		handler = new Handler();
		runnable = new CancelVibrateTask(this);
		handler.postDelayed(runnable, 2000);
	}

	@Override
	public final void onUpdate() {
		if (shakeDetector != null) {
			shakeDetector.register();
		}
	}

	@Override
	public final void onSwitch(Intent intent) {
		boolean isSwitch = intent.getBooleanExtra("CHECK", false);
		// SWITCH selects the trigger: 0 is the shake detector, 1 the overlay and 2 the
		// notification, and CHECK turns it on or off. Other values are ignored, and no preference
		// is written here.
		switch (intent.getIntExtra("SWITCH", 0)) {
		case 0:
			if (isSwitch) {
				startShakeDetector();
			} else {
				stopShakeDetector();
			}
			break;
		case 1:
			if (isSwitch) {
				showFloatView();
			} else {
				hideFloatView();
			}
			break;
		case 2:
			if (isSwitch) {
				showTip();
			} else {
				notifier.cancel();
			}
			break;
		}
	}

}
