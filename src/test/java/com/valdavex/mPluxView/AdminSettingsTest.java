/*
 * Robolectric tests that drive OtherSettings and its admin screens against a stub relay whose
 * cameras hold the values the screens read and write. setUp reloads the stub cameras and starts
 * the relay, and tearDown stops it, so a value one test sets on a camera does not reach the next.
 * Most tests open the menu through openSaved and its rows through openRow, then build the started
 * screen from the captured intent. Replies arrive off the main thread, so each outcome is awaited
 * with TestSupport.waitFor polling a condition up to 15 s, while timers are run by idling the main
 * looper.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import kankan.wheel.widget.WheelView;
import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Camera administration: OtherSettings and its admin screens against the relay's cameras. */
@RunWith(RobolectricTestRunner.class)
public class AdminSettingsTest {
	@Before
	public void setUp() {
		// The cameras are reloaded before the relay starts, so values such as online, passwords or
		// nettype changed by an earlier test are not served.
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		// Runs after every test, failed ones included, since JUnit always calls @After.
		TestSupport.stopRelay();
	}

	/**
	 * Resolves a string resource through the test application, so assertions compare against the
	 * same text the screens show.
	 */
	static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	/**
	 * Tests read fields of this stub camera (adminpw, password, timezone) to check what a screen
	 * sent, and set fields (online, nettype) to shape the replies it gets.
	 */
	static Camera camera(String id) {
		return Relay.get().cameras().get(id);
	}

