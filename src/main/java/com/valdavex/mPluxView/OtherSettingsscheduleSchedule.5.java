/*
 * Turns a recording schedule held in the fields (method code, start and end times in milliseconds,
 * weekday bits, action bits) into display strings for a list screen. show_schedule_fixed_info is
 * the entry point: it fills start_date_str and end_date_str according to schedule_method, builds
 * the weekday string for method 2, and always rebuilds action_state last. smd must be set before
 * that call, because the action step reads its support flags. The activity also tracks its list's
 * scroll position.
 */
package com.valdavex.mPluxView;

import android.app.ListActivity;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import com.cydenex.utility.SupportModelData;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class OtherSettingsscheduleSchedule extends ListActivity implements
		AbsListView.OnScrollListener {
	int schedule_method;
	// 錄影排程
	long start_time;
	long end_time;
	// 每日排程
	int weekday_flag;
	// 錄影標籤
	int action_number;
	SupportModelData smd;

	String end_date_str;
	String start_date_str;
	String action_state = "";
	String weekday_flag_state;

	int visibleItemCount;
	int lastItem;
	int scrollState;

	ListView list;

	/**
	 * Threshold compared against listAdapter.count in onScroll; the adapter's own count starts at
	 * 0.
	 */
	int count = 12;
	ListAdapter listAdapter = new ListAdapter();

	public void show_action_number_info() {
		String s0 = "";
		String s1 = "";
		String s2 = "";
		String s3 = "";
		String s4 = "";

		// Letters are appended in the order E, S, D, P, and each appears once however many of its
		// bits are set. Example: action_number 72 (64 plus 8) with support_SD 1 gives "ES".
		if (smd.support_SD == 1) {
			if ((action_number & 56) > 0) {
				s1 = "S";
			}
		}
		if ((action_number & 192) > 0) {
			s2 = "E";
		}

		if ((action_number & 15728640) > 0) {
			s4 = "P";
		}

		if (smd.support_DO == 1)
			if ((action_number & 1792) > 0) {
				s3 = "D";
			}

		action_state = new StringBuilder(String.valueOf(s0)).append(s2)
				.append(s1).append(s3).append(s4).toString();
	}

	public void show_weekday_flag_info() {
		// Bit 0 gives the first character and bit 6 the last, and a space is appended at the end.
		// Example: weekday_flag 5 gives "oxoxxxx ".
		String s0 = ((weekday_flag & 1) > 0) ? "o" : "x";
		String s1 = ((weekday_flag & 2) > 0) ? "o" : "x";
		String s2 = ((weekday_flag & 4) > 0) ? "o" : "x";
		String s3 = ((weekday_flag & 8) > 0) ? "o" : "x";
		String s4 = ((weekday_flag & 16) > 0) ? "o" : "x";
		String s5 = ((weekday_flag & 32) > 0) ? "o" : "x";
		String s6 = ((weekday_flag & 64) > 0) ? "o" : "x";

		weekday_flag_state = new StringBuilder(String.valueOf(s0))
				.append(s1).append(s2).append(s3).append(s4).append(s5)
				.append(s6).append(" ").toString();
	}

	public void show_schedule_fixed_info() {
		long s1_start_time = start_time;
		long s1_end_time = end_time;
		DateFormat df;
		// The GMT zone stops the device's offset from shifting the stored times, so 3600000
		// formats as "01:00". Any other method code leaves both date strings as they were.
		switch (schedule_method) {
		case 1: // unconditional
			df = new SimpleDateFormat("HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(s1_end_time));
			start_date_str = df.format(new Date(s1_start_time));
			break;
		case 2:// weekday
			df = new SimpleDateFormat("HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(s1_end_time));
			start_date_str = df.format(new Date(s1_start_time));
			show_weekday_flag_info();
			break;
		case 4:// period
			df = new SimpleDateFormat("yyyy/MM/dd HH:mm");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			end_date_str = df.format(new Date(s1_end_time));
			start_date_str = df.format(new Date(s1_start_time));
			break;
		}
		show_action_number_info();

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.visibleItemCount = visibleItemCount;
		// Index of the last visible row; for example, first row 3 with 5 rows visible gives 7.
		lastItem = firstVisibleItem + visibleItemCount - 1;
		System.out.println(listAdapter.count);
		if (listAdapter.count >= count)
			list.removeFooterView(view);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}

	public byte[] htonl(long s1_start_time) {
		byte[] res = new byte[4];
		long t2_data;
		// least significant byte first
		for (int i = 0; i < 4; i++) {
			// Only the low 32 bits survive. Example: 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
			t2_data = s1_start_time >> (i << 3) & 0x000000FF;
			res[i] = new Long(t2_data).byteValue();
		}
		Log.i("mCamView-OtherSettingsscheduleSchedule",
				String.format("res 0x%x-0x%x-0x%x-0x%x", res[0], res[1],
						res[2], res[3]));
		return res;
	}

	public static int unsignedToBytes(byte b) {
		// Masking undoes sign extension, so byte 0xF0 (-16) returns 240.
		return b & 0xFF;
	}

	class ListAdapter extends BaseAdapter {
		int count = 0;

		@Override
		public int getCount() {

			return count;
		}

		@Override
		public Object getItem(int position) {

			return position;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}
	}
}
