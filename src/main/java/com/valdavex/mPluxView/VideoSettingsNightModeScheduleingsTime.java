/*
 * Picks the start and end time of the night mode schedule on the every-day schedule layout: the
 * start or end radio chooses which time the hour and minute wheels edit. It starts from the
 * NightModeData under "NightModeData" (or 00:00 ~ 00:00 without it) and OK returns RESULT_OK with
 * "night_mode_time_show" = "hh : mm ~ hh : mm", the form VideoSettingsNightModeControl shows and
 * later reads back digit by digit.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cydenex.utility.NightModeData;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class VideoSettingsNightModeScheduleingsTime extends Activity
{
	Bundle bundle;
	NightModeData nmd;
	/** {start hour, start minute, end hour, end minute} */
	int[] time = new int[4];
	/** 0 while the wheels edit the start time, 2 while they edit the end time. */
	int editing = 0;

	WheelView hour_wv;
	WheelView min_wv;
	RadioButton start_rb;
	RadioButton end_rb;
	TextView[] time_tx = new TextView[4];

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_settings_schedule_scheduleing_every_day);
		setTitle(R.string.schedule_time_of_night_mode);

		bundle = this.getIntent().getExtras();
		if (bundle != null)
			nmd = (NightModeData) bundle.getSerializable("NightModeData");
		if (nmd != null)
		{
			time[0] = nmd.ir_start_hour_time;
			time[1] = nmd.ir_start_min_time;
			time[2] = nmd.ir_end_hour_time;
			time[3] = nmd.ir_end_min_time;
		}

		time_tx[0] = (TextView) findViewById(R.id.start_time_hour_tx);
		time_tx[1] = (TextView) findViewById(R.id.start_time_min_tx);
		time_tx[2] = (TextView) findViewById(R.id.end_time_hour_tx);
		time_tx[3] = (TextView) findViewById(R.id.end_time_min_tx);

		// The night mode schedule is in 24-hour time, so the AM/PM wheel is not used.
		findViewById(R.id.every_day_am_pm).setVisibility(View.GONE);

		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++)
			hours[i] = twoDigits(i);
		String[] mins = new String[60];
		for (int i = 0; i < mins.length; i++)
			mins[i] = twoDigits(i);

		hour_wv = (WheelView) findViewById(R.id.every_day_hour);
		ArrayWheelAdapter<String> hour_adapter = new ArrayWheelAdapter<String>(this, hours);
		hour_wv.setViewAdapter(hour_adapter);
		hour_wv.setVisibleItems(3);
		hour_wv.setCyclic(true);

		min_wv = (WheelView) findViewById(R.id.every_day_min);
		ArrayWheelAdapter<String> min_adapter = new ArrayWheelAdapter<String>(this, mins);
		min_wv.setViewAdapter(min_adapter);
		min_wv.setVisibleItems(3);
		min_wv.setCyclic(true);

		OnWheelScrollListener scrolled = new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}
			public void onScrollingFinished(WheelView wheel) {
				time[editing] = hour_wv.getCurrentItem();
				time[editing + 1] = min_wv.getCurrentItem();
				showTime();
			}
		};
		hour_wv.addScrollingListener(scrolled);
		min_wv.addScrollingListener(scrolled);

		start_rb = (RadioButton) findViewById(R.id.schedule_start_time_rb);
		start_rb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edit(0);
			}
		});
		end_rb = (RadioButton) findViewById(R.id.schedule_end_time_rb);
		end_rb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				edit(2);
			}
		});
		edit(0);
		showTime();

		Button ok_bt = (Button) findViewById(R.id.every_day_ok);
		ok_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle_return = new Bundle();
				bundle_return.putString("night_mode_time_show", twoDigits(time[0]) + " : " + twoDigits(time[1])
						+ " ~ " + twoDigits(time[2]) + " : " + twoDigits(time[3]));
				Intent intent_return = new Intent();
				intent_return.putExtras(bundle_return);
				setResult(RESULT_OK, intent_return);
				finish();
			}
		});

		Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
		cancel_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	/** Points the wheels at the start (0) or end (2) time. */
	private void edit(int which)
	{
		editing = which;
		start_rb.setChecked(which == 0);
		end_rb.setChecked(which == 2);
		hour_wv.setCurrentItem(time[which]);
		min_wv.setCurrentItem(time[which + 1]);
	}

	private void showTime()
	{
		for (int i = 0; i < time_tx.length; i++)
			time_tx[i].setText(twoDigits(time[i]));
	}

	private static String twoDigits(int v)
	{
		return v < 10 ? "0" + v : String.valueOf(v);
	}
}
