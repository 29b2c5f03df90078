/*
 * Shows a camera's control settings (pan/tilt control, status LED, motion sensitivity) and hands
 * the edited settings back to VideoSettings. onCreate reads the serialized VideoSettingsData under
 * "VideoSettingsData" and renders each value. The toggle edits vsd directly; the LED and motion
 * sensitivity rows open a picker dialog on the set_statusled and set_motionsensitivity layouts.
 * Leaving through the cancel button or the Back key returns the whole object under
 * "VideoSettingsControl" with RESULT_OK.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsControl extends Activity implements View.OnClickListener {
	Bundle bundle = null;

	TextView pantiltcontrol_tv = null;
	TextView statusled_tv = null;
	TextView motionsensitivity_tv = null;
	ToggleButton pantiltcontrol_tb = null;

	/** Labels indexed by ledMode: 0 normal, 1 always off, 2 off after the network connects. */
	static final int[] ledMode = { R.string.normal, R.string.alway_turn_off, R.string.turn_off_after_network_connected };
	static final int[] ledMode_radio_ids = { R.id.RadioButton_Normal, R.id.RadioButton_AlwaysOff, R.id.RadioButton_ConditionalOff };
	static final int[] ledMode_row_ids = { R.id.RelativeLayout_Normal, R.id.RelativeLayout_AlwaysOff, R.id.RelativeLayout_ConditionalOff };
	/** Index i holds motion sensitivity i + 1. */
	static final int[] motionSensitivity_radio_ids = { R.id.RadioButton_motionSensitivity_1, R.id.RadioButton_motionSensitivity_2,
		R.id.RadioButton_motionSensitivity_3, R.id.RadioButton_motionSensitivity_4, R.id.RadioButton_motionSensitivity_5,
		R.id.RadioButton_motionSensitivity_6, R.id.RadioButton_motionSensitivity_7, R.id.RadioButton_motionSensitivity_8,
		R.id.RadioButton_motionSensitivity_9, R.id.RadioButton_motionSensitivity_10 };
	static final int[] motionSensitivity_row_ids = { R.id.RelativeLayout_motionSensitivity_1, R.id.RelativeLayout_motionSensitivity_2,
		R.id.RelativeLayout_motionSensitivity_3, R.id.RelativeLayout_motionSensitivity_4, R.id.RelativeLayout_motionSensitivity_5,
		R.id.RelativeLayout_motionSensitivity_6, R.id.RelativeLayout_motionSensitivity_7, R.id.RelativeLayout_motionSensitivity_8,
		R.id.RelativeLayout_motionSensitivity_9, R.id.RelativeLayout_motionSensitivity_10 };

	CameraData cd = null;
	VideoSettingsData vsd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings_control);

		pantiltcontrol_tv = (TextView) findViewById(R.id.pantiltcontrol_value_videoSettingsControl);
		statusled_tv = (TextView) findViewById(R.id.statusled_videoSettingsControl);
		motionsensitivity_tv = (TextView) findViewById(R.id.motionsensitivity_videoSettingsControl);
		pantiltcontrol_tb = (ToggleButton) findViewById(R.id.pantiltcontrol_ToggleButton);

		// Same pattern as the toggles of VideoSettingsVideo: the new checked state sets the label
		// and writes remoteMotorControllable as 0 off or 1 on.
		pantiltcontrol_tb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showPanTiltControl(pantiltcontrol_tb.isChecked() ? 1 : 0);
				vsd.remoteMotorControllable = (byte) (pantiltcontrol_tb.isChecked() ? 1 : 0);
			}
		});

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				returnSettings();
			}
		});

		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			if (vsd != null) {
				showPanTiltControl(vsd.remoteMotorControllable);
				showStatusLed(vsd.ledMode);
				motionsensitivity_tv.setText(String.valueOf(vsd.motionSensitivity));

				// Rows become clickable only when settings data arrived.
				findViewById(R.id.statusledBtn).setOnClickListener(this);
				findViewById(R.id.statusled_label_videoSettingsControl).setOnClickListener(this);
				findViewById(R.id.RelativeLayout_statusled).setOnClickListener(this);
				findViewById(R.id.motionsensitivityBtn).setOnClickListener(this);
				findViewById(R.id.motionsensitivity_label_videoSettingsControl).setOnClickListener(this);
				findViewById(R.id.RelativeLayout_motionsensitivity).setOnClickListener(this);
			}
		}
	}

	private void showPanTiltControl(int on) {
		pantiltcontrol_tv.setText(on == 0 ? R.string.off : R.string.on);
		pantiltcontrol_tb.setChecked(on != 0);
		pantiltcontrol_tb.setText(on == 0 ? R.string.off : R.string.on);
	}

	private void showStatusLed(int mode) {
		if (mode >= 0 && mode < ledMode.length)
			statusled_tv.setText(ledMode[mode]);
	}

	/** The label, the icon and the row of a setting open the same picker. */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.statusled_label_videoSettingsControl:
			case R.id.RelativeLayout_statusled:
			case R.id.statusledBtn:
				pick(R.layout.set_statusled, R.string.status_led_control, ledMode_radio_ids, ledMode_row_ids, vsd.ledMode);
				break;
			case R.id.motionsensitivity_label_videoSettingsControl:
			case R.id.RelativeLayout_motionsensitivity:
			case R.id.motionsensitivityBtn:
				pick(R.layout.set_motionsensitivity, R.string.motion_sensitivity, motionSensitivity_radio_ids,
						motionSensitivity_row_ids, vsd.motionSensitivity - 1);
				break;
		}
	}

	/**
	 * Shows a picker layout in a dialog with the item at current checked. Tapping an item's radio
	 * button or row stores it in vsd, updates the label and closes the dialog.
	 */
	private void pick(final int layout, int title, final int[] radio_ids, final int[] row_ids, int current) {
		View picker = LayoutInflater.from(this).inflate(layout, null);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle(title).setView(picker).create();
		for (int i = 0; i < radio_ids.length; i++) {
			final int item = i;
			View.OnClickListener choose = new View.OnClickListener() {
				public void onClick(View v) {
					if (layout == R.layout.set_statusled) {
						vsd.ledMode = (byte) item;
						showStatusLed(item);
					} else {
						vsd.motionSensitivity = (byte) (item + 1);
						motionsensitivity_tv.setText(String.valueOf(item + 1));
					}
					dialog.dismiss();
				}
			};
			RadioButton rb = (RadioButton) picker.findViewById(radio_ids[i]);
			rb.setChecked(i == current);
			rb.setOnClickListener(choose);
			picker.findViewById(row_ids[i]).setOnClickListener(choose);
		}
		Button back_bt = (Button) picker.findViewById(R.id.cancel_videoSettings);
		back_bt.setText(R.string.vsettings_control);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** Returns the whole settings object, which replaces the caller's vsd_get and vsd_set. */
	private void returnSettings() {
		Bundle bundle_return = new Bundle();
		bundle_return.putSerializable("VideoSettingsControl", vsd);
		Intent intent_return = new Intent();
		intent_return.putExtras(bundle_return);
		setResult(Activity.RESULT_OK, intent_return);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			returnSettings();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
