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
 * Screen for picking colour or black and white video; it reports the choice back to
 * VideoSettingsVideo under the "VideoColor" extra: 0 colour, 1 black and white.
 */
public class SetVideoColor extends Activity implements OnClickListener
{
	/** Value of the current choice; -1, which the caller ignores, until one is set. */
	int returned_videocolor = -1;

	VideoSettingsData vsd;
	Bundle bundle;

	RadioButton button_color;
	RadioButton button_blackwhite;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_videocolor);

		bundle = getIntent().getExtras();

		button_color = (RadioButton) findViewById(R.id.RadioButton_Color);
		button_blackwhite = (RadioButton) findViewById(R.id.RadioButton_BlackWhite);

		Button back_bt = (Button) findViewById(R.id.cancel_videoSettings);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putInt("VideoColor", returned_videocolor);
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
				// Only 0 means colour, as VideoSettingsVideo shows it.
				check(vsd.videoColor == 0 ? 0 : 1);
				button_color.setOnClickListener(this);
				button_blackwhite.setOnClickListener(this);
				findViewById(R.id.RelativeLayout_Color).setOnClickListener(this);
				findViewById(R.id.RelativeLayout_BlackWhite).setOnClickListener(this);
			}
		}
		// After a recreation the user's pick, which the restored radio buttons show, stands.
		if (savedInstanceState != null)
			returned_videocolor = savedInstanceState.getInt("VideoColor");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("VideoColor", returned_videocolor);
	}

	private void check(int videocolor)
	{
		button_color.setChecked(videocolor == 0);
		button_blackwhite.setChecked(videocolor == 1);
		returned_videocolor = videocolor;
	}

	/** The radio button and its row share one case, so tapping anywhere on a row selects it. */
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.RelativeLayout_Color:
			case R.id.RadioButton_Color:
				check(0);
			break;
			case R.id.RelativeLayout_BlackWhite:
			case R.id.RadioButton_BlackWhite:
				check(1);
			break;
		}
	}
}
