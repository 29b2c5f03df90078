/*
 * Picks the start and end of a fixed-time schedule: date (year, month, day wheels) and time (as on
 * the every-day screen). Returns "yyyy/MM/dd HH:mm-yyyy/MM/dd HH:mm" under fixed_time_show. The
 * starting choice is the range at the end of schedule_info, or else today from 00:00 to 23:59. The
 * years end at 2037, because the camera keeps the times as 32-bit seconds.
 */
package com.valdavex.mPluxView;

import android.content.Intent;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kankan.wheel.widget.WheelView;

public class OtherSettingsScheduleingsFixedTime extends OtherSettingsScheduleingsEveryDay {
	/**
	 * The year wheel holds FIRST_YEAR to LAST_YEAR, 30 items, and a year's item index is year -
	 * FIRST_YEAR.
	 */
	static final int FIRST_YEAR = 2008, LAST_YEAR = 2037;
	WheelView year_wheel, mon_wheel, date_wheel;

	@Override
	int schedule_layout() {
		return R.layout.other_settings_schedule_scheduleing_fixed_time;
	}

	@Override
	void show_schedule_info() {
		Calendar today = Calendar.getInstance();
		// Today's year is clamped to the wheel's range, so 2040 would become 2037. Both dates
		// default to today, while the times keep the 00:00 and 23:59 from the inherited fields.
		start_time_v[0] = end_time_v[0] = Math.max(FIRST_YEAR, Math.min(LAST_YEAR, today.get(Calendar.YEAR)));
		start_time_v[1] = end_time_v[1] = today.get(Calendar.MONTH) + 1;
		start_time_v[2] = end_time_v[2] = today.get(Calendar.DAY_OF_MONTH);
		if (schedule_info != null) {
			Matcher m = Pattern.compile("(\\d{4})/(\\d\\d)/(\\d\\d) (\\d\\d):(\\d\\d)-(\\d{4})/(\\d\\d)/(\\d\\d) (\\d\\d):(\\d\\d)$")
					.matcher(schedule_info);
			// Only a full range at the very end of schedule_info replaces all five values of both
			// times; otherwise today's date stays.
			if (m.find()) {
				for (int i = 0; i < 5; i++) {
					start_time_v[i] = Integer.parseInt(m.group(1 + i));
					end_time_v[i] = Integer.parseInt(m.group(6 + i));
				}
			}
		}
	}

	@Override
	void create_wheels() {
		super.create_wheels();
		// For example, numbers(30, 2008) gives "2008" to "2037".
		year_wheel = wheel(R.id.scheduling_year, numbers(LAST_YEAR - FIRST_YEAR + 1, FIRST_YEAR), false);
		int month_names[] = { R.string.schedule_schedule_jan, R.string.schedule_schedule_feb, R.string.schedule_schedule_mar,
				R.string.schedule_schedule_apr, R.string.schedule_schedule_may, R.string.schedule_schedule_jun,
				R.string.schedule_schedule_jul, R.string.schedule_schedule_aug, R.string.schedule_schedule_sep,
				R.string.schedule_schedule_oct, R.string.schedule_schedule_nov, R.string.schedule_schedule_dec };
		String months[] = new String[12];
		for (int i = 0; i < 12; i++) {
			months[i] = getString(month_names[i]);
		}
		mon_wheel = wheel(R.id.scheduling_mon, months, true);
		// 31 days at first; set_wheels replaces this list with the days of the selected month.
		date_wheel = wheel(R.id.scheduling_date, numbers(31, 1), true);
	}

	@Override
	void set_wheels() {
		year_wheel.setCurrentItem(select_time_v[0] - FIRST_YEAR);
		mon_wheel.setCurrentItem(select_time_v[1] - 1);
		// the day wheel holds the days of the chosen month
		date_wheel.setViewAdapter(adapter(numbers(days_of_month(), 1)));
		date_wheel.setCurrentItem(select_time_v[2] - 1);
		// The superclass sets the am/pm, hour and minute wheels and calls show_times, which this
		// class overrides to show the dates too.
		super.set_wheels();
	}

	@Override
	void wheels_changed() {
		select_time_v[0] = FIRST_YEAR + year_wheel.getCurrentItem();
		select_time_v[1] = mon_wheel.getCurrentItem() + 1;
		// The day is clamped to the new month. For example, day 31 with the month turned to April
		// becomes 30, and in February 2009 it becomes 28.
		select_time_v[2] = Math.min(date_wheel.getCurrentItem() + 1, days_of_month());
		super.wheels_changed();
		// set_wheels runs after the values are read so the day wheel is rebuilt for a changed year
		// or month.
		set_wheels();
	}

	int days_of_month() {
		// Calendar months count from 0, so 1 is subtracted. For example, year 2012 and month 2
		// give February 2012 and return 29.
		return new GregorianCalendar(select_time_v[0], select_time_v[1] - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	@Override
	void show_times() {
		super.show_times();
		((TextView) findViewById(R.id.start_time_year_tx)).setText(String.valueOf(start_time_v[0]));
		((TextView) findViewById(R.id.start_time_mon_tx)).setText(String.format("%02d", start_time_v[1]));
		((TextView) findViewById(R.id.start_time_date_tx)).setText(String.format("%02d", start_time_v[2]));
		((TextView) findViewById(R.id.end_time_year_tx)).setText(String.valueOf(end_time_v[0]));
		((TextView) findViewById(R.id.end_time_mon_tx)).setText(String.format("%02d", end_time_v[1]));
		((TextView) findViewById(R.id.end_time_date_tx)).setText(String.format("%02d", end_time_v[2]));
	}

	@Override
	String time_period() {
		return String.format("%04d/%02d/%02d %02d:%02d-%04d/%02d/%02d %02d:%02d", start_time_v[0], start_time_v[1],
				start_time_v[2], start_time_v[3], start_time_v[4], end_time_v[0], end_time_v[1], end_time_v[2],
				end_time_v[3], end_time_v[4]);
	}

	@Override
	void return_time() {
		// Like the superclass, but the result is the dated range under fixed_time_show.
		Intent fixed_time_intent_return = new Intent();
		fixed_time_intent_return.putExtra("fixed_time_show", time_period());
		setResult(RESULT_OK, fixed_time_intent_return);
		finish();
	}
}
