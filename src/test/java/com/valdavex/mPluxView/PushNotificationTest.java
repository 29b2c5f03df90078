/*
 * Robolectric tests of the alarm push path: choosing which alarms a camera pushes, sending the
 * phone's push registration to the cameras, and turning incoming pushes into notifications that
 * open live view. Each test runs against a stub relay whose cameras are loaded in setUp, and
 * drives the app's real screens. startApp opens the main screen and waits for the stub push
 * service's registration id. contextItem reaches further screens through the camera list's
 * long-press menu, and openPushSettings logs in there as admin. Results are checked on both sides:
 * the camera's properties on the relay, and the f_push_trigger column of the app's own camList
 * table, which trigger reads and writes directly.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.google.android.c2dm.C2DMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.host.PushService;
import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
	/**
	 * Camera id used throughout; notice also parses it as the notification id, so it must stay a
	 * valid int.
	 */
	static final String CAM = "100000001";
	Application app;
	/**
	 * Main screen of the current test, null until a test builds it; tearDown frees its resources
	 * only in that case.
	 */
	MCamView main;
	/**
	 * Id handed out by the stub push service in startApp, later compared with the app's stored id
	 * and the camera's push.token.
	 */
	String regId;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The phone's own ID, which Android always has and Robolectric leaves unset.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c01d4b7e865");
		// Cameras are reloaded before the relay starts, so the relay serves the freshly loaded
		// set.
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that only post notices never build the main screen, so main can still be null
		// here.
		if (null != main)
			main.FreeResource();
		TestSupport.stopRelay();
	}

	/** Opens the app's main screen and lets the push service answer its registration; returns the camera list. */
	CameraList startApp() throws Exception {
		main = Robolectric.buildActivity(MCamView.class).setup().get();
		// The reply arrives asynchronously, so the wait polls up to 15 s for the app to record the
		// same id in C2DMessaging.first_registerID.
		regId = PushService.answer(app);
		TestSupport.waitFor("the registration id", 15000, () -> regId.equals(C2DMessaging.first_registerID));
		// The main screen hosts the camera list as its current activity; the cast fails if another
		// screen is current.
		return (CameraList) main.getCurrentActivity();
	}

	/** Picks an item of the camera list's long-press menu; returns the screen it opens. */
	static <T extends Activity> T contextItem(CameraList list, int row, int item, Class<T> cls) {
		// Builds the menu a long press would show; the fake AdapterContextMenuInfo gives row as
		// both position and id, so the chosen item acts on that row.
		ContextMenuBuilder menu = new ContextMenuBuilder(list);
		ListView lv = (ListView) list.findViewById(R.id.cameraListView);
		list.onCreateContextMenu(menu, lv, new AdapterView.AdapterContextMenuInfo(null, row, row));
		list.onContextItemSelected(menu.findItem(item));
		Intent next = shadowOf(list).getNextStartedActivity();
		assertEquals(cls.getName(), next.getComponent().getClassName());
		// The started intent is checked against cls first, then launched for real so the screen
		// runs its full setup.
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** Opens the camera's alarm notification settings and logs in as its admin. */
	PushNotification openPushSettings(CameraList list) throws Exception {
		// Row 0 is the only stored camera in these tests; dialog id 0 is the login dialog, and
		// admin1 is the admin password of camera 100000001, as ScheduleTest also uses.
		final PushNotification pn = contextItem(list, 0, Enumerations.CONTEXT_MENU_ID_ALARM_NOTIFICATION, PushNotification.class);
		AlertDialog auth = (AlertDialog) shadowOf(pn).getDialogById(0);
		((EditText) auth.findViewById(R.id.username_edit)).setText("admin");
		((EditText) auth.findViewById(R.id.password_edit)).setText("admin1");
		auth.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// push_update only exists once the settings view is shown after the camera's reply, so its
		// presence marks the load as done.
		TestSupport.waitFor("push settings", 15000, () -> null != pn.findViewById(R.id.push_update));
		return pn;
	}

	/** The alarms chosen for the camera in camList; a value >= 0 stores it first. */
	static int trigger(Context ctx, String camId, int set) {
		// Opens mCamView.db at version 3, describing just the two camList columns this helper
		// touches; the f_camId primary key selects one row.
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(ctx, "mCamView.db", null, 3, new String[]{"camList"},
				new String[][]{{"f_camId", "f_push_trigger"}}, new String[][]{{"text PRIMARY KEY", "integer"}});
		// A negative set only reads: trigger(app, CAM, -1) returns the stored mask, while
		// trigger(app, CAM, 1) writes 1 and then returns 1.
		if (set >= 0)
			db.update("camList", new String[]{"f_push_trigger"}, new String[]{"" + set}, "f_camId=?", new String[]{camId});
		Cursor c = db.select("camList", new String[]{"f_push_trigger"}, "f_camId=?", new String[]{camId}, null, null, null);
		// The camera must already be stored through storeCamera, or there is no row for getInt to
		// read.
		c.moveToFirst();
		int v = c.getInt(0);
		c.close();
		db.close();
		return v;
	}

	/** The push service delivers an alarm of the camera; the app's receiver opens check_db. */
	void alarm(String camId, String msg, int events) {
		Bundle b = new Bundle();
		b.putString("camID", camId);
		b.putString("msg", msg);
		// Every value travels as a string, the event code included; camName matches the name the
		// tests store.
		b.putString("triggerEvents", "" + events);
		b.putString("camName", "Door");
		PushService.push(app, b);
		// The receiver starts check_db from the application context, so the started intent is read
		// from the application's shadow, not from an activity's.
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(check_db.class.getName(), next.getComponent().getClassName());
		// Building check_db runs its handling of the push, which is what posts a notice or updates
		// the cameras.
		Robolectric.buildActivity(check_db.class, next).setup();
	}

	@Test
	public void choosesWhichAlarmsArePushed() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		PushNotification pn = openPushSettings(startApp());
		((ToggleButton) pn.findViewById(R.id.push_motion_tb)).performClick();
		((ToggleButton) pn.findViewById(R.id.push_sound_tb)).performClick();
		pn.findViewById(R.id.push_update).performClick();
		final Camera cam = Relay.get().cameras().get(CAM);
		// The relay's camera must end with mask 5 after toggling motion and sound, and the phone's
		// stored row must agree.
		TestSupport.waitFor("the camera's mask", 15000, () -> "5".equals(cam.get("push.trigger")));
		assertEquals(5, trigger(app, CAM, -1));
		// The screen closes 3 s after the camera's reply has come in.
		TestSupport.waitFor("the screen to close", 15000, () -> {
			// The main looper is paused in Robolectric, so each poll advances it by 500 ms to let
			// the delayed close run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return pn.isFinishing();
		});
	}

	@Test
	public void registrationIdGoesToTheCameras() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		PushNotification pn = openPushSettings(startApp());
		pn.findViewById(R.id.push_update).performClick();
		final Camera cam = Relay.get().cameras().get(CAM);
		// Both the registration id and the ANDROID_ID set in setUp must reach the camera, as
		// push.token and push.udid.
		TestSupport.waitFor("the camera's token", 15000, () -> regId.equals(cam.get("push.token")));
		assertEquals("3f2a9c01d4b7e865", cam.get("push.udid"));
	}

	/** Stores the camera with push on, has it send these alarms (code 1) and returns its notice. */
	Notification notice(String... alarms) {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		// Mask 1 is stored so that code-1 alarms are wanted and produce a notice.
		trigger(app, CAM, 1);
		for (String a : alarms)
			alarm(CAM, a, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All alarms of one camera share this id, so a later alarm replaces the earlier notice
		// rather than adding one.
		return shadowOf(nm).getNotification(Integer.parseInt(CAM));
	}

	@Test
	public void alarmShowsNotificationThatOpensLiveView() throws Exception {
		Notification n = notice("alarm_triggered_mo");
		assertEquals(app.getString(R.string.alarm_triggered_mo), shadowOf(n).getContentText());
		// The notice's pending intent is unwrapped and run as MessageReceivedActivity, which must
		// pass on to live view of the same camera with push_status "open".
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		MessageReceivedActivity m = Robolectric.buildActivity(MessageReceivedActivity.class, open).setup().get();
		Intent live = shadowOf(m).getNextStartedActivity();
		assertEquals(LiveVideoActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(CAM, ((CameraData) live.getSerializableExtra("CameraData")).camId);
		assertEquals("open", live.getSerializableExtra("push_status"));
	}

	@Test
	public void alarmOfAKindWithoutItsOwnTextDoesNotRepeatTheLastOne() throws Exception {
		Notification n = notice("alarm_triggered_mo", "alarm_triggered_mo_au");
		// The second alarm's kind has no text of its own, so the notice falls back to the generic
		// text instead of keeping the first alarm's motion text.
		assertEquals(app.getString(R.string.conmenu_get_alarm_notification), shadowOf(n).getContentText());
	}

	@Test
	public void alarmNoticeOfADeletedCameraOpensNoLiveView() throws Exception {
		// The notice is taken before the camera is deleted, so its intent still names a camera the
		// app no longer has.
		Intent open = shadowOf(notice("alarm_triggered_mo").contentIntent).getSavedIntent();
		CameraList list = startApp();
		list.onOptionsItemSelected(new RoboMenuItem(R.id.menu_delAllCameras));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the confirmed deletion finish before the notice is opened.
		shadowOf(Looper.getMainLooper()).idle();
		MessageReceivedActivity m = Robolectric.buildActivity(MessageReceivedActivity.class, open).setup().get();
		assertTrue(m.isFinishing());
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void unwantedAlarmsOnlyUpdateTheCameras() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		trigger(app, CAM, 1);
		startApp();
		// Camera 100000002 exists on the relay but is never stored in the app.
		final Camera door = Relay.get().cameras().get(CAM), gone = Relay.get().cameras().get("100000002");
		// Setting the camera's mask to 5, unlike the stored 1, makes the app's rewrite of the
		// stored choice visible.
		door.set("push.trigger", "5");
		// A token of "old" gives the unregistering something to clear.
		gone.set("push.token", "old");
		// A sound alarm the phone no longer wants: the camera gets the stored choice again.
		alarm(CAM, "alarm_triggered_so", 4);
		TestSupport.waitFor("the stored choice", 15000, () -> "1".equals(door.get("push.trigger")));
		// An alarm of a camera no longer in the list: the phone unregisters there.
		alarm("100000002", "alarm_triggered_mo", 1);
		TestSupport.waitFor("the unregistering", 15000, () -> null == gone.get("push.token"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Neither alarm is wanted, so no notice at all may be posted.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
	}

	@Test
	public void pushSettingsRefuseHighBelowLow() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		PushNotification pn = openPushSettings(startApp());
		((EditText) pn.findViewById(R.id.push_higher_bound)).setText("10");
		((EditText) pn.findViewById(R.id.push_lower_bound)).setText("20");
		pn.findViewById(R.id.push_update).performClick();
		// Three seconds of main-looper time give the check a chance to show its dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(app.getString(R.string.higherBoundValueCannotLessThanLowerBoundValue),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// The camera still holds its loaded high bound of 35, so nothing was sent.
		assertEquals("35", Relay.get().cameras().get(CAM).get("push.temp_high"));
		assertFalse(pn.isFinishing());
	}

	/** A Fahrenheit bound of 200 (low byte 0xC8) is stored and shown again as 200. */
	@Test
	public void highTemperatureOf200IsReadBack() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		CameraList list = startApp();
		PushNotification pn = openPushSettings(list);
		((EditText) pn.findViewById(R.id.push_higher_bound)).setText("200");
		pn.findViewById(R.id.push_update).performClick();
		TestSupport.waitFor("the camera's bound", 15000, () -> "200".equals(Relay.get().cameras().get(CAM).get("push.temp_high")));
		// pn is reassigned below, so the lambda needs this unchanging copy.
		PushNotification saved = pn;
		TestSupport.waitFor("the screen to close", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return saved.isFinishing();
		});

		// Reopening loads the settings from the camera again, so the field shows what the camera
		// returned.
		pn = openPushSettings(list);
		assertEquals("200", ((EditText) pn.findViewById(R.id.push_higher_bound)).getText().toString());
	}

	@Test
	public void withoutRegistrationAsksForGoogleAccount() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		main = Robolectric.buildActivity(MCamView.class).setup().get();
		// ScheduleTest.idle waits until no progress dialog is showing.
		ScheduleTest.idle("the network check");	// so its outcome cannot cover the dialog below
		C2DMessaging.first_registerID = "";		// the push service never answered: no Google account
		CameraList list = (CameraList) main.getCurrentActivity();
		PushNotification pn = contextItem(list, 0, Enumerations.CONTEXT_MENU_ID_ALARM_NOTIFICATION, PushNotification.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not hand a finished screen's result back by itself, so the result is
		// passed to the list by hand; the list then opens the add-account screen.
		shadowOf(list).receiveResult(pn.getIntent(), shadowOf(pn).getResultCode(), shadowOf(pn).getResultIntent());
		assertEquals(Settings.ACTION_ADD_ACCOUNT, shadowOf(list).getNextStartedActivity().getAction());
	}

	@Test
	public void savedAccountKeepsTheStoredAlarms() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		trigger(app, CAM, 3);
		CameraList list = startApp();
		// camDataArray is filled by the main screen; stored admin credentials skip the login
		// dialog, so the settings load straight away.
		CameraData cd = MCamView.camDataArray.get(0);
		cd.save_admin = 1;
		cd.save_account = "admin";
		cd.save_password = "admin1";
		PushNotification pn = contextItem(list, 0, Enumerations.CONTEXT_MENU_ID_ALARM_NOTIFICATION, PushNotification.class);
		TestSupport.waitFor("push settings", 15000, () -> null != pn.findViewById(R.id.push_update));
		// Opening the settings must leave the stored mask 3 as it was and show it as the motion
		// and digital-input toggles turned on.
		assertEquals(3, trigger(app, CAM, -1));
		assertTrue(((ToggleButton) pn.findViewById(R.id.push_motion_tb)).isChecked());
		assertTrue(((ToggleButton) pn.findViewById(R.id.push_di_tb)).isChecked());
	}

	@Test
	public void pushSettingsRefuseAnEmptyBound() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		PushNotification pn = openPushSettings(startApp());
		((EditText) pn.findViewById(R.id.push_lower_bound)).setText("");
		pn.findViewById(R.id.push_update).performClick();
		// An empty bound fails at once with the generic failure text, and the screen stays open.
		assertEquals(app.getString(R.string.settings_updated_failed), VideoSettingsTest.shownMessage(pn));
		assertFalse(pn.isFinishing());
	}

	@Test
	public void aFailedSaveClosesWithItsProgressDialog() throws Exception {
		TestSupport.storeCamera(CAM, "Door", "1111", 0);
		PushNotification pn = openPushSettings(startApp());
		// An offline camera makes the save fail after the request has been sent.
		Relay.get().cameras().get(CAM).set("online", "0");
		pn.findViewById(R.id.push_update).performClick();
		String offline = app.getString(R.string.lvideo_camera_offline);
		TestSupport.waitFor("the refusal", 15000, () -> offline.equals(VideoSettingsTest.shownMessage(pn)));
		VideoSettingsTest.ok();
		assertTrue(pn.isFinishing());
		// Confirming the refusal closes the screen and must leave no dialog of it shown, the
		// progress dialog included.
		assertTrue(VideoSettingsTest.shown(pn).isEmpty());
	}
}
