/*
 * Settings screen for the capture triggers: a header checkbox for full-screen capture and a list
 * of three switches for shake, floating-window and notification capture. Each toggle lands in
 * onCheckedChanged, which tells the views apart by their Integer tag and stores the choice in
 * SettingsStore. For the three switches it also broadcasts screenshot_switch with CHECK and a
 * SWITCH index. Enabling the floating window for a non-system app on a MIUI ROM opens a permission
 * dialog first. An update__switch broadcast makes the list redraw.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.dx.widget.screenshot.util.DateUtil;
import net.dx.widget.screenshot.util.SettingsStore;

public class ScreenshotActivity extends Activity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, VibrateListener {

	ListView listView;
	Button settingsButton;
	CheckBox fullScreenCheck;

	View headerView;

    /**
     * True when the app carries the system or updated-system flag; such apps skip the MIUI
     * permission dialog.
     */
    boolean isSystemApp;
    /**
     * Created on the first guarded enable and kept afterwards.
     */
    Dialog permissionDialog;

	SettingsStore prefs;
	SwitchListAdapter adapter;

	ReceiverRegistrar broadcastRegistrar;

	/**
	 * Reads the ro.miui.ui.version.name system property through Build's non-public getString,
	 * called by reflection. Returns true only for a non-empty value other than unknown; an empty
	 * value, unknown or any reflection failure gives false.
	 */
	private static boolean isMiuiRom() {
		try {
			Method method = Build.class.getDeclaredMethod("getString", String.class);
			try {
				method.setAccessible(true);
				String name = (String) method.invoke(Build.class, "ro.miui.ui.version.name");
				if (DateUtil.isEmpty(name)) {
				    return false;
				}
				if (!"unknown".equals(name)) {
					return true;
				}
            } catch (IllegalAccessException e) {
                e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
		return false;
	}

	@Override
	public final void onVibrate() {
		adapter.notifyDataSetChanged();
	}

    /**
     * Stores the floating-window choice under screen_flaot and broadcasts it with SWITCH 1.
     */
    protected final void setFloatWindowEnabled(boolean enabled) {
        prefs.putBoolean("screen_flaot", enabled);
        final Intent intent = new Intent("screenshot_switch");
        intent.putExtra("CHECK", enabled);
        intent.putExtra("SWITCH", 1);
        sendBroadcast(intent);
    }

    @SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton chkBox, boolean isChecked) {
		// Every checkbox wired to this listener needs an Integer tag, or the unboxing cast fails.
		// Tags map to actions: 0 stores screen_full only, 1 is shake with SWITCH 0, 2 is the
		// floating window with SWITCH 1, and 3 is notification with SWITCH 2.
		switch ((Integer) chkBox.getTag()) {
        case 0: {
            prefs.putBoolean("screen_full", isChecked);
            break;
        }

        case 1: {
            prefs.putBoolean("screen_shook", isChecked);
            final Intent intent = new Intent("screenshot_switch");
            intent.putExtra("CHECK", isChecked);
            intent.putExtra("SWITCH", 0);
            sendBroadcast(intent);
            break;
        }

        case 2: {
            // Only enabling is gated; turning the switch off always goes straight to
            // setFloatWindowEnabled(false).
            final boolean needsMiuiPermission = !isSystemApp && isMiuiRom();
            if (isChecked && needsMiuiPermission) {
                // While the dialog is up, nothing is stored or broadcast here; its button, cancel
                // and dismiss listeners take over.
                if (permissionDialog == null) {
                    permissionDialog = new Dialog(this, R.style.Screenshot_dialog_style);

                    View v = LayoutInflater.from(this).inflate(R.layout.dialog_permission, null);
                    View container = v.findViewById(R.id.dialog_container);
                    // The dialog body is 90% of the screen width, e.g. 972 px on a 1080 px screen.
                    int width = (int) (SettingsStore.getScreenWidth() * 0.9);
                    container.setLayoutParams(new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT));
                    permissionDialog.setContentView(v);
                    permissionDialog.setCanceledOnTouchOutside(false);

                    Button okButton = (Button) v.findViewById(R.id.btn_dlg_positive);
                    Button closeButton = (Button) v.findViewById(R.id.btn_dlg_negative);
                    closeButton.setOnClickListener(new DialogNegativeListener(this));
                    okButton.setOnClickListener(new DialogPositiveListener(this));
                    permissionDialog.setOnCancelListener(new RefreshCancelListener(this));
                    permissionDialog.setOnDismissListener(new DialogResetListener(this));
                    permissionDialog.show();
                }
                break;
            } else {
                setFloatWindowEnabled(isChecked);
                break;
            }
        }

        case 3: {
            prefs.putBoolean("screen_notification", isChecked);
            final Intent intent = new Intent("screenshot_switch");
            intent.putExtra("CHECK", isChecked);
            intent.putExtra("SWITCH", 2);
            sendBroadcast(intent);
			break;
        }
        default:
            break;
		}
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, SettingActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_screenshot);

		headerView = LayoutInflater.from(this).inflate(R.layout.header_screenshot, null);

		prefs = SettingsStore.getInstance(this);
		listView = (ListView) findViewById(R.id.screenshot_switch_lv);
		listView.addHeaderView(headerView);

		settingsButton = (Button) findViewById(R.id.screenshot_btn_setting);
		settingsButton.setOnClickListener(this);

		String[] titles = new String[] { "摇一摇截屏", "悬浮窗截屏", "通知栏截屏" };
		int[] imgIds = new int[] { 2130837625, 2130837629, 2130837572 };
		List<SwitchItem> items = new ArrayList<SwitchItem>();
		// One switch per title, so imgIds must stay index-aligned with titles.
		for (int i = 0, j = titles.length; i < j; i++) {
			SwitchItem item = new SwitchItem(this, imgIds[i], titles[i]);
			items.add(item);
		}
		adapter = new SwitchListAdapter(this, this, items);
		listView.setAdapter(adapter);

		fullScreenCheck = (CheckBox) headerView.findViewById(R.id.btn_screen_capture);
		// Full-screen capture defaults to on. The tag and checked state are set before the
		// listener is attached, so this initial setChecked does not write the preference back.
		boolean isFullscreen = prefs.getBoolean("screen_full", true);
		fullScreenCheck.setTag(0);
		fullScreenCheck.setChecked(isFullscreen);
		fullScreenCheck.setOnCheckedChangeListener(this);

        ApplicationInfo applicationInfo = getApplicationInfo();
        // Either flag counts: updated-system is checked first, then plain system.
        isSystemApp = ((applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0);
        if (!isSystemApp) {
            isSystemApp = ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
        }

		broadcastRegistrar = new ReceiverRegistrar(this);
		broadcastRegistrar.addActions("update__switch");
		broadcastRegistrar.setVibrateCallback(this);
		broadcastRegistrar.register();
	}

	@Override
	protected void onDestroy() {
		broadcastRegistrar.unregister();
        super.onDestroy();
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