	/**
	 * Message of the most recently shown AlertDialog, which is how every refusal and warning in
	 * these tests is checked.
	 */
	static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void clickOk() {
		// The main looper is idled after the click so its posted work, such as finishing a screen
		// or showing the next dialog, runs before the test goes on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types the account into OtherSettings' credentials dialog and presses OK. */
	static void login(String account, String pw) {
		// Relies on the credentials dialog being the latest AlertDialog, so a second call after a
		// refusal types into the dialog shown again.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText(account);
		((EditText) d.findViewById(R.id.password_edit)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** OtherSettings as CameraList starts it, with the admin account saved in the camera's data. */
	static OtherSettings openSaved(String camId, String account, String pw) throws Exception {
		// The video password 1111 stored here is what the account screen later shows in IPCPW.
		CameraData cd = TestSupport.storeCamera(camId, "Cam", "1111", 0);
		cd.save_account = account;
		cd.save_password = pw;
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		OtherSettings os = Robolectric.buildActivity(OtherSettings.class, new Intent().putExtras(b)).setup().get();
		// smd stays null until the menu has been built from the camera's reply, so its value marks
		// the menu ready.
		TestSupport.waitFor("menu", 15000, () -> null != os.smd);
		return os;
	}

	/** Clicks a row of the menu and returns the intent of the screen it starts. */
	static Intent openRow(OtherSettings os, int group, int child) {
		// The group must be expanded first, or its children have no flat position to click.
		ExpandableListView lv = os.getExpandableListView();
		lv.expandGroup(group);
		// The packed (group, child) position is turned into the list's flat index, then clicked as
		// a tap on that row would be.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), child);
		// Null if the click started no screen.
		return shadowOf(os).getNextStartedActivity();
	}

	@Test
	public void adminLogsInFromTheCameraListAndReachesTheMenu() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", 0);
		// The camera list is reached through MCamView's tab host under the CameraListTab tag, as
		// the app shows it.
		MCamView tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		ScheduleTest.idle("the network check");	// so its outcome cannot cover the dialogs below
		CameraList list = (CameraList) tabs.getLocalActivityManager().getActivity("CameraListTab");
		list.selectedCD = MCamView.camDataArray.get(0);
		// Firing the other-settings context item for the first stored camera yields the very
		// request the list sends; both attempts below reuse it.
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_OTHER_SETTINGS));
		Intent request = shadowOf(list).getNextStartedActivityForResult().intent;

		OtherSettings refused = Robolectric.buildActivity(OtherSettings.class, request).setup().get();
		login("admin", "wrong");
		TestSupport.waitFor("refusal", 15000, () -> text(R.string.lvideo_password_error).equals(latestMessage()));
		clickOk();
		// A wrong password shows lvideo_password_error, and its OK closes the whole screen.
		assertTrue(refused.isFinishing());

		OtherSettings os = Robolectric.buildActivity(OtherSettings.class, request).setup().get();
		login("boss", "admin1");
		// An unknown user gets usernameerror instead, and the screen stays open for another try.
		TestSupport.waitFor("user refused", 15000, () -> text(R.string.usernameerror).equals(latestMessage()));
		clickOk();
		login("admin", "admin1");
		TestSupport.waitFor("menu", 15000, () -> null != os.smd);
		// After login group 0 holds three rows and group 2 four; the fourth of group 2 is the
		// admin login row that later tests open with openRow(os, 2, 3).
		assertEquals(3, os.getExpandableListAdapter().getChildrenCount(0));	// wired, Wi-Fi, advanced
		assertEquals(4, os.getExpandableListAdapter().getChildrenCount(2));
		assertEquals(text(R.string.admin_login), os.getExpandableListAdapter().getChild(2, 3));
		// Screens opened from the menu get the logged-in account as the admin_account and admin_pw
		// extras.
		Intent reboot = openRow(os, 2, 2);
		assertEquals(OtherSettingsReboot.class.getName(), reboot.getComponent().getClassName());
		assertEquals("admin", reboot.getStringExtra("admin_account"));
		assertEquals("admin1", reboot.getStringExtra("admin_pw"));

		os.findViewById(R.id.other_settings_back).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(os).getResultCode());
		// Passing the result on to CameraList runs its result handling; FreeResource then releases
		// what MCamView holds.
		shadowOf(list).receiveResult(request, shadowOf(os).getResultCode(), shadowOf(os).getResultIntent());
		tabs.FreeResource();
	}

	@Test
	public void adminAccountIsSavedWithTheCameraWhenAsked() throws Exception {
		CameraData cd = TestSupport.storeCamera("100000001", "Hall", "1111", 0);
		// save_admin = 1 makes OtherSettings keep the typed account in the returned CameraData and
		// in the database row.
		cd.save_admin = 1;
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		OtherSettings os = Robolectric.buildActivity(OtherSettings.class, new Intent().putExtras(b)).setup().get();
		login("admin", "admin1");
		TestSupport.waitFor("menu", 15000, () -> null != os.smd);
		os.onBackPressed();
		CameraData back = (CameraData) shadowOf(os).getResultIntent().getSerializableExtra("CameraData");
		assertEquals("admin", back.save_account);
		assertEquals("admin1", back.save_password);

		// Opens the app's database under the same name, version and camList table to read the
		// stored columns directly.
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "mCamView.db", null, 3,
				new String[]{"camList"}, new String[][]{{"f_camId"}}, new String[][]{{"text PRIMARY KEY"}});
		Cursor c = db.select("camList", new String[]{"f_savaAccount", "f_savaPassword"}, null, null, null, null, null);
		assertTrue(c.moveToFirst());
		// Account and password are joined only so one assertion checks both columns.
		assertEquals("admin:admin1", c.getString(0) + ":" + c.getString(1));
		c.close();
		db.close();
	}

	@Test
	public void cameraInformationIsShown() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		// a network type long enough that the reply is 147 bytes (length byte 0x93)
		camera("100000001").set("nettype", "Wi-Fi 802.11n, 2.4 GHz, channel 6, WPA2-PSK (AES), through the hall's access point");
		// The info button starts OtherSettingsinformation; its intent is captured and the screen
		// built from it.
		os.findViewById(R.id.other_info).performClick();
		Intent info = shadowOf(os).getNextStartedActivity();
		OtherSettingsinformation s = Robolectric.buildActivity(OtherSettingsinformation.class, info).setup().get();
		TestSupport.waitFor("information", 15000, () -> null != s.findViewById(R.id.registration_tv));
		assertNull(VideoSettingsTest.shownMessage(s));	// no error
		assertEquals(text(R.string.info_regis), ((TextView) s.findViewById(R.id.registration_tv)).getText().toString());
		Camera c = camera("100000001");
		// Each field shown matches the stub camera, the long network type included.
		assertEquals(c.get("ip"), ((TextView) s.findViewById(R.id.currentIP_tv)).getText().toString());
		assertEquals(c.get("nettype"), ((TextView) s.findViewById(R.id.networkType_tv)).getText().toString());
		assertEquals(c.get("mac"), ((TextView) s.findViewById(R.id.macAdd_tv)).getText().toString());
	}

	@Test
	public void adminAccountAndVideoPasswordChangeAndTheNewOnesLogIn() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		Intent request = openRow(os, 2, 3);
		OtherSettingsAdminLogin s = account(request);
		// The account screen starts filled from the camera: the admin name, and the video password
		// stored by openSaved.
		assertEquals("admin", s.admin_user.getText().toString());
		assertEquals("1111", s.IPCPW.getText().toString());

		// pass phrases long enough that the camera's account reply is 140 bytes (length byte 0x8C)
		String pw = "a pass phrase of fifty-odd characters, typed by hand";
		String videoPw = "and a video pass phrase just as long, for the viewers of the hall";
		s.admin_user.setText("boss");
		s.admin_pw.setText(pw);
		s.admin_pw_confirm.setText("pw8");
		s.findViewById(R.id.admin_update_button).performClick();
		// A mismatched confirmation is refused before anything is sent: the message shows and the
		// camera's admin password is still admin1.
		assertEquals(text(R.string.admin_login_pwConfirm_error), latestMessage());
		clickOk();
		assertEquals("admin1", camera("100000001").get("adminpw"));

		s.admin_pw_confirm.setText(pw);
		s.IPCPW.setText(videoPw);
		s.findViewById(R.id.admin_update_button).performClick();
		// new_admin_user takes the account once the camera has accepted it
		TestSupport.waitFor("new account", 15000, () -> "boss".equals(s.new_admin_user[0]));
		// The new video password has reached the camera along with the account.
		assertEquals(videoPw, camera("100000001").get("password"));
		s.findViewById(R.id.other_settings_back).performClick();
		// Handing the screen's result to OtherSettings is what makes the menu use the new account
		// below.
		shadowOf(os).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());

		// the menu's next screen logs in with the new account
		Intent time = openRow(os, 2, 0);
		assertEquals("boss", time.getStringExtra("admin_account"));
		OtherSettingsadminTimeInfo t = Robolectric.buildActivity(OtherSettingsadminTimeInfo.class, time).setup().get();
		TestSupport.waitFor("time info", 15000, () -> null != t.findViewById(R.id.timezone));

		// and the account screen reads the long account back without an error
		OtherSettingsAdminLogin again = account(openRow(os, 2, 3));
		assertNull(VideoSettingsTest.shownMessage(again));
		assertEquals(pw, again.admin_pw.getText().toString());
		assertEquals(videoPw, again.IPCPW.getText().toString());
	}

	/** Opens the account screen with the request and waits for the camera's account. */
	static OtherSettingsAdminLogin account(Intent request) throws Exception {
		// admin_user is assigned only once the camera's account reply has been shown, so its value
		// marks the screen ready.
		OtherSettingsAdminLogin s = Robolectric.buildActivity(OtherSettingsAdminLogin.class, request).setup().get();
		TestSupport.waitFor("account", 15000, () -> null != s.admin_user);
		return s;
	}

	/**
	 * An account update that does not go through hands no account back: a mistyped confirmation,
	 * then back; a camera gone offline, whose error closes the screen with its progress.
	 */
	@Test
	public void accountUpdateThatFailsHandsNoAccountBack() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		Intent request = openRow(os, 2, 3);
		OtherSettingsAdminLogin s = account(request);
		s.admin_user.setText("boss");
		s.admin_pw.setText("pw9");
		s.admin_pw_confirm.setText("pw8");
		s.findViewById(R.id.admin_update_button).performClick();
		assertEquals(text(R.string.admin_login_pwConfirm_error), latestMessage());
		clickOk();
		// Backing out after the refusal returns no account, so the menu still hands admin to its
		// next screen.
		s.onBackPressed();
		shadowOf(os).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals("admin", openRow(os, 2, 0).getStringExtra("admin_account"));

		OtherSettingsAdminLogin t = account(openRow(os, 2, 3));
		// Taking the camera offline after the screen has loaded makes only the update fail, not
		// the reading of the account.
		camera("100000001").set("online", "0");
		t.admin_pw.setText("pw9");
		t.admin_pw_confirm.setText("pw9");
		t.findViewById(R.id.admin_update_button).performClick();
		TestSupport.waitFor("refusal", 15000, () -> text(R.string.lvideo_camera_offline).equals(latestMessage()));
		clickOk();
		assertTrue(t.isFinishing());
		// After the offline message's OK, neither that message nor the progress dialog remains
		// shown.
		assertTrue(VideoSettingsTest.shown(t).isEmpty());
	}

	@Test
	public void dateTimeTimeZoneAndDaylightSavingAreSet() throws Exception {
		// The second stub camera has its own account, admin2.
		OtherSettings os = openSaved("100000002", "admin", "admin2");
		OtherSettingsadminTimeInfo t = Robolectric.buildActivity(OtherSettingsadminTimeInfo.class, openRow(os, 2, 0)).setup().get();
		TestSupport.waitFor("time info", 15000, () -> null != t.findViewById(R.id.timezone));
		// The stub camera starts at GMT+00:00 with one minute of uptime.
		assertTrue(((TextView) t.findViewById(R.id.other_admin_time_info)).getText().toString().startsWith("GMT+00:00"));
		assertEquals("1", ((TextView) t.findViewById(R.id.admin_system_up_time_mins)).getText().toString());

		t.findViewById(R.id.timezone).performClick();
		((WheelView) t.findViewById(R.id.country)).scroll(1, 0);
		((EditText) t.findViewById(R.id.datatest)).setText("2030/01/02 03:04:05");
		t.findViewById(R.id.daylight_cb).performClick();
		// start: one month later (Mar. to Apr.)
		t.findViewById(R.id.starlayout).performClick();
		// The start time is picked in a dialog but the end time in EndTime2Activity, so the two
		// are driven differently.
		Dialog start = ShadowDialog.getLatestDialog();
		((WheelView) start.findViewById(R.id.mons)).scroll(1, 0);
		start.findViewById(R.id.admin_ok).performClick();
		// end: one month later (Oct. to Nov.), its week and weekday kept
		t.findViewById(R.id.endlayout).performClick();
		Intent endRequest = shadowOf(t).getNextStartedActivityForResult().intent;
		EndTime2Activity end = Robolectric.buildActivity(EndTime2Activity.class, endRequest).setup().get();
		((WheelView) end.findViewById(R.id.mons)).scroll(1, 0);
		end.findViewById(R.id.admin_ok).performClick();
		shadowOf(t).receiveResult(endRequest, shadowOf(end).getResultCode(), shadowOf(end).getResultIntent());
		// The end label reads week, weekday and month: the kept fourth Sunday, now in November.
		assertEquals("4th Sun. " + text(R.string.admin_date_in) + " Nov.",
				((TextView) t.findViewById(R.id.end_time)).getText().toString());

		t.findViewById(R.id.admin_cities_update).performClick();
		// Updating first warns that changing the time zone restarts the device; only its OK sends
		// the settings.
		assertEquals(text(R.string.admin_date_changingTimezoneWillHaveTheDeviceRestartForApplyingTheChange), latestMessage());
		clickOk();
		// The screen reloads its values after the update, and admin_current_time_info appears once
		// that reply is shown.
		TestSupport.waitFor("shown again", 15000, () -> null != t.findViewById(R.id.admin_current_time_info));
		Camera c = camera("100000002");
		// The stub camera stores the zone, the daylight flag and the range exactly as the screen
		// sent them.
		assertEquals("GMT+01:00", c.get("timezone"));
		assertEquals("1", c.get("dst"));
		assertEquals("3-4-0-10-4-0", c.get("dst_range"));
		// Only the date and minutes are checked, since the seconds move on before the camera
		// answers.
		assertTrue(((TextView) t.findViewById(R.id.admin_current_time_info)).getText().toString().startsWith("2030/01/02 03:04"));
	}

	@Test
	public void rebootRestartsTheCamera() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		// Taken before the screen opens, so a boot stamp at or after it can only come from this
		// reboot.
		long before = System.currentTimeMillis();
		OtherSettingsReboot r = Robolectric.buildActivity(OtherSettingsReboot.class, openRow(os, 2, 2)).setup().get();
		// Opening the reboot screen first asks for confirmation; nothing is sent before its OK.
		assertEquals(text(R.string.admin_reboot_msg), latestMessage());
		clickOk();
		TestSupport.waitFor("reboot", 15000, () -> null != camera("100000001").get("boot")
				&& Long.parseLong(camera("100000001").get("boot")) >= before);
		// The screen closes 30 s after the camera's reply has come in.
		TestSupport.waitFor("the screen to close", 15000, () -> {
			// Each poll advances the main looper one simulated second, so the close timer fires
			// without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return r.isFinishing();
		});
	}

	/** A reboot the camera cannot take is told, and the message's OK closes the screen with its progress. */
	@Test
	public void rebootOfAnOfflineCameraIsTold() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		// The camera is taken offline before the screen opens, so the confirmed reboot itself is
		// refused.
		camera("100000001").set("online", "0");
		OtherSettingsReboot r = Robolectric.buildActivity(OtherSettingsReboot.class, openRow(os, 2, 2)).setup().get();
		// The first OK confirms the reboot; the second dismisses the offline message, which closes
		// the screen.
		clickOk();
		TestSupport.waitFor("refusal", 15000, () -> text(R.string.lvideo_camera_offline).equals(latestMessage()));
		clickOk();
		assertTrue(r.isFinishing());
		assertTrue(VideoSettingsTest.shown(r).isEmpty());
	}

	@Test
	public void firmwareUpgradeProgressesToTheEnd() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		// Row (2, 1) is the upgrade screen; its server, user, password and file name are typed in
		// before starting.
		OtherSettingsUpgrade u = Robolectric.buildActivity(OtherSettingsUpgrade.class, openRow(os, 2, 1)).setup().get();
		((EditText) u.findViewById(R.id.other_upgrade_Ftp_editText)).setText("ftp.example");
		((EditText) u.findViewById(R.id.other_upgrade_uname_editText)).setText("user");
		((EditText) u.findViewById(R.id.other_upgrade_pw_editText)).setText("secret");
		((EditText) u.findViewById(R.id.other_upgrade_filename_editText)).setText("fw-2.0.bin");
		u.findViewById(R.id.admin_upgrade).performClick();
		// the dialog polls the progress every 100 ms
		TestSupport.waitFor("reboot dialog", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// mDialog2 appears once the progress has reached its end and the camera is restarting.
			return null != u.mDialog2 && u.mDialog2.isShowing();
		});
		assertEquals(100, u.percentage);
		// The stub camera records the file name it was asked to fetch.
		assertEquals("fw-2.0.bin", camera("100000001").get("firmware"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));	// the camera restarts meanwhile
		// The 35 simulated seconds let the restart wait run out, which closes the dialog.
		assertFalse(u.mDialog2.isShowing());
		u.onBackPressed();
		// Port 6038 is awaited free after Back, so a connection this screen left open would fail
		// the test.
		TestSupport.waitFor("6038 free", 15000, () -> TestSupport.portFree(6038));
	}

	/** An upgrade without a file name ends in the camera's file error; closing the screen stops its polling. */
	@Test
	public void upgradeWithoutAFileStopsPollingWhenClosed() throws Exception {
		OtherSettings os = openSaved("100000001", "admin", "admin1");
		OtherSettingsUpgrade u = Robolectric.buildActivity(OtherSettingsUpgrade.class, openRow(os, 2, 1)).setup().get();
		((EditText) u.findViewById(R.id.other_upgrade_Ftp_editText)).setText("ftp.example");
		u.findViewById(R.id.admin_upgrade).performClick();
		TestSupport.waitFor("file error", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// Status 6 is the file error the camera reports for the missing file name.
			return 6 == u.status;
		});
		u.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// A zero next scheduled time means no task is queued on the main looper, so the 100 ms
		// polling did stop.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
		TestSupport.waitFor("6038 free", 15000, () -> TestSupport.portFree(6038));
	}
}
