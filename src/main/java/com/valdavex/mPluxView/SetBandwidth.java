package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.cydenex.utility.MobileSettingsData;
import com.cydenex.utility.VideoSettingsData;

/**
 * Screen for picking a bandwidth; it reports the choice back to the caller as an index into the
 * caller's own bitrate table under the "BandwidthIndex" extra: MobileSettings counts 32, 64, 128,
 * 192, 256 and 512 Kbps, NormalSettings 64 Kbps to 3 Mbps.
 */
public class SetBandwidth extends Activity implements OnClickListener
{
	/**
	 * Index of the current choice in the caller's table. Stays -1, which the caller ignores, when
	 * the incoming index has no row and the user picks nothing.
	 */
	int returned_bandwidth = -1;

	VideoSettingsData vsd;
	MobileSettingsData msd;
	Bundle bundle;

	/** Rows from top to bottom: 32K, 64K, 128K, 192K, 256K, 512K, 768K, 1M, 1.2M, 1.5M. */
	static final int[] radio_ids = { R.id.RadioButton_32K, R.id.RadioButton_64K, R.id.RadioButton_128K,
		R.id.RadioButton_192K, R.id.RadioButton_256K, R.id.RadioButton_512K, R.id.RadioButton_768K,
		R.id.RadioButton_1M, R.id.RadioButton_12M, R.id.RadioButton_15M };
	static final int[] row_ids = { R.id.RelativeLayout_32K, R.id.RelativeLayout_64K, R.id.RelativeLayout_128K,
		R.id.RelativeLayout_192K, R.id.RelativeLayout_256K, R.id.RelativeLayout_512K, R.id.RelativeLayout_768K,
		R.id.RelativeLayout_1M, R.id.RelativeLayout_12M, R.id.RelativeLayout_15M };
	/** Divider under each row, 0 where the row has none of its own. */
	static final int[] divider_ids = { R.id.View08, 0, 0, R.id.View09, 0, 0, R.id.View05, R.id.View06, R.id.View07, 0 };
	/** Row of each index of MobileSettings.bitrate. */
	static final int[] mobile_rows = { 0, 1, 2, 3, 4, 5 };
	/** Row of each index of NormalSettings.bitrate; 2 Mbps and 3 Mbps have no row. */
	static final int[] normal_rows = { 1, 2, 4, 5, 6, 7, 8, 9 };

	RadioButton[] buttons = new RadioButton[radio_ids.length];
	/** The rows offered for the settings that came in; null without them. */
	int[] rows;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_bandwidth);

		bundle = getIntent().getExtras();

		for (int i = 0; i < radio_ids.length; i++)
			buttons[i] = (RadioButton) findViewById(radio_ids[i]);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		// Always RESULT_OK with whatever returned_bandwidth holds, as SetResolution does.
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("BandwidthIndex", returned_bandwidth);
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				setResult(RESULT_OK, intent_return);
				finish();
			}});

		if (bundle != null)
		{
			vsd = (VideoSettingsData) bundle.getSerializable("VideoSettingsData");
			msd = (MobileSettingsData) bundle.getSerializable("MobileSettingsData");

			//if video settings
			if (vsd != null && msd == null)
			{
				rows = normal_rows;
				back_bt.setText(R.string.vsettings_title);
				check(vsd.bitrateIndex);
			}

			//if mobile settings
			if (vsd == null && msd != null)
			{
				rows = mobile_rows;
				back_bt.setText(R.string.msettings_title);
				check(msd.bitrateIndex);
			}

			if (rows != null)
			{
				// Hides the rows the caller's table does not have.
				for (int i = 0; i < row_ids.length; i++)
				{
					boolean offered = false;
					for (int r : rows)
						offered |= (r == i);
					RelativeLayout row = (RelativeLayout) findViewById(row_ids[i]);
					if (offered)
					{
						row.setOnClickListener(this);
						buttons[i].setOnClickListener(this);
					}
					else
					{
						row.setVisibility(View.GONE);
						if (divider_ids[i] != 0)
							findViewById(divider_ids[i]).setVisibility(View.GONE);
					}
				}
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_bandwidth = savedInstanceState.getInt("BandwidthIndex");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("BandwidthIndex", returned_bandwidth);
	}

	/** Checks the row of the caller's index and clears the others; an index with no row checks nothing. */
	private void check(int index)
	{
		for (int i = 0; i < buttons.length; i++)
			buttons[i].setChecked(index >= 0 && index < rows.length && rows[index] == i);
		if (index >= 0 && index < rows.length)
			returned_bandwidth = index;
	}

	/** The radio button and its row share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		for (int index = 0; index < rows.length; index++)
		{
			if (v.getId() == radio_ids[rows[index]] || v.getId() == row_ids[rows[index]])
				check(index);
		}
	}
}
