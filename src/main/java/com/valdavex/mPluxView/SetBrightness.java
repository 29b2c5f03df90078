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
 * Screen for picking a brightness level from 1 (dark) to 10 (bright); it reports the choice back
 * to VideoSettingsVideo under the "Brightness" extra.
 */
public class SetBrightness extends Activity implements OnClickListener
{
	/** Level of the current choice; 0, which the caller ignores, until one is set. */
	int returned_brightness = 0;

	VideoSettingsData vsd;
	Bundle bundle;

	/** Index i holds level i + 1. */
	static final int[] radio_ids = { R.id.RadioButton_brightness_1, R.id.RadioButton_brightness_2,
		R.id.RadioButton_brightness_3, R.id.RadioButton_brightness_4, R.id.RadioButton_brightness_5,
		R.id.RadioButton_brightness_6, R.id.RadioButton_brightness_7, R.id.RadioButton_brightness_8,
		R.id.RadioButton_brightness_9, R.id.RadioButton_brightness_10 };
	static final int[] row_ids = { R.id.RelativeLayout_brightness_1, R.id.RelativeLayout_brightness_2,
		R.id.RelativeLayout_brightness_3, R.id.RelativeLayout_brightness_4, R.id.RelativeLayout_brightness_5,
		R.id.RelativeLayout_brightness_6, R.id.RelativeLayout_brightness_7, R.id.RelativeLayout_brightness_8,
		R.id.RelativeLayout_brightness_9, R.id.RelativeLayout_brightness_10 };

	RadioButton[] buttons = new RadioButton[radio_ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_brightness);

		bundle = getIntent().getExtras();

		for (int i = 0; i < radio_ids.length; i++)
			buttons[i] = (RadioButton) findViewById(radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("Brightness", returned_brightness);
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
				check(vsd.brightness);
				for (int i = 0; i < radio_ids.length; i++)
				{
					buttons[i].setOnClickListener(this);
					findViewById(row_ids[i]).setOnClickListener(this);
				}
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_brightness = savedInstanceState.getInt("Brightness");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("Brightness", returned_brightness);
	}

	/** Checks the row of level and clears the others; a level outside 1 to 10 checks nothing. */
	private void check(int level)
	{
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setChecked(i + 1 == level);
		if (level >= 1 && level <= buttons.length)
			returned_brightness = level;
	}

	/** The radio button and its row share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		for (int i = 0; i < radio_ids.length; i++)
		{
			if (v.getId() == radio_ids[i] || v.getId() == row_ids[i])
				check(i + 1);
		}
	}
}
