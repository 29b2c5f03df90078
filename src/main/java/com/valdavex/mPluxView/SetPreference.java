package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;

import com.cydenex.utility.VideoSettingsData;

/**
 * Screen for picking the video preference; it reports the choice back to VideoSettingsVideo
 * under the "PreferenceIndex" extra: 0 video motion, 1 image quality, 2 better quality, 3 best
 * quality.
 */
public class SetPreference extends Activity implements OnClickListener
{
	/** Value of the current choice; -1, which the caller ignores, until one is set. */
	int returned_preference = -1;

	VideoSettingsData vsd;
	Bundle bundle;

	/** Index i holds value i: video motion, image quality, better quality, best quality. */
	static final int[] radio_ids = { R.id.RadioButton_VideoMotion, R.id.RadioButton_ImageQuality,
		R.id.RadioButton_BetterQuility, R.id.RadioButton_BestQuality };
	static final int[] row_ids = { R.id.RelativeLayout_VideoMotion, R.id.RelativeLayout_ImageQuality,
		R.id.RelativeLayout_BetteryQuality, R.id.RelativeLayout_BestQuality };

	RadioButton[] buttons = new RadioButton[radio_ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_preference);

		bundle = getIntent().getExtras();

		for (int i = 0; i < radio_ids.length; i++)
			buttons[i] = (RadioButton) findViewById(radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("PreferenceIndex", returned_preference);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				setResult(RESULT_OK, intent_return);
				finish();
			}});

		if (bundle != null)
		{
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			if (vsd != null)
			{
				check(vsd.preference);
				for (int i = 0; i < radio_ids.length; i++)
				{
					buttons[i].setOnClickListener(this);
					findViewById(row_ids[i]).setOnClickListener(this);
				}
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_preference = savedInstanceState.getInt("PreferenceIndex");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("PreferenceIndex", returned_preference);
	}

	/** Checks the row of value and clears the others; a value outside 0 to 3 checks nothing. */
	private void check(int value)
	{
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setChecked(i == value);
		if (value >= 0 && value < buttons.length)
			returned_preference = value;
	}

	/** The radio button and its row share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		for (int i = 0; i < radio_ids.length; i++)
		{
			if (v.getId() == radio_ids[i] || v.getId() == row_ids[i])
				check(i);
		}
	}
}
