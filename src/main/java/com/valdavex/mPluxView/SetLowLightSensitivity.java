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
 * Screen for picking the low light sensitivity; it reports the choice back to VideoSettingsVideo
 * under the "LowLightSensitivity" extra, in the order of its label table: 0 high, 1 normal, 2 very
 * high.
 */
public class SetLowLightSensitivity extends Activity implements OnClickListener
{
	/** Value of the current choice; -1, which the caller ignores, until one is set. */
	int returned_lowlightsensitivity = -1;

	VideoSettingsData vsd;
	Bundle bundle;

	/** Index i holds value i: high, normal, very high. */
	static final int[] radio_ids = { R.id.RadioButton_high, R.id.RadioButton_normal, R.id.RadioButton_veryHigh };
	static final int[] row_ids = { R.id.RelativeLayout_high, R.id.RelativeLayout_normal, R.id.RelativeLayout_veryHigh };

	RadioButton[] buttons = new RadioButton[radio_ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_lowlightsensitivity);

		bundle = getIntent().getExtras();

		for (int i = 0; i < radio_ids.length; i++)
			buttons[i] = (RadioButton) findViewById(radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("LowLightSensitivity", returned_lowlightsensitivity);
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
				check(vsd.lowLightSensitivity);
				for (int i = 0; i < radio_ids.length; i++)
				{
					buttons[i].setOnClickListener(this);
					findViewById(row_ids[i]).setOnClickListener(this);
				}
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_lowlightsensitivity = savedInstanceState.getInt("LowLightSensitivity");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("LowLightSensitivity", returned_lowlightsensitivity);
	}

	/** Checks the row of value and clears the others; a value outside 0 to 2 checks nothing. */
	private void check(int value)
	{
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setChecked(i == value);
		if (value >= 0 && value < buttons.length)
			returned_lowlightsensitivity = value;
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
