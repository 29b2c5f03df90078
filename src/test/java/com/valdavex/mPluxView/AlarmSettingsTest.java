/*
 * Robolectric tests that drive the alarm-setting screens against the relay stub, and check each
 * saved setting in the relay's camera record for CAM. Each test starts the relay in setUp.
 * tearDown clears the static LocalIdPasswordSettings.smd, frees the tab activity if one was built
 * and stops the relay. A screen is built with the extras from extras(), then waited on until a
 * settings view appears, because the camera's settings arrive in the background. The test clicks
 * and saves, polls the relay record for the stored values, and opens a new screen to see them read
 * back. Refusals and failures are checked through the message of the latest alert dialog.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydenex.utility.SupportModelData;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Alarm settings opened from OtherSettings: SD-card recording, e-mail/FTP with SMTP, speaker, DI/DO. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSettingsTest {
	/**
	 * The camera id that extras() puts into CameraData and that cam() looks up in the relay, so
	 * every test using these helpers acts on this one record.
	 */
	static final String CAM = "100000001";

	@Before
	public void setUp() {
		// Reloaded before the relay starts, so the relay comes up with the camera records reloaded
		// for this test.
		Cameras.reload();
		TestSupport.startRelay();
	}

	MCamView tabs;

	@After
	public void tearDown() throws Exception {
		// smd is static, so it is reset here; otherwise a value set by one test could still be
		// there in the next.
		LocalIdPasswordSettings.smd = null;
		// Only the speaker test sets tabs; JUnit makes a new instance per test, so in every other
		// test it is null and FreeResource is skipped.
		if (null != tabs)
			tabs.FreeResource();
		TestSupport.stopRelay();
	}

	static Camera cam() {
		// Looks the record up on each call, so a wait that polls cam() sees values the relay
		// stored after the wait began.
		return Relay.get().cameras().get(CAM);
	}

	/** The extras OtherSettings.onChildClick gives the screen (the e-mail screen gets putString and smd). */
	static Intent extras(Class<?> screen, String adminPw) {
		// The CameraData carries CAM, a display name and a camera password; the admin password is
		// passed separately so a test can make the settings request succeed or fail.
		CameraData cd = new CameraData();
		cd.camId = CAM;
		cd.name = "Door";
		cd.password = "1111";
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		if (screen == OtherSettingsscheduleEmailAlarm.class) {
			SupportModelData smd = new SupportModelData();
			smd.support_DI = 1;
			b.putSerializable("SupportModelData", smd);
			b.putString("admin_account", "admin");
			b.putString("admin_pw", adminPw);
		} else {
			b.putSerializable("admin_account", "admin");
			b.putSerializable("admin_pw", adminPw);
		}
		// The intent names the screen class, so Robolectric.buildActivity builds that activity and
		// its getIntent() returns these extras.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b);
	}

	/** Starts the screen and waits until the camera's settings are shown. */
	static <T extends Activity> T open(Class<T> screen, int shownId) throws Exception {
		// setup() runs create, start and resume. The settings are then fetched in the background,
		// so the helper polls for up to 15 seconds for a view that exists only once they are
		// shown.
		final T a = Robolectric.buildActivity(screen, extras(screen, "admin1")).setup().get();
		TestSupport.waitFor("settings shown", 15000, () -> a.findViewById(shownId) != null);
		return a;
	}

	static boolean checked(Activity a, int id) {
		// Throws ClassCastException if the view is not a CompoundButton, and NullPointerException
		// if no view has that id.
		return ((CompoundButton) a.findViewById(id)).isChecked();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String latestMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null when no alert was shown or the latest one is no longer showing, so a wait
		// that compares with equals keeps polling until the expected message is up.
		return d == null || !d.isShowing() ? null : shadowOf(d).getMessage().toString();
	}

	@Test
	public void sdCardRecordingIsSetAndKept() throws Exception {
		OtherSettingsscheduleSD sd = open(OtherSettingsscheduleSD.class, R.id.recordingTB);
		// The used space is taken from what the stub camera for CAM reports, shown as a string
		// with its unit.
		assertEquals("724MB", text(sd, R.id.sd_used));
		sd.findViewById(R.id.recordingTB).performClick();
		sd.findViewById(R.id.sd_recording).performClick();
		sd.findViewById(R.id.other_schedule_circular_record_radioButton).performClick();
		sd.findViewById(R.id.sd_card_update_button).performClick();
		// The three clicks and the update are stored as sd_recording 2 and sd_full 1. The wait
		// polls until the recording value arrives, and the full-card choice from the same save is
		// then checked at once.
		TestSupport.waitFor("SD recording stored", 15000, () -> cam().getInt("sd_recording", 0) == 2);
		assertEquals(1, cam().getInt("sd_full", 0));

		// A fresh screen reads the values from the camera, so all three controls must come up
		// checked.
		sd = open(OtherSettingsscheduleSD.class, R.id.recordingTB);
		assertTrue(checked(sd, R.id.recordingTB) && checked(sd, R.id.sd_recording)
				&& checked(sd, R.id.other_schedule_circular_record_radioButton));
	}

	/** A refused get shows no settings; a failed set's OK closes the screen with no progress dialog left up. */
	@Test
	public void sdCardFailuresAreToldAndCloseTheScreen() throws Exception {
		// Built directly rather than through open(), because with the wrong password the settings
		// view never appears and open() would time out.
		final OtherSettingsscheduleSD refused = Robolectric.buildActivity(OtherSettingsscheduleSD.class,
				extras(OtherSettingsscheduleSD.class, "wrong")).setup().get();
		TestSupport.waitFor("error shown", 15000, () -> refused.getString(R.string.lvideo_password_error).equals(latestMessage()));
		assertNull(refused.findViewById(R.id.recordingTB));

		final OtherSettingsscheduleSD sd = open(OtherSettingsscheduleSD.class, R.id.recordingTB);
		// Setting the record offline after the screen has loaded makes only the save fail, not the
		// earlier get.
		cam().set("online", "0");
		sd.findViewById(R.id.sd_card_update_button).performClick();
		TestSupport.waitFor("error shown", 15000, () -> sd.getString(R.string.lvideo_camera_offline).equals(latestMessage()));
		// Pressing OK on the offline message finishes the activity; the loop then checks that the
		// save's progress dialog did not stay showing.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("screen closed", 15000, sd::isFinishing);
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d instanceof ProgressDialog && d.isShowing());
	}

	@Test
	public void emailAlarmWithItsMailServerIsSetAndKept() throws Exception {
		OtherSettingsscheduleEmailAlarm ea = open(OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT);
		ea.findViewById(R.id.emailTGBT).performClick();
		ea.findViewById(R.id.motionCB).performClick();
		// Turns on e-mail alarm, the motion trigger and sending, so the only missing input is a
		// recipient.
		ea.findViewById(R.id.sendTGBT).performClick();
		// No recipient yet: refused before anything is sent.
		ea.findViewById(R.id.emailalarm_update_button).performClick();
		// Checked without a wait, so the click itself must show the refusal before any request
		// goes out.
		assertEquals(ea.getString(R.string.schedule_titp), latestMessage());
		// The alert is dismissed before the recipient is typed, so the later latestMessage checks
		// do not see it.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		((EditText) ea.findViewById(R.id.email1edit)).setText("guard@home.example");

		// The SMTP row starts OtherSettingsSMTP for a result. The test builds that activity from
		// the same intent, edits it, and hands its result back by hand, because Robolectric does
		// not run that round trip itself.
		ea.findViewById(R.id.smtp_relativeLayout).performClick();
		ShadowActivity.IntentForResult smtpRequest = shadowOf(ea).getNextStartedActivityForResult();
		OtherSettingsSMTP smtp = Robolectric.buildActivity(OtherSettingsSMTP.class, smtpRequest.intent).setup().get();
		// The server shown is the one the e-mail screen read from the camera and passed on in the
		// request intent.
		assertEquals("smtp.mail.example", text(smtp, R.id.other_schedule_smtp_server_editText));
		((EditText) smtp.findViewById(R.id.other_schedule_smtp_server_editText)).setText("smtp.home.example");
		((EditText) smtp.findViewById(R.id.other_schedule_smtp_port_editText)).setText("465");
		((EditText) smtp.findViewById(R.id.other_schedule_smtp_user_editText)).setText("cam");
		smtp.findViewById(R.id.smtp_ok).performClick();
		// receiveResult delivers the SMTP screen's result code and data to the e-mail screen's
		// onActivityResult. That is how the new server, port and user reach the e-mail screen
		// before it saves.
		shadowOf(ea).receiveResult(smtpRequest.intent, shadowOf(smtp).getResultCode(), shadowOf(smtp).getResultIntent());

		ea.findViewById(R.id.emailalarm_update_button).performClick();
		// Polls for the recipient, then checks the other fields from the same save in one
		// assertion.
		TestSupport.waitFor("e-mail alarm stored", 15000, () -> "guard@home.example".equals(cam().get("email1")));
		// The expected string is email_alarm, email_trigger, smtp_server, smtp_port and smtp_user
		// joined by spaces: 1, 1, smtp.home.example, 465, cam.
		assertEquals("1 1 smtp.home.example 465 cam", cam().get("email_alarm") + " " + cam().get("email_trigger")
				+ " " + cam().get("smtp_server") + " " + cam().get("smtp_port") + " " + cam().get("smtp_user"));

		// Shown again as stored; the port's low byte 0xD1 once read back as -47.
		ea = open(OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT);
		assertTrue(checked(ea, R.id.emailTGBT) && checked(ea, R.id.motionCB) && checked(ea, R.id.sendTGBT));
		assertEquals("guard@home.example", text(ea, R.id.email1edit));
		// The SMTP row shows the server and port joined by a colon.
		assertEquals("smtp.home.example:465", text(ea, R.id.other_settings_schedule_smtp));
	}

	/** Three recipients of ordinary length make the camera's reply longer than 127 bytes; all come back. */
	@Test
	public void threeLongRecipientsAreReadBack() throws Exception {
		OtherSettingsscheduleEmailAlarm ea = open(OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT);
		// Only sending is turned on; the test checks the recipients, not the triggers.
		ea.findViewById(R.id.sendTGBT).performClick();
		((EditText) ea.findViewById(R.id.email1edit)).setText("front.door.camera@home.example");
		((EditText) ea.findViewById(R.id.email2edit)).setText("security.office@company.example");
		((EditText) ea.findViewById(R.id.email3edit)).setText("neighbour.watch@street.example");
		ea.findViewById(R.id.emailalarm_update_button).performClick();
		// Waits on the third recipient, the last of the three fields the save writes.
		TestSupport.waitFor("recipients stored", 15000, () -> "neighbour.watch@street.example".equals(cam().get("email3")));

		ea = open(OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT);
		// All three are compared in one string, so a recipient that is cut short or shifted to
		// another field fails the assertion.
		assertEquals("front.door.camera@home.example security.office@company.example neighbour.watch@street.example",
				text(ea, R.id.email1edit) + " " + text(ea, R.id.email2edit) + " " + text(ea, R.id.email3edit));
	}

	/** A recipient the camera holds in UTF-8 (set on its own web page) is shown byte for byte. */
	@Test
	public void utf8RecipientIsShown() throws Exception {
		// Set on the relay's record before the screen opens, so the settings read carry the
		// non-ASCII address.
		cam().set("email1", "\u00e9lise@home.example");
		OtherSettingsscheduleEmailAlarm ea = open(OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT);
		// The expected text decodes the UTF-8 bytes as ISO-8859-1, one char per byte, so the
		// accented letter appears as two characters.
		assertEquals(new String("\u00e9lise@home.example".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				text(ea, R.id.email1edit));
	}

	/**
	 * The camera with a speaker, added from the local search and watched live once (the live view learns of
	 * the speaker): OtherSettings lists its speaker alarm, which is set and kept.
	 */
	@Test
	public void speakerAlarmAndItsLoopTimesAreSet() throws Exception {
		// This test needs the tab activity, so the field is set here and tearDown frees it.
		tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		// Adds camera 100000004 with password 4444 through the local search; the rest of the test
		// uses that camera, not CAM.
		TestSupport.addFoundCamera(tabs, "100000004", "4444");
		LiveVideoTest watch = new LiveVideoTest();	// the live view as LiveVideoTest opens and leaves it
		watch.tabs = tabs;
		watch.back(watch.openFirst());
		watch.close();

		// Opens OtherSettings from the first list row's context menu and logs in as admin; the
		// menu is ready once os.smd is set.
		OtherSettings os = PushNotificationTest.contextItem(watch.list(), 0, Enumerations.CONTEXT_MENU_ID_OTHER_SETTINGS, OtherSettings.class);
		AdminSettingsTest.login("admin", "admin4");
		TestSupport.waitFor("menu", 15000, () -> null != os.smd);
		// Finds the speaker alarm row in group 1 by its label rather than a fixed index, because
		// the rows listed depend on the camera; the loop ends only when the label is found.
		int row = 0;
		while (!os.getString(R.string.schedule_schedule_speaker_alarm).equals(os.getExpandableListAdapter().getChild(1, row)))
			row++;
		// The intent that the row click starts, reused below to open the speaker screen twice.
		Intent speaker = AdminSettingsTest.openRow(os, 1, row);
		Camera cam = Relay.get().cameras().get("100000004");

		OtherSettingsscheduleSpeakerAlarm sp = Robolectric.buildActivity(OtherSettingsscheduleSpeakerAlarm.class, speaker).setup().get();
		TestSupport.waitFor("settings shown", 15000, () -> null != sp.findViewById(R.id.speakerTGBT));
		// There is no update button here: the toggle alone stores spk_trigger 4 on the relay.
		sp.findViewById(R.id.speakerTGBT).performClick();
		TestSupport.waitFor("speaker on", 15000, () -> cam.getInt("spk_trigger", 0) == 4);
		((Spinner) sp.findViewById(R.id.alarm_loop_Spinner)).setSelection(4, false);
		// Selecting spinner position 4 is stored as spk_loops 5.
		TestSupport.waitFor("5 loops", 15000, () -> cam.getInt("spk_loops", 0) == 5);
		sp.findViewById(R.id.alarm_test_bt).performClick();
		// The test button makes the relay record spk_played 1.
		TestSupport.waitFor("alarm played", 15000, () -> cam.getInt("spk_played", 0) == 1);

		// A second screen built from the same intent reads the stored values: speaker on and
		// spinner back at position 4.
		OtherSettingsscheduleSpeakerAlarm again = Robolectric.buildActivity(OtherSettingsscheduleSpeakerAlarm.class, speaker).setup().get();
		TestSupport.waitFor("settings shown", 15000, () -> null != again.findViewById(R.id.speakerTGBT));
		assertTrue(checked(again, R.id.speakerTGBT));
		assertEquals(4, ((Spinner) again.findViewById(R.id.alarm_loop_Spinner)).getSelectedItemPosition());
	}

	@Test
	public void diDoIsSetAndKept() throws Exception {
		// The update button appears only once the settings are shown, so it is the wait target.
		OtherSettingsscheduleDIDO d = open(OtherSettingsscheduleDIDO.class, R.id.dido_update_button);
		// The first DI label shows the close-circuit text for the value the stub camera holds.
		assertEquals(d.getString(R.string.schedule_close_circuit), text(d, R.id.other_schedule_normal1));
		d.findViewById(R.id.other_settings_do_normal_status).performClick();
		d.findViewById(R.id.do_motion_cb).performClick();
		d.findViewById(R.id.do_di_cb).performClick();
		((EditText) d.findViewById(R.id.other_schedule_do_alarm_duration_editText)).setText("200");
		d.findViewById(R.id.dido_update_button).performClick();
		// Polls for the duration of 200, then checks the other DO fields written by the same save.
		TestSupport.waitFor("DI/DO stored", 15000, () -> cam().getInt("do_duration", 0) == 200);
		// The expected string is do_normal 1 and do_trigger 3, from the normal-status click and
		// the two trigger boxes.
		assertEquals("1 3", cam().get("do_normal") + " " + cam().get("do_trigger"));

		// 200 is 0xC8, which once read back as -56.
		d = open(OtherSettingsscheduleDIDO.class, R.id.dido_update_button);
		assertEquals("200", text(d, R.id.other_schedule_do_alarm_duration_editText));
		// The three clicked controls must come back checked, and other_schedule_normal_radioButton
		// must come back unchecked.
		assertTrue(checked(d, R.id.other_settings_do_normal_status) && checked(d, R.id.do_motion_cb)
				&& checked(d, R.id.do_di_cb) && !checked(d, R.id.other_schedule_normal_radioButton));
	}

	/** The screen each schedule-group label names, and a view it shows once the camera's settings arrived (0: none). */
	static final Object[][] SCREENS = {
			{ R.string.schedule_Emailftp_alarm, OtherSettingsscheduleEmailAlarm.class, R.id.emailTGBT },
			{ R.string.schedule_schedule_speaker_alarm, OtherSettingsscheduleSpeakerAlarm.class, R.id.speakerTGBT },
			{ R.string.schedule_schedule, OtherSettingsscheduleSchedule.class, 0 },
			{ R.string.schedule_sdCard, OtherSettingsscheduleSD.class, R.id.recordingTB },
			{ R.string.schedule_dido_settings, OtherSettingsscheduleDIDO.class, R.id.dido_update_button } };

	/**
	 * For each feature set the menu branches on (the camera's supported types, the speaker flag of its record),
	 * every schedule-group row of OtherSettings opens the screen its label names, and that screen gets the
	 * camera's settings with the account OtherSettings hands on.
	 */
	@Test
	public void otherSettingsRowsOpenTheScreensTheyName() throws Exception {
		// Each entry is a supported-types string, the CameraData speaker flag, and the expected
		// number of rows in group 1. The third entry has one type fewer and expects 3 rows; the
		// others expect 4, whether the speaker flag is 0 or 1.
		Object[][] cameras = { { "0x12,0x32,0x2D,0x31", 0, 4 }, { "0x12,0x32,0x2D,0x31", 1, 4 }, { "0x12,0x2D,0x31", 0, 3 },
				{ "0x12,0x32", 0, 4 } };
		for (Object[] c : cameras) {
			// The relay record's supported list is changed before OtherSettings opens, so the menu
			// is built from it.
			cam().set("supported", (String) c[0]);
			CameraData cd = new CameraData();
			cd.camId = CAM;
			// The account goes in as save_account and save_password; the screens below must get
			// their settings with it.
			cd.save_account = "admin";
			cd.save_password = "admin1";
			cd.support_speaker = (Integer) c[1];
			Bundle b = new Bundle();
			b.putSerializable("CameraData", cd);
			OtherSettings os = Robolectric.buildActivity(OtherSettings.class, new Intent().putExtras(b)).setup().get();
			TestSupport.waitFor("menu", 15000, () -> null != os.smd);
			assertEquals(c[2], os.getExpandableListAdapter().getChildrenCount(1));
			for (int row = 0; row < (Integer) c[2]; row++) {
				// Picks the SCREENS entry whose label matches the row. If no label matches, screen
				// stays null and the lookups below throw NullPointerException.
				Object[] screen = null;
				for (Object[] s : SCREENS)
					if (os.getString((Integer) s[0]).equals(os.getExpandableListAdapter().getChild(1, row)))
						screen = s;
				Intent i = AdminSettingsTest.openRow(os, 1, row);
				// The message names the supported list and the row, so a failure shows which case
				// and row opened the wrong screen.
				assertEquals(c[0] + " row " + row, ((Class<?>) screen[1]).getName(), i.getComponent().getClassName());
				final int shown = (Integer) screen[2];
				// An entry with view id 0, the schedule screen, is checked only for which activity
				// the row starts.
				if (shown != 0) {
					Activity a = Robolectric.buildActivity(((Class<?>) screen[1]).asSubclass(Activity.class), i).setup().get();
					TestSupport.waitFor(c[0] + " row " + row, 15000, () -> a.findViewById(shown) != null);
				}
			}
		}
	}

	@Test
	public void wrongAdminPasswordIsToldAndClosesTheScreen() throws Exception {
		// Built directly because open() would wait for a settings view that never appears.
		final OtherSettingsscheduleEmailAlarm ea = Robolectric.buildActivity(OtherSettingsscheduleEmailAlarm.class,
				extras(OtherSettingsscheduleEmailAlarm.class, "wrong")).setup().get();
		TestSupport.waitFor("error shown", 15000, () -> ea.getString(R.string.lvideo_password_error).equals(latestMessage()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor("screen closed", 15000, ea::isFinishing);
		// With the settings refused, the e-mail toggle was never added to the screen.
		assertNull(ea.findViewById(R.id.emailTGBT));
	}

	@Test
	public void emptySmtpPortIsRefused() {
		// The SMTP screen takes server and port from the smtpServer and smtpPort extras;
		// CameraData and the account come from extras().
		Intent i = extras(OtherSettingsSMTP.class, "admin1").putExtra("smtpServer", "smtp.mail.example")
				.putExtra("smtpPort", Integer.valueOf(25));
		OtherSettingsSMTP smtp = Robolectric.buildActivity(OtherSettingsSMTP.class, i).setup().get();
		((EditText) smtp.findViewById(R.id.other_schedule_smtp_server_editText)).setText("smtp.home.example");
		((EditText) smtp.findViewById(R.id.other_schedule_smtp_port_editText)).setText("");
		smtp.findViewById(R.id.smtp_ok).performClick();
		// An empty port keeps the screen open and shows schedule_titp, the same message the e-mail
		// screen shows for a missing recipient.
		assertFalse(smtp.isFinishing());
		assertEquals(smtp.getString(R.string.schedule_titp), latestMessage());
		// Cancel then hands back the server it was given
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Cancel returns the server from the extras under smtp_server, not the edited text.
		smtp.findViewById(R.id.cancel).performClick();
		assertEquals("smtp.mail.example", shadowOf(smtp).getResultIntent().getStringExtra("smtp_server"));
	}
}
