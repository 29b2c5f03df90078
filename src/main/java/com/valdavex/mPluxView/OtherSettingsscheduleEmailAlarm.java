/*
 * Shows and sets a camera's e-mail/FTP alarm: on or off, the motion sensitivity, what triggers it
 * (the schedule, or motion, DI and PIR), up to three e-mail recipients and the SMTP server, which
 * OtherSettingsSMTP edits. The get is type 108 (reply 109, read by
 * OtherSettingsScheduleEmailAlarmData), the set type 110 (reply 111); both carry the admin
 * credentials that OtherSettings passes.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleEmailAlarmData;
import com.cydenex.utility.SupportModelData;

import java.io.ByteArrayOutputStream;

/**
 * Reads the e-mail alarm settings once on start and builds the screen from them. SMTP edits come
 * back from OtherSettingsSMTP into osseaed. On update the screen is packed into a fresh record,
 * which replaces osseaed only after the camera accepts it.
 */
public class OtherSettingsscheduleEmailAlarm extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Schedule-EmailAlarm";
	/**
	 * Trigger type (TLV 0x6C): 4 leaves the alarm to the schedule, the value the schedule screens
	 * look for; any other value is a mask of the sources.
	 */
	static final int TRIGGER_MOTION = 1;
	static final int TRIGGER_DI = 2;
	static final int TRIGGER_SCHEDULE = 4;
	/**
	 * Masks combine: motion with PIR is 9, and motion with DI is 3.
	 */
	static final int TRIGGER_PIR = 8;

	/**
	 * Filled by the read. onActivityResult also writes new SMTP values into it before any update,
	 * and a successful set replaces it with what was sent.
	 */
	OtherSettingsScheduleEmailAlarmData osseaed;
	CameraData cd;
	/**
	 * Its support_DI and support_PIR flags decide whether the DI and PIR boxes are shown; only the
	 * value 1 keeps a box visible.
	 */
	SupportModelData smd;
	Bundle bundle;
	String[] Admin_data = new String[2];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			// May be null when OtherSettings has no supported types yet; then every source is shown.
			smd = (SupportModelData) bundle.getSerializable("SupportModelData");
			// OtherSettings puts the credentials with putString for this screen.
			Admin_data[0] = bundle.getString("admin_account");
			Admin_data[1] = bundle.getString("admin_pw");
			if (cd != null) {
				// This camId arrives in GetEmailAlarmTask as params[0].
				new GetEmailAlarmTask().execute(cd.camId);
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
		// Runs only from the read task's success path, so osseaed is set here.
		setContentView(R.layout.other_settings_schedule_email_onoff);
		final ToggleButton email_tb = (ToggleButton) findViewById(R.id.emailTGBT);
		final View mail_rl = findViewById(R.id.mail_relativeLayout);
		final Spinner sensitivity_sp = (Spinner) findViewById(R.id.emailSpinner);
		final RadioButton schedule_rb = (RadioButton) findViewById(R.id.scheduleRB);
		final CheckBox motion_cb = (CheckBox) findViewById(R.id.motionCB);
		final CheckBox di_cb = (CheckBox) findViewById(R.id.DICB);
		final CheckBox pir_cb = (CheckBox) findViewById(R.id.PirCB);
		final ToggleButton send_tb = (ToggleButton) findViewById(R.id.sendTGBT);
		final View recipients_rl = findViewById(R.id.r_relativeLayout);
		final EditText email1 = (EditText) findViewById(R.id.email1edit);
		final EditText email2 = (EditText) findViewById(R.id.email2edit);
		final EditText email3 = (EditText) findViewById(R.id.email3edit);

		// Any non-zero value counts as on.
		email_tb.setChecked(osseaed.emailAlarm != 0);
		mail_rl.setVisibility(email_tb.isChecked() ? View.VISIBLE : View.GONE);
		// This is a click listener, not a checked-change one, so only user taps change the
		// visibility after the initial setting above.
		email_tb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mail_rl.setVisibility(email_tb.isChecked() ? View.VISIBLE : View.GONE);
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.sensitivity,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sensitivity_sp.setAdapter(adapter);
		// Positions 0 to 9 are sensitivity 1 to 10.
		if (osseaed.motionSensitivyit >= 1 && osseaed.motionSensitivyit <= adapter.getCount()) {
			// Out of range, the spinner stays at position 0, so an untouched update then sends
			// sensitivity 1; for example, a stored 0 goes back as 1.
			sensitivity_sp.setSelection(osseaed.motionSensitivyit - 1);
		}

		// The schedule and the sources exclude each other: choosing one clears the other.
		if (osseaed.motionTriggerType == TRIGGER_SCHEDULE) {
			schedule_rb.setChecked(true);
		} else {
			motion_cb.setChecked((osseaed.motionTriggerType & TRIGGER_MOTION) != 0);
			di_cb.setChecked((osseaed.motionTriggerType & TRIGGER_DI) != 0);
			pir_cb.setChecked((osseaed.motionTriggerType & TRIGGER_PIR) != 0);
		}
		// Tapping a RadioButton never unchecks it, so each click leaves the schedule chosen and
		// clears the sources.
		schedule_rb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				motion_cb.setChecked(false);
				di_cb.setChecked(false);
				pir_cb.setChecked(false);
			}
		});
		CompoundButton.OnCheckedChangeListener source_listener = new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// Unchecking the schedule from code is the only way it turns off, since no
					// RadioGroup is cleared here.
					schedule_rb.setChecked(false);
				}
			}
		};
		motion_cb.setOnCheckedChangeListener(source_listener);
		di_cb.setOnCheckedChangeListener(source_listener);
		pir_cb.setOnCheckedChangeListener(source_listener);
		// A hidden box keeps the state set from the camera value and still adds its bit when the
		// mask is built.
		if (smd != null && smd.support_DI != 1) {
			di_cb.setVisibility(View.GONE);
		}
		if (smd != null && smd.support_PIR != 1) {
			pir_cb.setVisibility(View.GONE);
		}

		// E-mail goes only to the recipients; with "send e-mail" off none is kept and the camera
		// only uploads by FTP.
		send_tb.setChecked(osseaed.email1 != null);
		recipients_rl.setVisibility(send_tb.isChecked() ? View.VISIBLE : View.GONE);
		send_tb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				recipients_rl.setVisibility(send_tb.isChecked() ? View.VISIBLE : View.GONE);
			}
		});
		email1.setText(osseaed.email1);
		email2.setText(osseaed.email2);
		email3.setText(osseaed.email3);
		showSmtp();

		findViewById(R.id.smtp_relativeLayout).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent smtp_intent = new Intent();
				smtp_intent.setClass(OtherSettingsscheduleEmailAlarm.this, OtherSettingsSMTP.class);
				Bundle smtp_bundle = new Bundle();
				smtp_bundle.putSerializable("CameraData", cd);
				smtp_bundle.putSerializable("smtpServer", osseaed.smtpServer);
				// The port is boxed so it can go through putSerializable like the strings.
				smtp_bundle.putSerializable("smtpPort", Integer.valueOf(osseaed.smtpPort));
				smtp_bundle.putSerializable("smtpUser", osseaed.smtpUser);
				smtp_bundle.putSerializable("smtpPw", osseaed.smtpPw);
				smtp_intent.putExtras(smtp_bundle);
				// The string resource id doubles as the request code that onActivityResult
				// matches.
				startActivityForResult(smtp_intent, R.string.schedule_smtp_settings);
			}
		});

		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsscheduleEmailAlarm.this.finish();
			}
		});

		Button update_bt = (Button) findViewById(R.id.emailalarm_update_button);
		update_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsScheduleEmailAlarmData osseaed_set = new OtherSettingsScheduleEmailAlarmData();
				osseaed_set.emailAlarm = email_tb.isChecked() ? 1 : 0;
				// Position 0 sends 1, and position 9 sends 10.
				osseaed_set.motionSensitivyit = sensitivity_sp.getSelectedItemPosition() + 1;
				if (schedule_rb.isChecked()) {
					osseaed_set.motionTriggerType = TRIGGER_SCHEDULE;
				} else {
					osseaed_set.motionTriggerType = (motion_cb.isChecked() ? TRIGGER_MOTION : 0)
							| (di_cb.isChecked() ? TRIGGER_DI : 0) | (pir_cb.isChecked() ? TRIGGER_PIR : 0);
				}
				boolean send = send_tb.isChecked();
				// With sending off, the recipients go out as empty strings rather than the text
				// left in the fields.
				osseaed_set.email1 = send ? email1.getText().toString().trim() : "";
				osseaed_set.email2 = send ? email2.getText().toString().trim() : "";
				osseaed_set.email3 = send ? email3.getText().toString().trim() : "";
				// These come from osseaed, so SMTP edits returned by OtherSettingsSMTP are sent
				// with this update.
				osseaed_set.smtpServer = osseaed.smtpServer;
				osseaed_set.smtpPort = osseaed.smtpPort;
				osseaed_set.smtpUser = osseaed.smtpUser;
				osseaed_set.smtpPw = osseaed.smtpPw;
				// Mail needs a recipient and a server to send through.
				if (email_tb.isChecked() && send && (osseaed_set.email1.length() == 0
						|| osseaed_set.smtpServer == null || osseaed_set.smtpServer.length() == 0
						|| osseaed_set.smtpPort <= 0)) {
					// Only recipient 1 is required, and nothing is checked when the alarm or
					// sending is off. For example, with the alarm and sending on and an empty
					// first field, this error shows and nothing is sent.
					new MsgDialog(OtherSettingsscheduleEmailAlarm.this, R.string.error, R.string.schedule_titp, false,
							R.string.ok, null).Show();
					return;
				}
				new SetEmailAlarmTask().execute(osseaed_set);
			}
		});
	}

	/** Shows the mail server as server:port on the SMTP row. */
	void showSmtp() {
		TextView smtp_tx = (TextView) findViewById(R.id.other_settings_schedule_smtp);
		// A null server shows nothing; a server with port 0 shows as "host:0".
		smtp_tx.setText(osseaed.smtpServer == null ? "" : osseaed.smtpServer + ":" + osseaed.smtpPort);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result leaves the old SMTP values in place.
		if (requestCode == R.string.schedule_smtp_settings && resultCode == RESULT_OK && data != null) {
			Bundle smtp_return = data.getExtras();
			osseaed.smtpServer = smtp_return.getString("smtp_server");
			// getInt gives 0 when the key is missing, and a port of 0 then fails the check on an
			// update with mail on.
			osseaed.smtpPort = smtp_return.getInt("smtp_port");
			osseaed.smtpUser = smtp_return.getString("smtp_user");
			osseaed.smtpPw = smtp_return.getString("smtp_pw");
			// Only osseaed and this row change; the camera gets the new server with the next
			// update.
			showSmtp();
		}
	}

	private class GetEmailAlarmTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleEmailAlarm.this);
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.geteao_getting_email_alarm_on_off_settings___));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleEmailAlarm.this.finish();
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
			// Strings are asked for with empty text and numbers with 0; SetEmailAlarmTask sends
			// the same ten fields in the same order.
			GssRequest.putInt(body, Enumerations.GSS_VAR_EMAIL_ALARM, 0);//e-mail alarm
			GssRequest.putInt(body, Enumerations.GSS_VAR_MOTION_TRIGGER_TYPE, 0);//trigger type
			GssRequest.putInt(body, Enumerations.GSS_VAR_MOTION_SENSITIVITY, 0);//motion sensitivity
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT1, "");//recipient 1
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT2, "");//recipient 2
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT3, "");//recipient 3
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_SERVER, "");//SMTP server
			GssRequest.putInt(body, Enumerations.GSS_VAR_SMTP_PORT, 0);//SMTP port
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_USERNAME, "");//SMTP user
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_PASSWORD, "");//SMTP password
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_GET_EMAIL_ALARM_INFO_REQ, params[0], Admin_data[0], Admin_data[1], body), 10000);//10 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			if (cancelled || !dialog.isShowing()) {
				return;
			}
			dialog.dismiss();
			// errId stays 0 only on success. No reply, a Parse result other than 0 and a non-zero
			// responseCode each set it; the last one uses failedReason to pick the text.
			int errId = 0;
			if (result == null) {
				errId = R.string.geteao_get_email_alarm_on_off_settings_failed;
			} else {
				// osseaed is replaced before the checks, but on any failure the dialog closes the
				// screen, so the partial record is never shown.
				osseaed = new OtherSettingsScheduleEmailAlarmData();
				if (osseaed.Parse(result) != 0) {
					errId = R.string.geteao_get_email_alarm_on_off_settings_failed;
				} else if (osseaed.responseCode != 0) {
					errId = GssRequest.errorText(osseaed.failedReason, R.string.geteao_get_email_alarm_on_off_settings_failed);
				}
			}
			if (errId != 0) {
				Log.e(_TAG, "Get e-mail alarm failed");
				new MsgDialog(OtherSettingsscheduleEmailAlarm.this, R.string.error, errId, false, R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OtherSettingsscheduleEmailAlarm.this.finish();
							}
						}).Show();
			} else {
				showSettings();
			}
		}
	}

	/**
	 * Not cancellable, so there is no cancelled flag and onPostExecute always dismisses and
	 * reports.
	 */
	private class SetEmailAlarmTask extends AsyncTask<OtherSettingsScheduleEmailAlarmData, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleEmailAlarm.this);
		OtherSettingsScheduleEmailAlarmData osseaed_set;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.seteao_setting_email_alarm_on_off_settings___));
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(OtherSettingsScheduleEmailAlarmData... params) {
			// Kept in a field so onPostExecute can adopt exactly what was sent.
			osseaed_set = params[0];
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			GssRequest.putInt(body, Enumerations.GSS_VAR_EMAIL_ALARM, osseaed_set.emailAlarm);
			GssRequest.putInt(body, Enumerations.GSS_VAR_MOTION_TRIGGER_TYPE, osseaed_set.motionTriggerType);
			GssRequest.putInt(body, Enumerations.GSS_VAR_MOTION_SENSITIVITY, osseaed_set.motionSensitivyit);
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT1, osseaed_set.email1);
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT2, osseaed_set.email2);
			GssRequest.putString(body, Enumerations.GSS_VAR_EMAIL_RECIPIENT3, osseaed_set.email3);
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_SERVER, osseaed_set.smtpServer);
			GssRequest.putInt(body, Enumerations.GSS_VAR_SMTP_PORT, osseaed_set.smtpPort);
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_USERNAME, osseaed_set.smtpUser);
			GssRequest.putString(body, Enumerations.GSS_VAR_SMTP_PASSWORD, osseaed_set.smtpPw);
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_SET_EMAIL_ALARM_INFO_REQ, cd.camId, Admin_data[0], Admin_data[1], body), 20000);//20 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			dialog.dismiss();
			// No reply becomes -1 and takes the same failure path as a code from the camera.
			int fail_reason = result == null ? -1 : GssRequest.parseReply(result, Enumerations.GSS_MSG_SET_EMAIL_ALARM_INFO_REP);
			if (fail_reason == 0) {
				// The widgets already show these values, so the screen is not rebuilt.
				osseaed = osseaed_set;
				Toast.makeText(OtherSettingsscheduleEmailAlarm.this, R.string.settings_updated, Toast.LENGTH_SHORT).show();
			} else {
				Log.e(_TAG, "Set e-mail alarm failed, reason = " + fail_reason);
				// The screen stays open after this dialog, with the edits still in place for
				// another try.
				new MsgDialog(OtherSettingsscheduleEmailAlarm.this, R.string.error,
						GssRequest.errorText(fail_reason, R.string.seteao_set_email_alarm_on_off_failed), false, R.string.ok, null).Show();
			}
		}
	}
}
