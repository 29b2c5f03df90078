/*
 * Shows what the camera reported with its video settings: model index, firmware version, number
 * of connected users and whether it records to a NAS or to its SD card. It only reads the
 * serialized VideoSettingsData under "VideoSettingsData"; nothing is edited or returned.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydenex.utility.VideoSettingsData;

public class VideoSettingsCameraInfo extends Activity {
	Bundle bundle = null;
	VideoSettingsData vsd = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_settings_camera_info);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			if (vsd != null) {
				((TextView) findViewById(R.id.modelindex_videoSettingsCameraInfo)).setText(String.valueOf(vsd.modelId));
				((TextView) findViewById(R.id.firmwareversion_videoSettingsCameraInfo)).setText(vsd.firmwareVersion);
				((TextView) findViewById(R.id.connected_user_videoSettingsCameraInfo)).setText(String.valueOf(vsd.connected_user));
				((TextView) findViewById(R.id.nas_recording_videoSettingsCameraInfo))
						.setText(vsd.nas_recording == 0 ? R.string.not_recording : R.string.on);
				((TextView) findViewById(R.id.sd_card_recording_videoSettingsCameraInfo))
						.setText(vsd.sd_card_recording == 0 ? R.string.not_recording : R.string.on);
			}
		}
	}
}
