/*
 * Shows and sets a camera's speaker (siren) alarm: on or off and how many times it plays; the test
 * button has the camera play it now. Each change is sent at once. The get is type 145 (reply 146,
 * read by OtherSettingsScheduleSpeakerAlarmData), the set type 147 (reply 148); both carry the admin
 * credentials that OtherSettings passes.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cydenex.utility.MsgDialog;
import com.cydenex.utility.OtherSettingsScheduleSpeakerAlarmData;

import java.io.ByteArrayOutputStream;

/**
 * Settings are fetched first and the layout is set only after they arrive; every later change goes
 * out as its own set request built from the widgets, and osssad then follows what the camera
 * accepted.
 */
public class OtherSettingsscheduleSpeakerAlarm extends Activity {
	private static final String _TAG = "mCamView-OtherSettings-Schedule-SpeakerAlarm";
	/**
	 * Trigger type (TLV 0xB5) when on: the schedule decides when the speaker sounds, the value the
	 * schedule screens look for. Off is 0.
	 */
	static final int SPEAKER_BY_SCHEDULE = 4;

	/**
	 * Last settings the camera reported or accepted: filled by the get reply and replaced by the
	 * sent data after each successful set. It is null until the get succeeds, and showSettings
	 * reads it without a check.
	 */
	OtherSettingsScheduleSpeakerAlarmData osssad;
	CameraData cd;
	Bundle bundle;
	/**
	 * Index 0 holds the account and index 1 the password, both read from the extras and sent with
	 * every get and set request.
	 */
	String[] Admin_data = new String[2];
	ToggleButton speaker_tb;
	Spinner loop_sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MCamView.skip_check_network = true;
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			cd = (CameraData) bundle.getSerializable("CameraData");
			Admin_data[0] = (String) bundle.getSerializable("admin_account");
			Admin_data[1] = (String) bundle.getSerializable("admin_pw");
			if (cd != null) {
				// The camera id reaches doInBackground as params[0]; the screen stays blank behind
				// the progress dialog until onPostExecute calls showSettings.
				new GetSpeakerAlarmTask().execute(cd.camId);
			} else {
				Log.e(_TAG, "Error - CameraData is NULL");
				this.finish();
			}
		} else {
			Log.e(_TAG, "Error - bundle is NULL");
			this.finish();
		}
	}

	/**
	 * Runs only after a successful get, so osssad is set; it wires all listeners afresh each time
	 * it inflates the layout.
	 */
	public void showSettings() {
		setContentView(R.layout.other_settings_schedule_speaker_alarm);
		speaker_tb = (ToggleButton) findViewById(R.id.speakerTGBT);
		loop_sp = (Spinner) findViewById(R.id.alarm_loop_Spinner);

		// Any nonzero trigger shows as on; the next send writes SPEAKER_BY_SCHEDULE, so a trigger
		// of 2 read from the camera goes back as 4.
		speaker_tb.setChecked(osssad.SpeakerTriggerType != 0);
		speaker_tb.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A ToggleButton flips its state before calling the listener, so sendSettings
				// reads the new state.
				sendSettings(0);
			}
		});

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.alarm_loop_times,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		loop_sp.setAdapter(adapter);
		// The loop times travel in the field named SpeakerLoopTimes; positions 0 to 9 are 1 to 10 times.
		if (osssad.SpeakerLoopTimes >= 1 && osssad.SpeakerLoopTimes <= adapter.getCount()) {
			loop_sp.setSelection(osssad.SpeakerLoopTimes - 1);
		}
		// With SpeakerLoopTimes 0, the spinner stays at position 0, and its first report (0 + 1 =
		// 1, not 0) sends a set at once.
		loop_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The spinner also reports the position it starts at; only a change is sent.
				if (position + 1 != osssad.SpeakerLoopTimes) {
					sendSettings(0);
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		Button test_bt = (Button) findViewById(R.id.alarm_test_bt);
		test_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Sends the shown values with the play flag set; on success no toast is shown for
				// a test.
				sendSettings(1);
			}
		});

		Button back_bt = (Button) findViewById(R.id.other_settings_back);
		back_bt.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				OtherSettingsscheduleSpeakerAlarm.this.finish();
			}
		});
	}

	/** Sends what the screen shows; test 1 also has the camera play the alarm (TLV 0xB7). */
	void sendSettings(int test) {
		// Built from the widgets, not from osssad, so the request matches the screen: toggle on
		// with position 4 gives trigger 4, loop times 5, test 0.
		OtherSettingsScheduleSpeakerAlarmData osssad_set = new OtherSettingsScheduleSpeakerAlarmData();
		osssad_set.SpeakerTriggerType = speaker_tb.isChecked() ? SPEAKER_BY_SCHEDULE : 0;
		osssad_set.SpeakerLoopTimes = loop_sp.getSelectedItemPosition() + 1;
		osssad_set.speaker_test = test;
		new SetSpeakerAlarmTask().execute(osssad_set);
	}

	private class GetSpeakerAlarmTask extends AsyncTask<String, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSpeakerAlarm.this);
		/**
		 * Set by the back key, which also finishes the activity, so a late reply is dropped in
		 * onPostExecute.
		 */
		boolean cancelled = false;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.get_settings));
			dialog.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
						cancelled = true;
						dialog.dismiss();
						OtherSettingsscheduleSpeakerAlarm.this.finish();
						return true;
					}
					return false;
				}
			});
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The get body names the two fields it asks for, each with a value of 0.
			GssRequest.putInt(body, Enumerations.GSS_VAR_SPK_ALARM_TRIGGER, 0);//trigger type
			GssRequest.putInt(body, Enumerations.GSS_VAR_SPK_ALARM_LOOP_TIMES, 0);//loop times
			// A null result is treated in onPostExecute as no reply, which includes the 10 second
			// timeout.
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_GET_SPEAKER_SETTINGS_REQ, params[0], Admin_data[0], Admin_data[1], body), 10000);//10 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			// A dismissed dialog also ends here, so no error dialog and no layout appear after the
			// user has left.
			if (cancelled || !dialog.isShowing()) {
				return;
			}
			dialog.dismiss();
			int errId = 0;
			if (result == null) {
				errId = R.string.get_settings_failed;
			} else {
				osssad = new OtherSettingsScheduleSpeakerAlarmData();
				// A nonzero Parse result means the reply could not be read; a nonzero responseCode
				// means the camera refused, and its failedReason picks the message, with
				// get_settings_failed passed as the fallback.
				if (osssad.Parse(result) != 0) {
					errId = R.string.get_settings_failed;
				} else if (osssad.responseCode != 0) {
					errId = GssRequest.errorText(osssad.failedReason, R.string.get_settings_failed);
				}
			}
			if (errId != 0) {
				Log.e(_TAG, "Get speaker alarm failed");
				// OK finishes the activity, because without settings there is nothing to show.
				new MsgDialog(OtherSettingsscheduleSpeakerAlarm.this, R.string.error, errId, false, R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								OtherSettingsscheduleSpeakerAlarm.this.finish();
							}
						}).Show();
			} else {
				showSettings();
			}
		}
	}

	private class SetSpeakerAlarmTask extends AsyncTask<OtherSettingsScheduleSpeakerAlarmData, Void, byte[]> {
		private final ProgressDialog dialog = new ProgressDialog(OtherSettingsscheduleSpeakerAlarm.this);
		/**
		 * Kept from doInBackground so onPostExecute can adopt it as osssad when the camera accepts
		 * it.
		 */
		OtherSettingsScheduleSpeakerAlarmData osssad_set;

		@Override
		protected void onPreExecute() {
			dialog.setMessage(getString(R.string.settings_updated));
			// Cannot be cancelled, so the user waits for each set to finish before making the next
			// change.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(OtherSettingsScheduleSpeakerAlarmData... params) {
			osssad_set = params[0];
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			GssRequest.putInt(body, Enumerations.GSS_VAR_SPK_ALARM_TRIGGER, osssad_set.SpeakerTriggerType);
			GssRequest.putInt(body, Enumerations.GSS_VAR_SPK_ALARM_LOOP_TIMES, osssad_set.SpeakerLoopTimes);
			GssRequest.putInt(body, Enumerations.GSS_VAR_SPK_ALARM_PLAY, osssad_set.speaker_test);//play now
			return GssRequest.exchange(GssRequest.build(Enumerations.GSS_MSG_SET_SPEAKER_SETTINGS_REQ, cd.camId, Admin_data[0], Admin_data[1], body), 20000);//20 seconds timeout
		}

		@Override
		protected void onPostExecute(final byte[] result) {
			dialog.dismiss();
			// -1 stands for no reply; otherwise parseReply checks the reply against the set reply
			// type and gives 0 on success.
			int fail_reason = result == null ? -1 : GssRequest.parseReply(result, Enumerations.GSS_MSG_SET_SPEAKER_SETTINGS_REP);
			if (fail_reason == 0) {
				// Keeps the spinner check in step with the camera. After a failure, osssad keeps
				// the old values while the widgets still show the value the user picked.
				osssad = osssad_set;
				if (osssad_set.speaker_test == 0) {
					Toast.makeText(OtherSettingsscheduleSpeakerAlarm.this, R.string.settings_updated, Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.e(_TAG, "Set speaker alarm failed, reason = " + fail_reason);
				new MsgDialog(OtherSettingsscheduleSpeakerAlarm.this, R.string.error,
						GssRequest.errorText(fail_reason, R.string.settings_updated_failed), false, R.string.ok, null).Show();
			}
		}
	}
}
