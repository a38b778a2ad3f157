/*
 * Shows an agreement prompt in a panel sized to 90% of the screen width and 70% of its height,
 * with a checkbox and agree and decline buttons. The agree button follows the checkbox state.
 * Outside touches and the back key are disabled, so only the buttons end it: agree finishes with
 * RESULT_OK, and decline finishes without a result.
 */
package net.dx.widget.screenshot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dx.widget.common.util.AdPrefs;

public class UserProtectActivity extends Activity {
	LayoutInflater inflater;
	AdPrefs displayHelper;
	LinearLayout dialogLayout;
    TextView detailText;
	CheckBox agreeCheck;
	Button declineButton, agreeButton;
	private int dialogWidth, dialogHeight;

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Back is swallowed by not calling super. On API 11 and later, this also re-applies
		// setFinishOnTouchOutside(false).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}
		setContentView(R.layout.activity_user_protect);
		displayHelper = AdPrefs.getInstance(this);
		inflater = LayoutInflater.from(this);
		// For example, a 1080x1920 screen gives a 972x1344 panel; the int casts drop fractions.
		dialogWidth = (int) (displayHelper.getScreenWidth() * 0.9);
		dialogHeight = (int) (displayHelper.getScreenHeight() * 0.7);
		dialogLayout = (LinearLayout) findViewById(R.id.user_protect_dialog);
		detailText = (TextView) findViewById(R.id.user_protect_detail);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				dialogWidth, dialogHeight);
		dialogLayout.setLayoutParams(params);
		agreeCheck = (CheckBox) findViewById(R.id.agree_checkbox);
		declineButton = (Button) findViewById(R.id.decline_button);
		agreeButton = (Button) findViewById(R.id.agree_button);
		agreeCheck.setOnCheckedChangeListener(new UserProtectCheckListener(this));
		agreeButton.setOnClickListener(new ConfirmClickListener(this));
		declineButton.setOnClickListener(new DeclineClickListener(this));
	}

}
