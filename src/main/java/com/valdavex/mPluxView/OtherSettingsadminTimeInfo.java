package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsAdminDateTimeData;
import com.cydenex.utility.Utility;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

import org.apache.http.util.EncodingUtils;

/**
 * Shows the camera's time zone, daylight saving time, current time and system up time
 * (GSS_MSG_GET_DATE_TIME_INFO_REQ 128, reply 129). A tap on the time zone row opens the settings
 * (cities_layout): time zone wheel, date and time, daylight saving time with its start (picked in a
 * dialog with the star_time_layout wheels) and its end (picked in EndTime2Activity). Update sends
 * them with GSS_MSG_SET_DATE_TIME_INFO_REQ (130, reply 131); a new time zone restarts the camera,
 * so it is confirmed first.
 */
public class OtherSettingsadminTimeInfo extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-admin-time";
	Bundle bundle;
	CameraData cd;
	/**
	 * Set only when a fetch succeeds, edited in place by the settings view, and read by
	 * SetDateTimeInfoTask.
	 */
	OtherSettingsAdminDateTimeData osadtd;
	String[] Admin_data = new String[2];	// [0] = admin_account  [1] = admin_pw
	/**
	 * The time zone as last fetched. Update compares against it to decide whether a restart must
	 * be confirmed.
	 */
	String old_time_zone;
	/**
	 * These views belong to cities_layout and are valid only after showTimeSettings.
	 */
	WheelView country;
	EditText date_time;
	CheckBox daylight_cb;
	TextView start_time, end_time;

	/**
	 * The wheel index is the index into this array, 31 entries. The camera's time zone must match
	 * an entry exactly to be preselected.
	 */
	static final String[] time_zones = { "GMT-12:00", "GMT-11:00", "GMT-10:00", "GMT-09:00", "GMT-08:00", "GMT-07:00",
			"GMT-06:00", "GMT-05:00", "GMT-04:00", "GMT-03:30", "GMT-03:00", "GMT-02:00", "GMT-01:00", "GMT+00:00",
			"GMT+01:00", "GMT+02:00", "GMT+03:00", "GMT+03:30", "GMT+04:00", "GMT+04:30", "GMT+05:00", "GMT+05:30",
			"GMT+06:00", "GMT+07:00", "GMT+08:00", "GMT+09:00", "GMT+09:30", "GMT+10:00", "GMT+11:00", "GMT+12:00",
			"GMT+13:00" };
	// The same wheel items as EndTime2Activity: month index, week of the month (1-based), weekday index.
	static final String[] mon = { "Jan.", "Feb.", "Mar.", "Apr.", "May.", "Jun.", "Jul.", "Aug.", "Sep.", "Oct.", "Nov.", "Dec." };
	/**
	 * Week of the month 1 to 4 is stored 1-based, so index = week - 1. Weekday index 0 is Sunday.
	 */
	static final String[] mweek = { "1st", "2nd", "3rd", "4th" };
	static final String[] wday = { "Sun.", "Mon.", "Tue.", "Wed.", "Thu.", "Fri.", "Sat." };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = getIntent().getExtras();
		if (null != bundle) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			Admin_data[0] = (String) bundle.getSerializable("admin_account");
			Admin_data[1] = (String) bundle.getSerializable("admin_pw");
			if (null != cd) {
				// The layout is set when the reply arrives, in showSettings.
				new GetDateTimeInfoTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			finish();
		}
	}

	/** The read-only view: time zone row, current time and system up time. */
	public void showSettings() {
		setContentView(R.layout.other_settings_admin_time_info);
		// Saved before any edit, so a changed zone can be detected on update.
		old_time_zone = osadtd.time_zone;
		((TextView) findViewById(R.id.other_admin_time_info)).setText(osadtd.time_zone + "\n"
				+ getString(R.string.admin_date_daylight) + ": "
				+ getString(1 == osadtd.dst ? R.string.admin_date_enable : R.string.admin_date_disable));
		((TextView) findViewById(R.id.admin_current_time_info)).setText(osadtd.current_time);
		// Seconds split into days, hours, minutes and seconds. For example, 90061 gives 1, 1, 1,
		// 1.
		int up = osadtd.system_up_time;
		((TextView) findViewById(R.id.admin_system_up_time_days)).setText(Integer.toString(up / 86400));
		((TextView) findViewById(R.id.admin_system_up_time_hours)).setText(Integer.toString(up / 3600 % 24));
		((TextView) findViewById(R.id.admin_system_up_time_mins)).setText(Integer.toString(up / 60 % 60));
		((TextView) findViewById(R.id.admin_system_up_time_secs)).setText(Integer.toString(up % 60));

		findViewById(R.id.timezone).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTimeSettings();
			}
		});
		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** The settings view: time zone wheel, date and time, daylight saving time and its range. */
	public void showTimeSettings() {
		// Replaces the whole content view, so the fields below point at the new views.
		setContentView(R.layout.cities_layout);
		country = (WheelView) findViewById(R.id.country);
		ArrayWheelAdapter<String> tz_adapter = new ArrayWheelAdapter<String>(this, time_zones);
		tz_adapter.setItemResource(R.layout.country_layout);
		tz_adapter.setItemTextResource(R.id.country_name);
		country.setVisibleItems(3);
		country.setViewAdapter(tz_adapter);
		// If no entry matches, the wheel keeps its initial position.
		for (int i = 0; i < time_zones.length; i++)
			if (time_zones[i].equals(osadtd.time_zone))
				country.setCurrentItem(i);

		date_time = (EditText) findViewById(R.id.datatest);
		// The text in this box is what Update sends as the current time.
		date_time.setText(osadtd.current_time);
		daylight_cb = (CheckBox) findViewById(R.id.daylight_cb);
		daylight_cb.setChecked(1 == osadtd.dst);
		start_time = (TextView) findViewById(R.id.start_time);
		end_time = (TextView) findViewById(R.id.end_time);
		showDstRange();

		findViewById(R.id.starlayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showStartTimeDialog();
			}
		});
		findViewById(R.id.endlayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent end_intent = new Intent();
				end_intent.setClass(OtherSettingsadminTimeInfo.this, EndTime2Activity.class);
				Bundle end_bundle = new Bundle();
				end_bundle.putSerializable("CameraData", cd);
				end_bundle.putSerializable("osadtd", osadtd);
				end_intent.putExtras(end_bundle);
				// The request code is this string resource id; onActivityResult matches the same
				// id.
				startActivityForResult(end_intent, R.string.admin_date_endtime);
			}
		});

		Button update_bt = (Button) findViewById(R.id.admin_cities_update);
		update_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The DST range is already in osadtd; only these three values are copied before
				// sending.
				osadtd.time_zone = time_zones[country.getCurrentItem()];
				osadtd.current_time = date_time.getText().toString();
				osadtd.dst = daylight_cb.isChecked() ? 1 : 0;
				// The same zone sends at once.
				if (osadtd.time_zone.equals(old_time_zone)) {
					new SetDateTimeInfoTask().execute(cd.camId);
				} else {
					// A new time zone restarts the camera, so the user confirms it first.
					new AlertDialog.Builder(OtherSettingsadminTimeInfo.this)
						.setTitle(R.string.admin_date_timezone)
						.setMessage(R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								new SetDateTimeInfoTask().execute(cd.camId);
							}
						})
						.setNegativeButton(R.string.cancel, null)
						.show();
				}
			}
		});
	}

	/** Shows the start and end of daylight saving time as "2nd Sun. in Mar.". */
	void showDstRange() {
		// For example, "2-2-0-10-1-0" shows "2nd Sun. in Mar." as the start and "1st Sun. in Nov."
		// as the end. Months and weekdays are 0-based indexes, and weeks are 1-based.
		String[] range = osadtd.dst_rung.split("-");
		start_time.setText(describe(range, 0));
		end_time.setText(describe(range, 3));
	}

	String describe(String[] range, int i) {
		return mweek[Integer.parseInt(range[i + 1]) - 1] + " " + wday[Integer.parseInt(range[i + 2])] + " "
				+ getString(R.string.admin_date_in) + " " + mon[Integer.parseInt(range[i])];
	}

	/** Replaces the start (i = 0) or the end (i = 3) of the DST range. */
	void setDstRange(int i, int month, int week, int weekday) {
		// Only the three numbers at i change; the rest is joined back with '-'. For example,
		// setDstRange(3, 9, 1, 0) on "2-2-0-10-1-0" gives "2-2-0-9-1-0".
		String[] range = osadtd.dst_rung.split("-");
		range[i] = Integer.toString(month);
		range[i + 1] = Integer.toString(week);
		range[i + 2] = Integer.toString(weekday);
		String rung = range[0];
		for (int j = 1; j < range.length; j++)
			rung += "-" + range[j];
		osadtd.dst_rung = rung;
		showDstRange();
	}

	ArrayWheelAdapter<String> wheelAdapter(String[] items) {
		ArrayWheelAdapter<String> adapter = new ArrayWheelAdapter<String>(this, items);
		adapter.setItemResource(R.layout.wheel_text_item);
		adapter.setItemTextResource(R.id.text);
		return adapter;
	}

	/** The start of daylight saving time, on the same wheels as EndTime2Activity. */
	void showStartTimeDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.star_time_layout);
		String[] range = osadtd.dst_rung.split("-");
		final WheelView dstStartWDay = (WheelView) dialog.findViewById(R.id.week);
		dstStartWDay.setVisibleItems(3);
		dstStartWDay.setViewAdapter(wheelAdapter(wday));
		// The wheels start at the current DST start, with the week wheel at week - 1.
		dstStartWDay.setCurrentItem(Integer.parseInt(range[2]));
		final WheelView dstStartMon = (WheelView) dialog.findViewById(R.id.mons);
		dstStartMon.setViewAdapter(wheelAdapter(mon));
		dstStartMon.setCurrentItem(Integer.parseInt(range[0]));
		final WheelView dstStartWeek = (WheelView) dialog.findViewById(R.id.time_week);
		dstStartWeek.setViewAdapter(wheelAdapter(mweek));
		dstStartWeek.setCurrentItem(Integer.parseInt(range[1]) - 1);

		dialog.findViewById(R.id.admin_cencel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.admin_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The week is turned back into the 1-based value that dst_rung stores.
				setDstRange(0, dstStartMon.getCurrentItem(), dstStartWeek.getCurrentItem() + 1, dstStartWDay.getCurrentItem());
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case R.string.admin_date_endtime:
			// A missing extra falls back to January, week 1, Sunday.
			if (RESULT_OK == resultCode)
				setDstRange(3, data.getIntExtra("dstEndMon_v", 0), data.getIntExtra("dstEndWeek_v", 1),
						data.getIntExtra("dstEndWDay_v", 0));
			break;
		}
	}

	/** Sends a request to the relay on 127.0.0.1:6037 and returns the reply, or null. */
	byte[] exchange(byte[] msg, int timeout) {
		// Sends one datagram and waits up to timeout ms for one reply. It returns the full
		// 1514-byte buffer whatever the reply's size, so parseReply relies on the length field.
		// Every failure is logged and returns null, and the socket is closed in all cases.
		DatagramSocket sock = null;
		try {
			sock = new DatagramSocket();
			sock.setSoTimeout(timeout);
			InetAddress local = InetAddress.getByName("127.0.0.1");
			sock.send(new DatagramPacket(msg, msg.length, local, 6037));
			byte[] rxBuf = new byte[1514];
			sock.receive(new DatagramPacket(rxBuf, rxBuf.length));
			return rxBuf;
		} catch (InterruptedIOException iioe) {
			Log.i(_TAG, "sock.receive timeout!!!");
		} catch (UnknownHostException uhe) {
			Log.e(_TAG, "UnknownHostException, uhe = " + uhe.toString());
		} catch (SocketException se) {
			Log.e(_TAG, "SocketException = " + se.toString());
		} catch (IOException ie) {
			Log.e(_TAG, "IOException, ie = " + ie.toString());
		} finally {
			if (null != sock)
				sock.close();
		}
		return null;
	}

	/**
	 * Writes the header, the camera id and the admin credentials of a request (msg has its full length) and
	 * returns the index of the first free byte.
	 */
	int putHeader(byte[] msg, int msgId, String camid, byte[] account_array, byte[] password_array) {
		// camid must have at least 9 ASCII characters; only the first 9 are sent.
		byte[] camid_array = EncodingUtils.getAsciiBytes(camid);
		int byteIdx = 0;
		msg[byteIdx++] = (byte) 0xab;	// magic id
		msg[byteIdx++] = (byte) 0xcd;
		// The length counts the bytes after the first four. Only the low byte is set, which holds
		// while msg.length is at most 259.
		msg[byteIdx++] = 0;
		msg[byteIdx++] = (byte) (msg.length - 4);
		msg[byteIdx++] = 1;	// message format version
		msg[byteIdx++] = (byte) msgId;
		// A field of type 1, length 1, value 1, as in GssRequest.build.
		msg[byteIdx++] = 1;
		msg[byteIdx++] = 1;
		msg[byteIdx++] = 1;
		// camera id: 9 characters and end of string
		msg[byteIdx++] = Enumerations.GSS_VAR_IPC_ID;
		// 9 characters plus the end of string.
		msg[byteIdx++] = 10;
		for (int j = 0; j < 9; j++) msg[byteIdx++] = camid_array[j];
		msg[byteIdx++] = 0;
		byteIdx = putString(msg, byteIdx, Enumerations.GSS_VAR_ADMIN_ACCOUNT, account_array);
		return putString(msg, byteIdx, Enumerations.GSS_VAR_ADMIN_PASSWD, password_array);
	}

	/** Writes a string field (type, length with its end of string, text, 0); returns the next index. */
	int putString(byte[] msg, int byteIdx, int type, byte[] s) {
		msg[byteIdx++] = (byte) type;
		// The length byte counts the terminator, so s may be at most 254 bytes.
		msg[byteIdx++] = (byte) (s.length + 1);
		for (int j = 0; j < s.length; j++) msg[byteIdx++] = s[j];
		msg[byteIdx++] = 0;	// end of string
		return byteIdx;
	}

	/**
	 * Returns 0 on success, -1, -2 or -3 for a bad header, and otherwise the failed reason of the
	 * reply (1 when the reply has none).
	 */
	int parseReply(byte[] pkt, int type) {
		if (pkt[0] != (byte) 0xab || pkt[1] != (byte) 0xcd) {
			Log.e(_TAG, String.format("magic id incorrect, pkt[0] = 0x%x, pkt[1] = 0x%x", pkt[0], pkt[1]));
			return -1;
		}
		if (1 != pkt[4]) {
			Log.e(_TAG, String.format("message format version %d incorrect", pkt[4]));
			return -2;
		}
		if (type != Utility.toUnsigned(pkt[5])) {
			Log.e(_TAG, String.format("message type %d isn't %d", Utility.toUnsigned(pkt[5]), type));
			return -3;
		}
		int failedReason = 1;	// in case the reason can't be found in the reply
		byte responseCode = 1;
		// The length is big-endian in bytes 2 and 3. Capping it at pkt.length - 2 keeps the reads
		// of pkt[i + 1] and pkt[i + 2] inside the buffer.
		int len = (Utility.toUnsigned(pkt[2]) << 8) + Utility.toUnsigned(pkt[3]);
		len = Math.min(len, pkt.length - 2);
		// Walks type, length, value fields from byte 6; only the first value byte of the two known
		// types is read.
		for (int i = 6; i < len;) {
			switch (pkt[i]) {
			case Enumerations.GSS_VAR_RESPONSE_CODE:
				responseCode = pkt[i + 2];
				break;
			case Enumerations.GSS_VAR_FAILED_REASON:
				failedReason = pkt[i + 2];
				break;
			}
			// For example, a field at 6 with length 4 puts the next one at 12.
			i += Utility.toUnsigned(pkt[i + 1]) + 2;
		}
		Log.d(_TAG, "Parse done!");
		// responseCode starts at 1, so a reply without a response code counts as a failure.
		if (responseCode != 0) {
			Log.e(_TAG, String.format("responseCode = %d, failedReason = %d", responseCode, failedReason));
			return failedReason;
		}
		return 0;
	}

	/** Shows the error of a failed reason, then closes the screen. */
	void showError(int failedReason, int defaultErrId) {
		int errId;
		// The same mapping as GssRequest.errorText.
		switch (failedReason) {
		case 1: errId = R.string.lvideo_password_error; break;
		case 2: errId = R.string.lvideo_user_full; break;
		case 3: errId = R.string.lvideo_camera_offline; break;
		case 4: errId = R.string.settings_updated_failed; break;
		case 5: errId = R.string.get_settings_failed; break;
		case 7: errId = R.string.lvideo_reject; break;
		case 8: errId = R.string.error; break;
		case 15: errId = R.string.lvideo_access_denied; break;
		default: errId = defaultErrId; break;
		}
		Log.e(_TAG, "Faield reason = " + failedReason + ". errId = " + errId);
		MsgDialog md = new MsgDialog(OtherSettingsadminTimeInfo.this, R.string.error, errId, false, R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Every error closes the screen once it is acknowledged.
						finish();
					}
				});
		md.Show();
	}

	/** Progress dialog of a task; back cancels the task and closes the screen. */
	abstract class DateTimeTask extends AsyncTask<String, Void, byte[]> {
		final ProgressDialog dialog = new ProgressDialog(OtherSettingsadminTimeInfo.this);
		/**
		 * Set by the back key; onPostExecute then drops the result. The exchange itself still runs
		 * until it gets a reply or times out.
		 */
		boolean cancelled = false;

		void showProgress(int msgId) {
			dialog.setMessage(getString(msgId));
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// A repeat count of 0 makes a held key act only once.
					if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
						cancelled = true;
						dialog.dismiss();
						finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}
	}

	/** Sends GSS_MSG_GET_DATE_TIME_INFO_REQ (128) and shows the reply (129). */
	private class GetDateTimeInfoTask extends DateTimeTask {
		@Override
		protected void onPreExecute() {
			showProgress(R.string.get_settings);
		}

		@Override
		protected byte[] doInBackground(String... args) {
			byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
			byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
			// 49 bytes = header 9 + camera id 12 + the 6 framing bytes of account and password +
			// 21 for the five empty fields + the end byte; account and password add their lengths.
			byte[] msg = new byte[49 + account_array.length + password_array.length];
			int byteIdx = putHeader(msg, Enumerations.GSS_MSG_GET_DATE_TIME_INFO_REQ, args[0], account_array, password_array);
			// empty time zone, DST, DST range, system up time and current time fields
			msg[byteIdx++] = Enumerations.GSS_VAR_TIME_ZONE;
			msg[byteIdx++] = 1;
			msg[byteIdx++] = 0;
			msg[byteIdx++] = Enumerations.GSS_VAR_DAYLIGHT_SAVING_TIME;
			msg[byteIdx++] = 4;
			// The four value bytes are left as the zeros of the new array.
			byteIdx += 4;
			msg[byteIdx++] = Enumerations.GSS_VAR_DST_RANGE;
			msg[byteIdx++] = 1;
			msg[byteIdx++] = 0;
			msg[byteIdx++] = Enumerations.GSS_VAR_SYSTEM_UP_TIME;
			msg[byteIdx++] = 4;
			byteIdx += 4;
			msg[byteIdx++] = Enumerations.GSS_VAR_CURRENT_TIME;
			msg[byteIdx++] = 1;
			msg[byteIdx++] = 0;
			msg[byteIdx++] = (byte) 0xfe;	// end of message
			return exchange(msg, 10000);
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (cancelled || !dialog.isShowing())
				return;
			dialog.dismiss();
			if (null == rxMsg) {
				// A null reply (timeout or socket error) is shown with the text for reason 5.
				showError(5, R.string.get_settings_failed);
				return;
			}
			int failedReason = parseReply(rxMsg, Enumerations.GSS_MSG_GET_DATE_TIME_INFO_REP);
			if (0 != failedReason) {
				showError(failedReason, R.string.getsettings_get_Other_settings_failed);
				return;
			}
			// A new object on every fetch replaces the one the settings view edited.
			osadtd = new OtherSettingsAdminDateTimeData();
			osadtd.Parse(rxMsg);
			showSettings();
		}
	}

	/** Sends the settings in osadtd with GSS_MSG_SET_DATE_TIME_INFO_REQ (130), then shows them again. */
	private class SetDateTimeInfoTask extends DateTimeTask {
		@Override
		protected void onPreExecute() {
			showProgress(R.string.settings_updated);
		}

		@Override
		protected byte[] doInBackground(String... args) {
			byte[] account_array = EncodingUtils.getAsciiBytes(Admin_data[0]);
			byte[] password_array = EncodingUtils.getAsciiBytes(Admin_data[1]);
			byte[] tz_array = EncodingUtils.getAsciiBytes(osadtd.time_zone);
			byte[] rung_array = EncodingUtils.getAsciiBytes(osadtd.dst_rung);
			byte[] time_array = EncodingUtils.getAsciiBytes(osadtd.current_time);
			// 43 = header 27 + time zone framing 3 + DST 6 + DST range framing 3 + current time
			// framing 3 + end byte 1; the string lengths are added to it.
			byte[] msg = new byte[43 + account_array.length + password_array.length + tz_array.length
					+ rung_array.length + time_array.length];
			int byteIdx = putHeader(msg, Enumerations.GSS_MSG_SET_DATE_TIME_INFO_REQ, args[0], account_array, password_array);
			byteIdx = putString(msg, byteIdx, Enumerations.GSS_VAR_TIME_ZONE, tz_array);
			msg[byteIdx++] = Enumerations.GSS_VAR_DAYLIGHT_SAVING_TIME;
			msg[byteIdx++] = 4;
			// The value is a 4-byte big-endian int: three zero bytes, then dst (0 or 1).
			byteIdx += 3;
			msg[byteIdx++] = (byte) osadtd.dst;
			byteIdx = putString(msg, byteIdx, Enumerations.GSS_VAR_DST_RANGE, rung_array);
			byteIdx = putString(msg, byteIdx, Enumerations.GSS_VAR_CURRENT_TIME, time_array);
			msg[byteIdx++] = (byte) 0xfe;	// end of message
			// A longer wait than the fetch, 20 s instead of 10 s.
			return exchange(msg, 20000);
		}

		@Override
		protected void onPostExecute(byte[] rxMsg) {
			if (cancelled || !dialog.isShowing())
				return;
			dialog.dismiss();
			if (null == rxMsg) {
				showError(4, R.string.settings_updated_failed);
				return;
			}
			int failedReason = parseReply(rxMsg, Enumerations.GSS_MSG_SET_DATE_TIME_INFO_REP);
			if (0 != failedReason) {
				showError(failedReason, R.string.settings_updated_failed);
				return;
			}
			// The fetch after a success redraws the read-only view and resets old_time_zone from
			// the camera.
			new GetDateTimeInfoTask().execute(cd.camId);
		}
	}
}
