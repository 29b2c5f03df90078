package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

/**
 * Screen for picking a frame rate; it reports the choice back to the caller in frames per second
 * under the "FrameRate" extra.
 */
public class SetFrameRate extends Activity implements OnClickListener
{
	/** Frames per second of the current choice; 0, which the caller ignores, until one is set. */
	int returned_framerate = 0;

	VideoSettingsData vsd;
	MobileSettingsData msd;
	Bundle bundle;

	static final int[] framerates = { 1, 2, 3, 4, 5, 10, 15, 20, 25, 30 };
	static final int[] radio_ids = { R.id.RadioButton_1, R.id.RadioButton_2, R.id.RadioButton_3, R.id.RadioButton_4,
		R.id.RadioButton_5, R.id.RadioButton_10, R.id.RadioButton_15, R.id.RadioButton_20, R.id.RadioButton_25,
		R.id.RadioButton_30 };
	static final int[] row_ids = { R.id.RelativeLayout_1, R.id.RelativeLayout_2, R.id.RelativeLayout_3,
		R.id.RelativeLayout_4, R.id.RelativeLayout_5, R.id.RelativeLayout_10, R.id.RelativeLayout_15,
		R.id.RelativeLayout_20, R.id.RelativeLayout_25, R.id.RelativeLayout_30 };

	RadioButton[] buttons = new RadioButton[radio_ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_framerate);

		bundle = getIntent().getExtras();

		for (int i = 0; i < radio_ids.length; i++)
			buttons[i] = (RadioButton) findViewById(radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("FrameRate", returned_framerate);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				setResult(RESULT_OK, intent_return);
				finish();
			}});

		// With no settings, taps do nothing, as in SetResolution.
		if (bundle != null)
		{
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			msd = (MobileSettingsData) bundle.getSerializable("MobileSettingsData");

			if (vsd != null && msd == null)
			{
				check(vsd.frameRate);
				back_bt.setText(R.string.vsettings_title);
			}
			if (vsd == null && msd != null)
			{
				check(msd.frameRate);
				back_bt.setText(R.string.msettings_title);
			}

			for (int i = 0; i < radio_ids.length; i++)
			{
				buttons[i].setOnClickListener(this);
				findViewById(row_ids[i]).setOnClickListener(this);
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_framerate = savedInstanceState.getInt("FrameRate");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("FrameRate", returned_framerate);
	}

	/** Checks the row of fps and clears the others; a rate with no row checks nothing. */
	private void check(int fps)
	{
		for (int i = 0; i < framerates.length; i++)
		{
			buttons[i].setChecked(framerates[i] == fps);
			if (framerates[i] == fps)
				returned_framerate = fps;
		}
	}

	/** The radio button and its row share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		for (int i = 0; i < framerates.length; i++)
		{
			if (v.getId() == radio_ids[i] || v.getId() == row_ids[i])
				check(framerates[i]);
		}
	}
}
