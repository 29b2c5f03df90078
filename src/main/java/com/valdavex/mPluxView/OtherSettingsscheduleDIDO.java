/*
 * Shows a camera's digital input and output (normal and current state) and sets their normal
 * states, what drives the DO alarm and how long it lasts. The get is type 112 (reply 113, read by
 * OtherSettingsScheduleDiDoData), the set type 114 (reply 115); both carry the admin credentials
 * that OtherSettings passes.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleDiDoData;

import java.io.ByteArrayOutputStream;

/**
 * Reads the DI/DO settings once on start and builds the screen from them. On update it packs the
 * screen into a fresh record, which replaces osssdd only after the camera accepts it.
 */
public class OtherSettingsscheduleDIDO extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Schedule-DIDO";
	/** DI/DO states: 0 open circuit, 1 closed circuit. */
	static final int CLOSE_CIRCUIT = 1;
	/**
	 * DO alarm trigger (TLV 0x93): a mask of motion and DI, or 4 when the schedule drives it (the
	 * value the schedule screens look for), 8 to hold it active, 0 to leave it at its normal state.
	 */
	static final int DO_BY_MOTION = 1;
	/**
	 * Only the values 1 and 2 combine; 3 means motion and DI together.
	 */
	static final int DO_BY_DI = 2;
	static final int DO_BY_SCHEDULE = 4;
	static final int DO_ACTIVE = 8;
	/**
	 * An empty mask is also 0. Clearing both boxes with no mode chosen therefore sends DO_NORMAL,
	 * and the screen reopens with the normal mode checked.
	 */
	static final int DO_NORMAL = 0;

	/**
	 * Set from the read reply and replaced by the sent values after a successful update;
	 * showSettings and the update button read it.
	 */
	OtherSettingsScheduleDiDoData osssdd;
	CameraData cd;
	Bundle bundle;
	String[] Admin_data = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			Admin_data[0] = (String) bundle.getSerializable("admin_account");
			// Credentials stored with putString also come back through getSerializable, since a
			// String is Serializable.
			Admin_data[1] = (String) bundle.getSerializable("admin_pw");
			if (cd != null) {
				// This camId arrives in GetDiDoTask as params[0].
				new GetDiDoTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				this.finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			this.finish();
		}
	}

	public void showSettings() {
		setContentView(R.layout.other_settings_schedule_didosettings);
		final ToggleButton di_normal_tb = (ToggleButton) findViewById(R.id.other_settings_di_normal_status);
		TextView di_current_tx = (TextView) findViewById(R.id.other_schedule_normal1);
		final ToggleButton do_normal_tb = (ToggleButton) findViewById(R.id.other_settings_do_normal_status);
		TextView do_current_tx = (TextView) findViewById(R.id.other_schedule_normal2);
		final CheckBox motion_cb = (CheckBox) findViewById(R.id.do_motion_cb);
		final CheckBox di_cb = (CheckBox) findViewById(R.id.do_di_cb);
		final RadioButton schedule_rb = (RadioButton) findViewById(R.id.other_schedule_schedule_radioButton);
		final RadioButton active_rb = (RadioButton) findViewById(R.id.othe_schedule_active_radioButton);
		final RadioButton normal_rb = (RadioButton) findViewById(R.id.other_schedule_normal_radioButton);
		final EditText duration_et = (EditText) findViewById(R.id.other_schedule_do_alarm_duration_editText);

		// Any value other than 1 shows as open.
		di_normal_tb.setChecked(osssdd.di_normal == CLOSE_CIRCUIT);
		di_current_tx.setText(osssdd.di_current == CLOSE_CIRCUIT ? R.string.schedule_close_circuit : R.string.schedule_open_circuit);
		do_normal_tb.setChecked(osssdd.do_normal == CLOSE_CIRCUIT);
		do_current_tx.setText(osssdd.do_current == CLOSE_CIRCUIT ? R.string.schedule_close_circuit : R.string.schedule_open_circuit);

		// The switch runs before any listener is attached, so these initial checks do not clear
		// each other. Only the exact values 4, 8 and 0 pick a mode, and anything else is read as a
		// mask. For example, 5 checks motion (5 & 1) but not DI (5 & 2 is 0), and its schedule bit
		// is not shown.
		switch (osssdd.do_alarm_trigger) {
		case DO_BY_SCHEDULE:
			schedule_rb.setChecked(true);
			break;
		case DO_ACTIVE:
			active_rb.setChecked(true);
			break;
		case DO_NORMAL:
			normal_rb.setChecked(true);
			break;
		default:
			motion_cb.setChecked((osssdd.do_alarm_trigger & DO_BY_MOTION) != 0);
			di_cb.setChecked((osssdd.do_alarm_trigger & DO_BY_DI) != 0);
			break;
		}
		// Motion and DI go together; a mode below clears them and either of them clears the mode.
		CompoundButton.OnCheckedChangeListener source_listener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// clearCheck works on schedule_rb's parent, so that parent must be the RadioGroup
				// of the mode buttons. The unchecking it causes reaches mode_listener with false
				// and does nothing, so the two listeners never loop.
				if (isChecked) {
					((RadioGroup) schedule_rb.getParent()).clearCheck();
				}
			}
		};
		motion_cb.setOnCheckedChangeListener(source_listener);
		di_cb.setOnCheckedChangeListener(source_listener);
		CompoundButton.OnCheckedChangeListener mode_listener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking the boxes calls source_listener with false, which does nothing.
				if (isChecked) {
					motion_cb.setChecked(false);
					di_cb.setChecked(false);
				}
			}
		};
		schedule_rb.setOnCheckedChangeListener(mode_listener);
		active_rb.setOnCheckedChangeListener(mode_listener);
		normal_rb.setOnCheckedChangeListener(mode_listener);
		duration_et.setText(String.valueOf(osssdd.do_alarm_duration));

		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsscheduleDIDO.this.finish();
			}
		});

		Button update_bt = (Button) findViewById(R.id.dido_update_button);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only an empty field is refused here; no request is sent and the old values stay.
				String duration = duration_et.getText().toString().trim();
				if (duration.length() == 0) {
					new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error, R.string.schedule_do_alarm_duration, false,
							R.string.ok, null).Show();
					return;
				}
				// A fresh object is made per click, so a failed set leaves osssdd as it was.
				OtherSettingsScheduleDiDoData osssdd_set = new OtherSettingsScheduleDiDoData();
				osssdd_set.di_normal = di_normal_tb.isChecked() ? CLOSE_CIRCUIT : 0;
				// The current states are copied only to keep the record complete; SetDiDoTask
				// sends four fields and leaves them out.
				osssdd_set.di_current = osssdd.di_current;
				osssdd_set.do_normal = do_normal_tb.isChecked() ? CLOSE_CIRCUIT : 0;
				osssdd_set.do_current = osssdd.do_current;
				// Schedule wins over active. With normal or nothing checked, the boxes form the
				// mask; when normal is checked the boxes were already cleared, so the mask is 0,
				// which is DO_NORMAL.
				if (schedule_rb.isChecked()) {
					osssdd_set.do_alarm_trigger = DO_BY_SCHEDULE;
				} else if (active_rb.isChecked()) {
					osssdd_set.do_alarm_trigger = DO_ACTIVE;
				} else {
					osssdd_set.do_alarm_trigger = (motion_cb.isChecked() ? DO_BY_MOTION : 0) | (di_cb.isChecked() ? DO_BY_DI : 0);
				}
				osssdd_set.do_alarm_duration = Integer.parseInt(duration);
				new SetDiDoTask().execute(osssdd_set);
			}
		});
	}

	private class GetDiDoTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleDIDO.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleDIDO.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// Zero-filled fields name what is asked for.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Relies on the six types from DI normal to DO duration being consecutive numbers in
			// Enumerations; each is asked for as an int 0.
			for (int type = Enumerations.GSS_VAR_DI_NORMAL_STATUS; type <= Enumerations.GSS_VAR_DO_ALARM_DURATION; type++) {
				GssRequest.putInt(body, type, 0);//DI normal, DI current, DO normal, DO current, DO trigger, DO duration
			}
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_GET_DI_DO_INFO_REQ, params[0], Admin_data[0], Admin_data[1], body), 10000);//10 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			if (cancelled || !dialog.isShowing()) {
				return;
			}
			dialog.dismiss();
			// No reply becomes -1, so it takes the same log, errorText and closing dialog as a
			// failure code from the camera.
			int fail_reason = result == null ? -1 : GssRequest.parseReply(result, Enumerations.GSS_MSG_GET_DI_DO_INFO_REP);
			if (fail_reason == 0) {
				osssdd = new OtherSettingsScheduleDiDoData();
				osssdd.Parse(result);
				showSettings();
			} else {
				Log.e(_TAG, "Get DI/DO failed, reason = " + fail_reason);
				new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error,
						GssRequest.errorText(fail_reason, R.string.get_settings_failed), false, R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OtherSettingsscheduleDIDO.this.finish();
							}
						}).Show();
			}
		}
	}

	/**
	 * Its dialog cannot be cancelled, so unlike the read there is no cancelled flag and
	 * onPostExecute always runs its UI steps.
	 */
	private class SetDiDoTask extends AsyncTask<OtherSettingsScheduleDiDoData, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleDIDO.this);
		OtherSettingsScheduleDiDoData osssdd_set;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.settings_updated));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(OtherSettingsScheduleDiDoData... params) {
			// Kept in a field so onPostExecute, on the UI thread, can adopt exactly what was sent.
			osssdd_set = params[0];
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			GssRequest.putInt(body, Enumerations.GSS_VAR_DI_NORMAL_STATUS, osssdd_set.di_normal);
			GssRequest.putInt(body, Enumerations.GSS_VAR_DO_NORMAL_STATUS, osssdd_set.do_normal);
			GssRequest.putInt(body, Enumerations.GSS_VAR_DO_ALARM_TRIGGER, osssdd_set.do_alarm_trigger);
			GssRequest.putInt(body, Enumerations.GSS_VAR_DO_ALARM_DURATION, osssdd_set.do_alarm_duration);
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_SET_DI_DO_INFO_REQ, cd.camId, Admin_data[0], Admin_data[1], body), 20000);//20 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			dialog.dismiss();
			// As in the read, no reply becomes -1 and follows the failure branch.
			int fail_reason = result == null ? -1 : GssRequest.parseReply(result, Enumerations.GSS_MSG_SET_DI_DO_INFO_REP);
			if (fail_reason == 0) {
				// The widgets already show these values, so the screen is not rebuilt.
				osssdd = osssdd_set;
				Toast.makeText(OtherSettingsscheduleDIDO.this, R.string.settings_updated, Toast.LENGTH_SHORT).show();
			} else {
				Log.e(_TAG, "Set DI/DO failed, reason = " + fail_reason);
				// Unlike a failed read, this dialog has no action and the screen stays open for
				// another try.
				new MsgDialog(OtherSettingsscheduleDIDO.this, R.string.error,
						GssRequest.errorText(fail_reason, R.string.settings_updated_failed), false, R.string.ok, null).Show();
			}
		}
	}
}
