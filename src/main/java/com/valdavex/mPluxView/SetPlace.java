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
 * Screen for picking where the camera stands and the mains light frequency; it reports both back
 * to VideoSettingsVideo as a two-element int array under the "Place" extra: {indoorMode (0 outdoor,
 * 1 indoor, 2 indoor plus sunlight), lightFrequency (0 60 Hz, 1 50 Hz)}.
 */
public class SetPlace extends Activity implements OnClickListener
{
	/** Holds {indoorMode, lightFrequency} of the current choice, starting from the incoming values. */
	int[] returned_place = new int[2];

	VideoSettingsData vsd;
	Bundle bundle;

	/** Index i holds indoorMode i. */
	static final int[] place_radio_ids = { R.id.RadioButton_outdoor, R.id.RadioButton_indoor, R.id.RadioButton_indoorSunlight };
	static final int[] place_row_ids = { R.id.RelativeLayout_outdoor, R.id.RelativeLayout_indoor, R.id.RelativeLayout_indoorSunlight };
	/** Index i holds lightFrequency i. */
	static final int[] frequency_radio_ids = { R.id.RadioButton_60hz, R.id.RadioButton_50hz };
	static final int[] frequency_row_ids = { R.id.RelativeLayout_60hz, R.id.RelativeLayout_50hz };

	RadioButton[] place_buttons = new RadioButton[place_radio_ids.length];
	RadioButton[] frequency_buttons = new RadioButton[frequency_radio_ids.length];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_place);

		bundle = getIntent().getExtras();

		for (int i = 0; i < place_radio_ids.length; i++)
			place_buttons[i] = (RadioButton) findViewById(place_radio_ids[i]);
		for (int i = 0; i < frequency_radio_ids.length; i++)
			frequency_buttons[i] = (RadioButton) findViewById(frequency_radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putIntArray("Place", returned_place);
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
				// Any lightFrequency other than 0 is 50 Hz, as VideoSettingsVideo shows it.
				check(vsd.indoorMode, vsd.lightFrequency == 0 ? 0 : 1);
				for (int i = 0; i < place_radio_ids.length; i++)
				{
					place_buttons[i].setOnClickListener(this);
					findViewById(place_row_ids[i]).setOnClickListener(this);
				}
				for (int i = 0; i < frequency_radio_ids.length; i++)
				{
					frequency_buttons[i].setOnClickListener(this);
					findViewById(frequency_row_ids[i]).setOnClickListener(this);
				}
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_place = savedInstanceState.getIntArray("Place");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putIntArray("Place", returned_place);
	}

	private void check(int indoorMode, int lightFrequency)
	{
		for (int i = 0; i < place_buttons.length; i++)
			place_buttons[i].setChecked(i == indoorMode);
		for (int i = 0; i < frequency_buttons.length; i++)
			frequency_buttons[i].setChecked(i == lightFrequency);
		returned_place[0] = indoorMode;
		returned_place[1] = lightFrequency;
	}

	/** The radio buttons and their rows share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		for (int i = 0; i < place_radio_ids.length; i++)
		{
			if (v.getId() == place_radio_ids[i] || v.getId() == place_row_ids[i])
				check(i, returned_place[1]);
		}
		for (int i = 0; i < frequency_radio_ids.length; i++)
		{
			if (v.getId() == frequency_radio_ids[i] || v.getId() == frequency_row_ids[i])
				check(returned_place[0], i);
		}
	}
}
