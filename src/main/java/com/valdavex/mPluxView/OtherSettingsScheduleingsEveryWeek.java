/*
 * Picks the weekdays and the start and end time of an every-week schedule. The times are picked as
 * on the every-day screen and returned as "HH:mm-HH:mm" under every_week_time_show; the weekdays
 * are returned under weekday_flag_return_v as bits 0 (Sunday) to 6 (Saturday), the order the
 * schedule list shows them in. The launching extra weekday_flag_state_value gives the starting
 * days. At least one day must be chosen.
 */
package com.valdavex.mPluxView;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.cydenex.utility.MsgDialog;

public class OtherSettingsScheduleingsEveryWeek extends OtherSettingsScheduleingsEveryDay {
	/**
	 * One box per weekday, Sunday first; box i stands for bit i of the weekday flags.
	 */
	CheckBox weekday_cb[] = new CheckBox[7];
	int weekday_flag_v;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (bundle == null) {
			return;
		}
		weekday_flag_v = bundle.getInt("weekday_flag_state_value");
		int ids[] = { R.id.scheduling_1, R.id.scheduling_2, R.id.scheduling_3, R.id.scheduling_4, R.id.scheduling_5,
				R.id.scheduling_6, R.id.scheduling_7 };
		for (int i = 0; i < 7; i++) {
			weekday_cb[i] = (CheckBox) findViewById(ids[i]);
			weekday_cb[i].setChecked((weekday_flag_v & (1 << i)) > 0);
		}
	}

	@Override
	int schedule_layout() {
		return R.layout.other_settings_schedule_scheduleing_every_week;
	}

	@Override
	void return_time() {
		weekday_flag_v = 0;
		for (int i = 0; i < 7; i++) {
			if (weekday_cb[i].isChecked()) {
				weekday_flag_v |= 1 << i;
			}
		}
		if (weekday_flag_v == 0) {
			MsgDialog md = new MsgDialog(this, R.string.error, R.string.schedule_schedule_select_day_error_info, false,
					R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
						}
					});
			md.Show();
			return;
		}
		Intent every_week_intent_return = new Intent();
		every_week_intent_return.putExtra("every_week_time_show", time_period());
		every_week_intent_return.putExtra("weekday_flag_return_v", weekday_flag_v);
		setResult(RESULT_OK, every_week_intent_return);
		finish();
	}
}
