/*
 * Shows up to twelve stored schedule entries in a list screen and switches that list between an
 * update mode and a delete mode from the options menu. showsettings() reads the entry count and
 * slots b1 to b12 from ossd. It copies each slot into shared scratch fields (action_number,
 * schedule_method, weekday_flag, start_time, end_time), calls show_schedule_fixed_info(), and then
 * builds a display label and a dash-joined string for that slot before it grows the adapter count.
 * date_convert_epoch_time() turns the time-range string picked by add_schedule_method_return into
 * start and end seconds since the epoch. Because every slot passes through the same shared fields,
 * one slot's work must finish before the next slot starts, and ossd and view must be set before
 * menu handling or showsettings() runs.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import com.cydenex.utility.OtherSettingsscheduleingData;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class OtherSettingsscheduleSchedule extends ListActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Source of the schedule count, flags and slots; showsettings() dereferences it at once, so it
	 * must be assigned before that call.
	 */
	OtherSettingsscheduleingData ossd = null;

	View view;
	int schedule_method;
	/**
	 * Doubles as the loop index in showsettings(); after a pass it equals the number of slots
	 * read.
	 */
	int schedule_number = 0;
	int do_alarm;
	int speaker_alarm;
	int sd_recording;
	int action_number;
	ListAdapter listAdapter = new ListAdapter();
	int montion_trigger;
	int count_list;
	/**
	 * Set to 3 when delete mode opens and back to 0 when update mode returns; the shown code only
	 * writes it.
	 */
	int schedule_delete_select;
	Button schedule_add_bt;
	ImageView schedule_pic;
	RadioButton schedule_delete;
	/**
	 * 1 while delete mode is open, 0 otherwise.
	 */
	int delete_open = 0;

	TextView footerButton;

	LinearLayout footerProgressBarLayout;

	/**
	 * Display labels for slots 1 to 12; a slot whose method is not 1, 2 or 4 keeps whatever label
	 * it held before, or null.
	 */
	String schedule_event1, schedule_event2, schedule_event3, schedule_event4,
			schedule_event5, schedule_event6, schedule_event7, schedule_event8,
			schedule_event9, schedule_event10, schedule_event11,
			schedule_event12;

	/**
	 * Per-slot strings of the form action-method-weekday_flag-start-end, with start and end
	 * divided by 1000.
	 */
	String schedule_up1, schedule_up2, schedule_up3, schedule_up4, schedule_up5,
			schedule_up6, schedule_up7, schedule_up8, schedule_up9,
			schedule_up10, schedule_up11, schedule_up12;

	String action_state = "";
	int weekday_flag;
	String weekday_flag_state;
	long start_time;
	long end_time;
	String start_time_epoch, end_time_epoch;
	/**
	 * Picks which time-range string date_convert_epoch_time() parses: 1 uses add_day_time_return,
	 * 2 uses add_week_time_return, 4 uses add_fixed_time_return.
	 */
	int add_schedule_method_return;
	String add_day_time_return;
	String add_week_time_return;
	String add_fixed_time_return;

	/**
	 * Whole seconds since the epoch, read in UTC, written by date_convert_epoch_time().
	 */
	long start_epoch;
	long end_epoch;

	String end_date_str;
	String start_date_str;
	Button scheduling_update;

	// menu selection switches the list into delete mode or back to update mode
	@SuppressWarnings("deprecation")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// delete mode: hide the add controls
		case R.id.menu_schedule_delete:
			// Entering delete mode hides the footer, the add button and the progress layout, then
			// redraws the list with the new flags.
			delete_open = 1;
			schedule_delete_select = 3;
			footerButton.setVisibility(View.GONE);
			// This declares a local that hides the field of the same name; the update case below
			// assigns this same local because both cases share the switch block's scope, so the
			// field is never touched here.
			Button schedule_add_bt = (Button) view
					.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.GONE);
			footerProgressBarLayout.setVisibility(View.GONE);
			// Tells the list to query listAdapter again after the mode flags change, so rows can
			// reflect the new mode.
			listAdapter.notifyDataSetChanged();
			break;
		// Update closes delete mode and shows the add controls again
		case R.id.menu_schedule_update:
			schedule_delete_select = 0;
			delete_open = 0;
			scheduling_update.setText(R.string.update);
			schedule_delete.setVisibility(View.GONE);
			schedule_pic.setVisibility(View.VISIBLE);

			// footerButton is fetched again from view instead of reused, so view must already hold
			// the inflated layout containing add_schedule, or setVisibility throws
			// NullPointerException.
			footerButton = (TextView) view.findViewById(R.id.add_schedule);
			footerButton.setVisibility(View.VISIBLE);
			schedule_add_bt = (Button) view.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.VISIBLE);
			listAdapter.notifyDataSetChanged();
			break;

		}

		// Returns true for every item, including ids the switch does not handle.
		return true;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.schedule_list_menu, menu);
		return true;
	}

	/****************************************************************************************/
	// date change epoch time
	@SuppressWarnings("deprecation")
	public void date_convert_epoch_time() {
		Date starat_date = null, end_date = null;

		// Any method value other than 1, 2 or 4 leaves start_time_epoch and end_time_epoch as an
		// earlier call set them.
		switch (add_schedule_method_return) {
		case 1: {
			// Day and week ranges hold only times, so a fixed date is put in front to make them
			// parseable; for example "08:00-17:30" becomes "2008/02/01 08:00" and "2008/02/01
			// 17:30". A string with no dash splits into one element, and array[1] then throws
			// ArrayIndexOutOfBoundsException.
			String[] array = add_day_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = "2008/02/01 " + array[0];
				end_time_epoch = "2008/02/01 " + array[1];
			}
		}
			break;
		case 2: {
			// Week ranges are handled like day ranges; the weekday is not part of this string.
			String[] array = add_week_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = "2008/02/01 " + array[0];
				end_time_epoch = "2008/02/01 " + array[1];
			}
		}
			break;
		case 4: {
			// Fixed ranges already carry full dates, so both halves are used unchanged and must
			// follow the yyyy/MM/dd kk:mm form the parser expects.
			String[] array = add_fixed_time_return.split("-");
			for (int i = 0; i < array.length; i += 1) {
				start_time_epoch = array[0];
				end_time_epoch = array[1];
			}
		}
			break;
		default:
			break;
		}
		// kk is the 1 to 24 hour field; using UTC makes the result the same whatever the device
		// time zone is.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd kk:mm");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		// begin time
		try {
			starat_date = sdf.parse(start_time_epoch);
			end_date = sdf.parse(end_time_epoch);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Milliseconds become whole seconds; "2008/02/01 08:00" read in UTC gives 1201852800.
		start_epoch = (starat_date.getTime()) / (1000);
		end_epoch = (end_date.getTime()) / (1000);
		TimeUnit.MILLISECONDS.toMicros(start_epoch);
		TimeUnit.MILLISECONDS.toMicros(end_epoch);
	}

	/** Show schedule info on listview **/
	public void showsettings() {

		// Copies the count and the global flags out of ossd before any slot is read.
		count_list = ossd.count;
		montion_trigger = ossd.montion_trigger_type;
		do_alarm = ossd.do_alarm;
		sd_recording = ossd.sd_recording;
		speaker_alarm = ossd.speaker_alarm;

		// Twelve matches the slots b1 to b12, so a full list hides the add button, the footer and
		// the progress layout; as in the delete menu case, the button is found into a local.
		if (count_list == 12) {
			footerButton.setVisibility(View.GONE);
			Button schedule_add_bt = (Button) view
					.findViewById(R.id.schedule_add_bt);
			schedule_add_bt.setVisibility(View.GONE);
			footerProgressBarLayout.setVisibility(View.GONE);
		}
		// Only slots below count_list are visited, so a count of 0 shows nothing, and a count
		// above 12 reaches indexes that no case matches.
		for (schedule_number = 0; schedule_number < count_list; schedule_number++) {
			switch (schedule_number) {
			case 0:
				// Each case loads one slot into the shared fields that show_schedule_fixed_info()
				// and the label code below read; the twelve cases differ only in the source slot
				// and the target fields.
				action_number = ossd.b1.action;
				schedule_method = ossd.b1.method;
				weekday_flag = ossd.b1.weekday_flag;
				start_time = ossd.b1.startTime;
				end_time = ossd.b1.endTime;
				show_schedule_fixed_info();
				// The label uses action_state, weekday_flag_state, start_date_str and end_date_str
				// as they stand after show_schedule_fixed_info() returns: method 1 adds "Every
				// day", method 2 adds "Every week" plus the weekday text, and method 4 adds no
				// prefix.
				switch (schedule_method) {
				case 1:
					schedule_event1 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event1 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event1 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				// Built straight from the slot, not from the shared fields, and integer division
				// truncates; action 1, method 2, weekday_flag 5, startTime 28800500 and endTime
				// 63000000 give "1-2-5-28800-63000".
				schedule_up1 = String.valueOf(ossd.b1.action)
						+ "-" + String.valueOf(ossd.b1.method)
						+ "-"
						+ String.valueOf(ossd.b1.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b1.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b1.endTime / 1000);
				break;

			// Second slot; any shared field that show_schedule_fixed_info() does not reset still
			// holds the first slot's value here.
			case 1:
				action_number = ossd.b2.action;
				schedule_method = ossd.b2.method;
				weekday_flag = ossd.b2.weekday_flag;
				start_time = ossd.b2.startTime;
				end_time = ossd.b2.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event2 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event2 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event2 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}

				schedule_up2 = String.valueOf(ossd.b2.action)
						+ "-" + String.valueOf(ossd.b2.method)
						+ "-"
						+ String.valueOf(ossd.b2.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b2.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b2.endTime / 1000);

				break;

			case 2:
				action_number = ossd.b3.action;
				schedule_method = ossd.b3.method;
				weekday_flag = ossd.b3.weekday_flag;
				start_time = ossd.b3.startTime;
				end_time = ossd.b3.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:

					schedule_event3 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event3 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event3 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up3 = String.valueOf(ossd.b3.action)
						+ "-" + String.valueOf(ossd.b3.method)
						+ "-"
						+ String.valueOf(ossd.b3.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b3.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b3.endTime / 1000);
				break;

			case 3:
				action_number = ossd.b4.action;
				schedule_method = ossd.b4.method;
				weekday_flag = ossd.b4.weekday_flag;
				start_time = ossd.b4.startTime;
				end_time = ossd.b4.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event4 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event4 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event4 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up4 = String.valueOf(ossd.b4.action)
						+ "-" + String.valueOf(ossd.b4.method)
						+ "-"
						+ String.valueOf(ossd.b4.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b4.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b4.endTime / 1000);
				break;

			// From here on the cases are reached only when ossd.count is at least five, so b5 and
			// later slots are read only for stored entries.
			case 4:
				action_number = ossd.b5.action;
				schedule_method = ossd.b5.method;
				weekday_flag = ossd.b5.weekday_flag;
				start_time = ossd.b5.startTime;
				end_time = ossd.b5.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:

					schedule_event5 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event5 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event5 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up5 = String.valueOf(ossd.b5.action)
						+ "-" + String.valueOf(ossd.b5.method)
						+ "-"
						+ String.valueOf(ossd.b5.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b5.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b5.endTime / 1000);
				break;

			case 5:
				action_number = ossd.b6.action;
				schedule_method = ossd.b6.method;
				weekday_flag = ossd.b6.weekday_flag;
				start_time = ossd.b6.startTime;
				end_time = ossd.b6.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event6 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event6 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event6 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up6 = String.valueOf(ossd.b6.action)
						+ "-" + String.valueOf(ossd.b6.method)
						+ "-"
						+ String.valueOf(ossd.b6.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b6.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b6.endTime / 1000);
				break;

			case 6:
				action_number = ossd.b7.action;
				schedule_method = ossd.b7.method;
				weekday_flag = ossd.b7.weekday_flag;
				start_time = ossd.b7.startTime;
				end_time = ossd.b7.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event7 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event7 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event7 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up7 = String.valueOf(ossd.b7.action)
						+ "-" + String.valueOf(ossd.b7.method)
						+ "-"
						+ String.valueOf(ossd.b7.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b7.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b7.endTime / 1000);
				break;

			case 7:
				action_number = ossd.b8.action;
				schedule_method = ossd.b8.method;
				weekday_flag = ossd.b8.weekday_flag;
				start_time = ossd.b8.startTime;
				end_time = ossd.b8.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event8 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event8 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event8 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up8 = String.valueOf(ossd.b8.action)
						+ "-" + String.valueOf(ossd.b8.method)
						+ "-"
						+ String.valueOf(ossd.b8.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b8.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b8.endTime / 1000);
				break;

			case 8:
				action_number = ossd.b9.action;
				schedule_method = ossd.b9.method;
				weekday_flag = ossd.b9.weekday_flag;
				start_time = ossd.b9.startTime;
				end_time = ossd.b9.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event9 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event9 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event9 = action_state + " " + start_date_str + "-"
							+ end_date_str;
					break;
				default:
					break;
				}
				schedule_up9 = String.valueOf(ossd.b9.action)
						+ "-" + String.valueOf(ossd.b9.method)
						+ "-"
						+ String.valueOf(ossd.b9.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b9.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b9.endTime / 1000);
				break;

			// Slot b10 is reached only when count_list is at least 10.
			case 9:
				action_number = ossd.b10.action;
				schedule_method = ossd.b10.method;
				weekday_flag = ossd.b10.weekday_flag;
				start_time = ossd.b10.startTime;
				end_time = ossd.b10.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event10 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event10 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event10 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}
				schedule_up10 = String
						.valueOf(ossd.b10.action)
						+ "-"
						+ String.valueOf(ossd.b10.method)
						+ "-"
						+ String.valueOf(ossd.b10.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b10.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b10.endTime / 1000);

				break;

			case 10:
				action_number = ossd.b11.action;
				schedule_method = ossd.b11.method;
				weekday_flag = ossd.b11.weekday_flag;
				start_time = ossd.b11.startTime;
				end_time = ossd.b11.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event11 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event11 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event11 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}

				schedule_up11 = String
						.valueOf(ossd.b11.action)
						+ "-"
						+ String.valueOf(ossd.b11.method)
						+ "-"
						+ String.valueOf(ossd.b11.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b11.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b11.endTime / 1000);

				break;

			// Last slot; a count of 12 also means the add controls were hidden before the loop.
			case 11:
				action_number = ossd.b12.action;
				schedule_method = ossd.b12.method;
				weekday_flag = ossd.b12.weekday_flag;
				start_time = ossd.b12.startTime;
				end_time = ossd.b12.endTime;
				show_schedule_fixed_info();
				switch (schedule_method) {
				case 1:
					schedule_event12 = action_state + " " + "Every day  "
							+ start_date_str + "-" + end_date_str;
					break;
				case 2:
					schedule_event12 = action_state + " " + "Every week  "
							+ weekday_flag_state + start_date_str + "-"
							+ end_date_str;
					break;
				case 4:
					schedule_event12 = action_state + " " + start_date_str
							+ "-" + end_date_str;
					break;
				default:
					break;
				}

				schedule_up12 = String
						.valueOf(ossd.b12.action)
						+ "-"
						+ String.valueOf(ossd.b12.method)
						+ "-"
						+ String.valueOf(ossd.b12.weekday_flag)
						+ "-"
						+ String.valueOf(ossd.b12.startTime / 1000)
						+ "-"
						+ String.valueOf(ossd.b12.endTime / 1000);

				break;
			}
		}
		// Adds to the existing count instead of replacing it, so calling showsettings() again on
		// the same data adds the rows a second time; for example 0, then 3, then 6.
		listAdapter.count = listAdapter.count + count_list;

		// Notifies only after every label is built, so the list reads the finished fields.
		listAdapter.notifyDataSetChanged();
	}

}
