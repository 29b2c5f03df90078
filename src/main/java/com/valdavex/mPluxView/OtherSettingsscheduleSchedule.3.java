/*
 * Keeps up to twelve schedule entries for a list screen and folds the results of an edit screen
 * and an add screen back into them. Each entry lives in three parallel numbered fields:
 * schedule_returnN holds the display text, schedule_eventN holds a copy written only on edit, and
 * schedule_upN holds a dash-joined record of action, method, weekday flag and two epoch values.
 * onActivityResult reads the returned extras and runs the action, epoch and weekday helpers. It
 * then builds the text from action_state, weekday_flag_state, start_epoch and end_epoch, and
 * writes the one slot chosen by position_value for edits or by lastItem for adds. The add path
 * also raises the list adapter's row count by one after a short delay until it reaches twelve, and
 * at that cap it hides the footer and the add button.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Acts as its own scroll listener. The add branch of onActivityResult reads lastItem and
 * scrollState as they stand when the result arrives, so whatever last wrote them decides which
 * slot an added schedule fills and whether a row is revealed.
 */
public class OtherSettingsscheduleSchedule extends ListActivity implements
AbsListView.OnScrollListener {
	/**
	 * Range bounds written as the last two fields of every schedule_upN record. They are read
	 * right after date_convert_epoch_time runs, so the record carries whatever values stand at
	 * that moment.
	 */
	long start_epoch, end_epoch;
	/**
	 * Set from the returned action number before show_action_number_info is called.
	 */
	int action_number;
	/**
	 * Root view searched for the add button once the list reaches its cap, so it must be assigned
	 * before that branch can run.
	 */
	View view;
	/**
	 * Hidden while a row is being added and shown again when the delayed step finishes; once the
	 * cap is reached it stays hidden.
	 */
	TextView footerButton;
	/**
	 * The cap branch looks the button up into a local of the same name, so this field is not
	 * assigned there.
	 */
	Button schedule_add_bt;
	/**
	 * Shown in place of footerButton during the 700 ms wait before a new row appears.
	 */
	LinearLayout footerProgressBarLayout;
	/**
	 * count is the row cap and matches the twelve numbered slots. lastItem selects the slot for an
	 * added schedule and must lie in 0..11 for any slot to change. scrollState is compared with 0,
	 * the idle state of AbsListView.
	 */
	int lastItem, scrollState, count = 12;
	/**
	 * Of these, only add_time_return_show starts as the empty string; the others start as null.
	 * add_time_return_show keeps its old value when none of the three returned time strings is
	 * present.
	 */
	String weekday_flag_state, add_day_time_return,add_fixed_time_return, add_week_time_return,add_time_return_show = "";
	/**
	 * Returned integers default to 0 when an extra is absent, so a missing position_value selects
	 * slot 1 (position 0).
	 */
	int weekday_flag, position_value, add_action_number_value_return,add_weekday_flag_return, add_schedule_method_return;
	/**
	 * Action label placed at the start of every display string.
	 */
	String action_state = "";
	/**
	 * Its count field is the number of rows shown; the add path raises it one step at a time up to
	 * count.
	 */
	ListAdapter listAdapter = new ListAdapter();
	
	
	/**
	 * Display text copied from schedule_returnN, written only on the edit path; the add path
	 * leaves these untouched.
	 */
	String schedule_event1, schedule_event2, schedule_event3, schedule_event4, schedule_event5, schedule_event6,schedule_event7,
	schedule_event8,schedule_event9,schedule_event10,schedule_event11,schedule_event12;
	
	/**
	 * Display text for slot N, which is list position N-1. If the returned method is not 1, 2 or
	 * 4, the slot keeps its previous text.
	 */
	String schedule_return1, schedule_return2, schedule_return3, schedule_return4, schedule_return5, schedule_return6, schedule_return7,
	schedule_return8,schedule_return9,schedule_return10,schedule_return11,schedule_return12;
	
	/**
	 * One record per slot in the form action-method-weekdayFlag-start-end. For example, action 3,
	 * method 2, flag 5, start 1000 and end 2000 give "3-2-5-1000-2000". Unlike the display text,
	 * the record is rewritten for any method value.
	 */
	String schedule_up1, schedule_up2, schedule_up3, schedule_up4, schedule_up5, schedule_up6, schedule_up7,
	schedule_up8,schedule_up9,schedule_up10,schedule_up11,schedule_up12;

	/**
	 * Stores the schedule returned by the edit screen (at position_value) or the
	 * add screen (at lastItem) and refreshes the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The request code tells which screen returned: R.string.other_schedule for an edited row
		// and R.string.schedule_schedule_add_schedule for a new one. Any other code changes
		// nothing.
		switch (requestCode) {
		case (R.string.other_schedule):
			// A result other than RESULT_OK leaves every field and the list as they were.
			if (resultCode == RESULT_OK) {
				// Each of the three time extras is null when the returning screen did not set it.
				// The checks further down choose among them.
				add_day_time_return = data.getStringExtra("every_day_time_return");
				add_fixed_time_return = data.getStringExtra("fixed_time_return");
				add_week_time_return = data.getStringExtra("every_week_time_return");
				// Integer extras fall back to 0 when missing.
				add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
				add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
				add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
				action_number = add_action_number_value_return;
				// Position of the row that was opened for editing, or 0 if the extra is missing.
				position_value = data.getIntExtra("position_value", 0);
				// These helper calls must come before the strings below are built, because the
				// strings read action_state, start_epoch, end_epoch and weekday_flag_state.
				// action_number is assigned first, so it already holds the returned value when the
				// helper runs.
				show_action_number_info();
				date_convert_epoch_time();
				// Assigned just before show_weekday_flag_info, in the same way action_number is
				// assigned before show_action_number_info.
				weekday_flag = add_weekday_flag_return;
				show_weekday_flag_info();
				// Later checks override earlier ones. If several strings are present, the weekly
				// time wins over the fixed time, which wins over the daily time. If all three are
				// null, the text from the previous result is reused.
				if (add_day_time_return != null) {
					add_time_return_show = add_day_time_return;
				}
				if (add_fixed_time_return != null) {
					add_time_return_show = add_fixed_time_return;
				}
				if (add_week_time_return != null) {
					add_time_return_show = add_week_time_return;
				}

				// Maps list positions 0..11 to slot fields 1..12. A position outside that range
				// updates no slot, but the list is still refreshed.
				switch (position_value) {
				case 0:
					// Method 1 is shown as Every day, 2 as Every week plus the weekday text, and 4
					// as the bare time. For example, with action_state "A" and time "T", method 1
					// gives "A Every day  T", with two spaces before the time.
					switch (add_schedule_method_return) {
					case 1:
						schedule_return1 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						// The weekday text and the time are joined directly, with no space added
						// between them.
						schedule_return1 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return1 = action_state + " "
								+ add_time_return_show;
						break;
					}
					// Only the edit path mirrors the new text into schedule_eventN.
					schedule_event1 = schedule_return1;
					// Built from the raw returned numbers rather than from action_number and
					// weekday_flag; both pairs hold the same values at this point.
					schedule_up1 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Slots 2 to 12 repeat the slot 1 steps, each with its own numbered fields.
				case 1:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return2 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return2 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return2 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event2 = schedule_return2;
					schedule_up2 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 2:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return3 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return3 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return3 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event3 = schedule_return3;
					schedule_up3 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 3:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return4 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return4 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return4 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event4 = schedule_return4;
					schedule_up4 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 4 updates the fifth set of fields.
				case 4:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return5 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return5 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return5 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event5 = schedule_return5;
					schedule_up5 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 5:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return6 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return6 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return6 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event6 = schedule_return6;
					schedule_up6 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 6 updates the seventh set of fields.
				case 6:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return7 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return7 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return7 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event7 = schedule_return7;
					schedule_up7 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 7:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return8 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return8 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return8 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event8 = schedule_return8;
					schedule_up8 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 8 updates the ninth set of fields.
				case 8:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return9 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return9 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return9 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event9 = schedule_return9;
					schedule_up9 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 9:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return10 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return10 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return10 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event10 = schedule_return10;
					schedule_up10 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 10 updates the eleventh set of fields.
				case 10:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return11 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return11 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return11 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event11 = schedule_return11;
					schedule_up11 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 11 is the last slot; higher positions fall through without writing
				// anything.
				case 11:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return12 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return12 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return12 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_event12 = schedule_return12;
					schedule_up12 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				}

				// Refreshes the list right after an edit. The add path below refreshes only
				// through the delayed step.
				listAdapter.notifyDataSetChanged();
			}
			break;
		// Same extraction as the edit path, except that no position is read; the target slot is
		// lastItem instead.
		case (R.string.schedule_schedule_add_schedule):
			if (resultCode == RESULT_OK) {
				add_day_time_return = data.getStringExtra("every_day_time_return");
				add_fixed_time_return = data.getStringExtra("fixed_time_return");
				add_week_time_return = data.getStringExtra("every_week_time_return");
				add_action_number_value_return = data.getIntExtra("action_number_value_return", 0);
				add_weekday_flag_return = data.getIntExtra("every_week_flag_return", 0);
				add_schedule_method_return = data.getIntExtra("schedule_method_value", 0);
				action_number = add_action_number_value_return;
				show_action_number_info();
				// The helpers run in the same order as on the edit path, so the text and record
				// below see their results.
				date_convert_epoch_time();
				weekday_flag = add_weekday_flag_return;
				show_weekday_flag_info();
				// Same precedence as on the edit path: weekly time over fixed time over daily
				// time, with the old text kept when all three are null.
				if (add_day_time_return != null) {
					add_time_return_show = add_day_time_return;
				}
				if (add_fixed_time_return != null) {
					add_time_return_show = add_fixed_time_return;
				}
				if (add_week_time_return != null) {
					add_time_return_show = add_week_time_return;
				}

				// lastItem picks the slot. Only the display text and the record are written here;
				// schedule_eventN is left as it was.
				switch (lastItem) {
				case 0:
					// Method cases match the edit path: 1 daily, 2 weekly with weekday text, 4
					// bare time, and anything else keeps the old text.
					switch (add_schedule_method_return) {
					case 1:
						schedule_return1 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return1 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return1 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up1 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 1:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return2 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return2 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return2 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up2 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 2:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return3 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return3 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return3 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up3 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 3:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return4 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return4 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return4 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up4 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 4:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return5 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return5 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return5 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up5 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 5:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return6 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return6 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return6 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up6 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 6:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return7 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return7 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return7 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up7 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 7 fills the eighth set of fields with the same pattern.
				case 7:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return8 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return8 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return8 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up8 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 8:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return9 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return9 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return9 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up9 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 9:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return10 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return10 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return10 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up10 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				case 10:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return11 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return11 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return11 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up11 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				// Position 11 fills the last slot. A lastItem of 12 or more writes nothing but
				// still reaches the row check below.
				case 11:
					switch (add_schedule_method_return) {
					case 1:
						schedule_return12 = action_state + " " + "Every day  "
								+ add_time_return_show;
						break;
					case 2:
						schedule_return12 = action_state + " " + "Every week  "
								+ weekday_flag_state + add_time_return_show;
						break;
					case 4:
						schedule_return12 = action_state + " "
								+ add_time_return_show;
						break;
					}
					schedule_up12 = String
							.valueOf(add_action_number_value_return)
							+ "-"
							+ String.valueOf(add_schedule_method_return)
							+ "-"
							+ String.valueOf(add_weekday_flag_return)
							+ "-" + start_epoch + "-" + end_epoch;
					break;
				}

				// A row is revealed only when the added slot equals the adapter's current row
				// count and the list is idle. For example, with 3 rows shown and lastItem 3, the
				// schedule lands in slot 4 and a fourth row appears. If either condition fails,
				// the slot is filled but the list is not refreshed here.
				if (lastItem == listAdapter.count && scrollState == 0) {
					// The footer button is swapped for the progress layout while the row is
					// pending.
					footerButton.setVisibility(View.GONE);
					footerProgressBarLayout.setVisibility(View.VISIBLE);
					// Below the cap of 12, a row is added after 700 ms. At or above the cap, the
					// footer and the add button are hidden instead.
					if (listAdapter.count < count) {
						/**
						 * Timeout set count add one and notifyDataSetChanged for
						 * getView method.
						 */
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// The Handler was created on the thread delivering
								// onActivityResult, so this runs there and may touch views. The
								// increment must come before notifyDataSetChanged so the list asks
								// for the extra row.
								listAdapter.count += 1;
								listAdapter.notifyDataSetChanged();
								// Restores the footer button and hides the progress layout,
								// undoing the swap made before the delay.
								footerButton.setVisibility(View.VISIBLE);
								footerProgressBarLayout
								.setVisibility(View.GONE);
								// Its return value is not used.
								getListAdapter();
							}
						}, 700);
					} else if (listAdapter.count >= count) {
						// At the cap nothing more can be added, so the footer button, the progress
						// layout and the add button found in view are all hidden.
						footerButton.setVisibility(View.GONE);
						// Looked up from view each time into a local that shadows the field of the
						// same name.
						Button schedule_add_bt = (Button) view
								.findViewById(R.id.schedule_add_bt);
						schedule_add_bt.setVisibility(View.GONE);
						footerProgressBarLayout.setVisibility(View.GONE);

					}

				}

			}
			// The add path ends here whether or not a row was revealed.
			break;

		}
	}


}
