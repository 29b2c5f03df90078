/*
 * Picks the start and end time of an every-day schedule on three wheels (am/pm, hour, minute) and
 * returns them to OtherSettingsScheduleing or OtherSettingsAddScheduleing as "HH:mm-HH:mm" under
 * every_day_time_show. The two radio buttons choose which of the two times the wheels set. The
 * launching extras are CameraData and schedule_info, the entry's list text, whose trailing time
 * range is the starting choice. The week and fixed-time pickers extend this screen.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class OtherSettingsScheduleingsEveryDay extends Activity {
	private static final String _TAG = "mCamView-OtherSettingsScheduleingsEveryDay";

	Bundle bundle;
	CameraData cd;
	String schedule_info;
	/**
	 * Year, month (1-12), date, hour (0-23) and minute of the start and of the end. The day and
	 * week pickers use only the hour and the minute.
	 */
	int start_time_v[] = { 2008, 2, 1, 0, 0 };
	int end_time_v[] = { 2008, 2, 1, 23, 59 };
	/**
	 * The time the wheels set: start_time_v or end_time_v, as the radio buttons choose.
	 */
	int select_time_v[] = start_time_v;
	WheelView am_pm_wheel, hour_wheel, min_wheel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = this.getIntent().getExtras();
		if (bundle == null) {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
			return;
		}
		cd = (CameraData) bundle.getSerializable("CameraData");
		schedule_info = (String) bundle.getSerializable("schedule_info");
		setContentView(schedule_layout());
		show_schedule_info();

		Button cancel_bt = (Button) findViewById(R.id.every_day_cencel);
		cancel_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Button ok_bt = (Button) findViewById(R.id.every_day_ok);
		ok_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				return_time();
			}
		});

		RadioButton start_rb = (RadioButton) findViewById(R.id.schedule_start_time_rb);
		start_rb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select_time_v = start_time_v;
				set_wheels();
			}
		});
		RadioButton end_rb = (RadioButton) findViewById(R.id.schedule_end_time_rb);
		end_rb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				select_time_v = end_time_v;
				set_wheels();
			}
		});
		start_rb.setChecked(true);

		create_wheels();
		set_wheels();
	}

	int schedule_layout() {
		return R.layout.other_settings_schedule_scheduleing_every_day;
	}

	void create_wheels() {
		am_pm_wheel = wheel(R.id.every_day_am_pm, new String[] { getString(R.string.schedule_schedule_am),
				getString(R.string.schedule_schedule_pm) }, false);
		// a 12-hour clock: the first hour of the morning and of the afternoon shows as 12
		String[] hours = numbers(12, 0);
		hours[0] = "12";
		hour_wheel = wheel(R.id.every_day_hour, hours, true);
		min_wheel = wheel(R.id.every_day_min, numbers(60, 0), true);
	}

	/**
	 * Takes the starting times from the "HH:mm-HH:mm" at the end of schedule_info, if there is one.
	 */
	void show_schedule_info() {
		if (schedule_info != null) {
			Matcher m = Pattern.compile("(\\d\\d):(\\d\\d)-(\\d\\d):(\\d\\d)$").matcher(schedule_info);
			if (m.find()) {
				start_time_v[3] = Integer.parseInt(m.group(1));
				start_time_v[4] = Integer.parseInt(m.group(2));
				end_time_v[3] = Integer.parseInt(m.group(3));
				end_time_v[4] = Integer.parseInt(m.group(4));
			}
		}
	}

	/** A wheel of items that calls wheels_changed when the user stops scrolling it. */
	WheelView wheel(int id, String[] items, boolean cyclic) {
		WheelView wheel = (WheelView) findViewById(id);
		wheel.setViewAdapter(adapter(items));
		wheel.setVisibleItems(3);
		wheel.setCyclic(cyclic);
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				wheels_changed();
			}
		});
		return wheel;
	}

	ArrayWheelAdapter<String> adapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		return adapter;
	}

	/** count two-digit numbers from first: "00", "01", ... */
	String[] numbers(int count, int first) {
		String[] items = new String[count];
		for (int i = 0; i < count; i++) {
			items[i] = String.format("%02d", first + i);
		}
		return items;
	}

	/** Puts the selected time on the wheels and shows both times. */
	void set_wheels() {
		am_pm_wheel.setCurrentItem(select_time_v[3] / 12);
		hour_wheel.setCurrentItem(select_time_v[3] % 12);
		min_wheel.setCurrentItem(select_time_v[4]);
		show_times();
	}

	/** Reads the wheels into the selected time and shows both times. */
	void wheels_changed() {
		select_time_v[3] = am_pm_wheel.getCurrentItem() * 12 + hour_wheel.getCurrentItem();
		select_time_v[4] = min_wheel.getCurrentItem();
		show_times();
	}

	void show_times() {
		((TextView) findViewById(R.id.start_time_hour_tx)).setText(String.format("%02d", start_time_v[3]));
		((TextView) findViewById(R.id.start_time_min_tx)).setText(String.format("%02d", start_time_v[4]));
		((TextView) findViewById(R.id.end_time_hour_tx)).setText(String.format("%02d", end_time_v[3]));
		((TextView) findViewById(R.id.end_time_min_tx)).setText(String.format("%02d", end_time_v[4]));
	}

	String time_period() {
		return String.format("%02d:%02d-%02d:%02d", start_time_v[3], start_time_v[4], end_time_v[3], end_time_v[4]);
	}

	void return_time() {
		Intent every_day_intent_return = new Intent();
		every_day_intent_return.putExtra("every_day_time_show", time_period());
		setResult(RESULT_OK, every_day_intent_return);
		finish();
	}
}
