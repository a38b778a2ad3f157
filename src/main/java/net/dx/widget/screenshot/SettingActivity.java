/*
 * Settings screen that shows and edits two stored preferences: the checkbox state under
 * screen_boot, and the screenshot format under PHOTO_TYPE, where 0 means PNG and any other value
 * means JPG. onCreate loads both into the views, and the checkbox writes its state back on every
 * change. The format row opens a bottom dialog whose two options write the type, update the row
 * label and move the check icon. MobclickAgent session calls are paired in onResume and onPause.
 */
package net.dx.widget.screenshot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import net.dx.boutique.lib.BoutiqueActivity;
import net.dx.widget.screenshot.util.SettingsStore;

public class SettingActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	SettingsStore prefs;
	Button backButton;
	CheckBox bootCheck;
	RelativeLayout formatLayout, boutiqueLayout;
	TextView formatText, pngOptionText, jpgOptionText;
	Dialog formatDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		prefs = SettingsStore.getInstance(this);
		backButton = (Button) findViewById(R.id.back_button);

		formatText = (TextView) findViewById(R.id.photo_format_right);
		boutiqueLayout = (RelativeLayout) findViewById(R.id.king_layout);
		formatLayout = (RelativeLayout) findViewById(R.id.photo_format_layout);
		bootCheck = (CheckBox) findViewById(R.id.boot_switch_check);
		if (prefs.getBoolean("screen_boot", false)) {
			bootCheck.setChecked(true);
		} else {
			bootCheck.setChecked(false);
		}
		bootCheck.setOnCheckedChangeListener(this);
		backButton.setOnClickListener(this);
		formatLayout.setOnClickListener(this);
		boutiqueLayout.setOnClickListener(this);

		// Only 0 selects PNG and any other value shows JPG, the same rule VibrateService.capture
		// uses to pick the file extension.
		if (prefs.getInt("PHOTO_TYPE") == 0) {
			formatText.setText("PNG");
		} else {
			formatText.setText("JPG");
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

	/**
	 * Puts the check drawable on the right side of the chosen option and clears every compound
	 * drawable from the other, so exactly one option shows the mark.
	 */
	private static void highlightOption(TextView highlighted,
			TextView plainOption) {
		highlighted.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.icon_xuanzhong, 0);
		plainOption.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.back_button:
			onBackPressed();
			break;
		case R.id.king_layout:
			Intent kingIntent = new Intent(this, BoutiqueActivity.class);
			kingIntent.putExtra("class_code", "SHOUJICHAJIAN_JIEBINGGONGJU_JINGPINTUIJIAN");
			kingIntent.putExtra("sd_path", "Sampleco");
			startActivity(kingIntent);
			break;
		case R.id.photo_format_layout:
			// The dialog and its option views are built and shown only while formatDialog is null.
			// The option cases below rely on these fields being set, since their clicks can only
			// come from this dialog.
			if (formatDialog == null) {
				formatDialog = new Dialog(this, R.style.Choice_Dialog_Style);
				formatDialog.getWindow().setGravity(Gravity.BOTTOM);
				View choiceDialog = LayoutInflater.from(this).inflate(
						R.layout.choice_dialog, null);
				// choice_dialog_one is the JPG option (type 1) and choice_dialog_two is the PNG
				// option (type 0), as the click cases below show.
				jpgOptionText = (TextView) choiceDialog
						.findViewById(R.id.choice_dialog_one);
				pngOptionText = (TextView) choiceDialog
						.findViewById(R.id.choice_dialog_two);
				jpgOptionText.setOnClickListener(this);
				pngOptionText.setOnClickListener(this);
				if (prefs.getInt("PHOTO_TYPE") == 0) {
					highlightOption(pngOptionText, jpgOptionText);
				} else {
					highlightOption(jpgOptionText, pngOptionText);
				}
				formatDialog.setContentView(choiceDialog);
				formatDialog.setOnDismissListener(new SettingDismissListener(this));
				formatDialog.setOnCancelListener(new SettingCancelListener(this));
				formatDialog.show();
			}
			break;
		case R.id.choice_dialog_one:
			prefs.putInt("PHOTO_TYPE", 1);
			formatText.setText("JPG");
			highlightOption(jpgOptionText, pngOptionText);
			formatDialog.dismiss();
			break;
		case R.id.choice_dialog_two:
			prefs.putInt("PHOTO_TYPE", 0);
			formatText.setText("PNG");
			highlightOption(pngOptionText, jpgOptionText);
			formatDialog.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each toggle is saved at once; there is no separate save step.
		prefs.putBoolean("screen_boot", isChecked);
	}

}
