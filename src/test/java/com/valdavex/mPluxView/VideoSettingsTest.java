/*
 * Drives the camera settings screens under Robolectric against the relay that each test starts. A
 * test stores a camera in the database, opens a screen from CameraList's context menu, changes
 * values through the picker screens and saves them with an admin login. It then checks the relay
 * camera's values and reopens the screen to read them back. The helpers share two instance fields:
 * tabs, which tearDown releases, and pictureRequest, which openPicture sets so the picture result
 * can be handed back. pick and login act on the latest started activity or alert dialog, so each
 * must follow right after the click that opens it; waits go through TestSupport.waitFor, which
 * idles the main looper while the relay answers.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Stream, picture and night-mode settings against the relay's cameras. */
@RunWith(RobolectricTestRunner.class)
public class VideoSettingsTest {
	@Before
	public void setUp() {
		// Runs before the relay is started, so the relay serves the camera values that reload puts
		// in place rather than those an earlier test changed with set.
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		// tabs stays null if a test fails before cameraList has built the tab host.
		if (null != tabs)
			tabs.FreeResource();
		TestSupport.stopRelay();
	}

	/**
	 * Set by cameraList; each call builds a new MCamView and overwrites it, so only the last one
	 * is released in tearDown.
	 */
	MCamView tabs;

	/** The camera list tab as the app shows it, with the stored camera selected. */
	CameraList cameraList() {
		tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		CameraList list = (CameraList) tabs.getLocalActivityManager().getActivity("CameraListTab");
		// The camera must be stored with TestSupport.storeCamera before this runs, and it must be
		// the first entry MCamView loaded; every test here stores one camera before calling this.
		list.selectedCD = MCamView.camDataArray.get(0);
		return list;
	}

	static Camera camera(String id) {
		// The relay's live record for the id; its values are strings, so tests compare with text
		// such as "4" or "320".
		return Relay.get().cameras().get(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String latestMessage() {
		// Reads the most recently created alert dialog of any screen, unlike shownMessage, which
		// is limited to one screen's dialogs still on display.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses OK on the message shown and lets its listener run. */
	static void ok() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets work posted by the button's listener run, such as finishing the screen or
		// reopening the authentication dialog, before the test checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen CameraList opens from the context menu for the stored camera. */
	Intent fromCameraList(int item) {
		CameraList list = cameraList();
		list.onContextItemSelected(new RoboMenuItem(item));
		// The intent CameraList built for the screen; tests reuse it to open the same screen a
		// second time and read back what was saved.
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup takes the activity through create, start and resume, so its first settings request
		// is already sent when this returns.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen, CameraData cd) {
		Bundle b = new Bundle();
		// Hands the record under the "CameraData" key, for a camera that is opened directly rather
		// than from the list.
		b.putSerializable("CameraData", cd);
		return open(screen, new Intent().putExtras(b));
	}

	/** Taps row on the screen, taps choice on the picker it opens, leaves it and hands its result back. */
	static void pick(Activity screen, int row, int choice) {
		pick(screen, row, choice, false);
	}

	/** As above; with turn the picker is recreated, as turning the phone does, before it is left. */
	static void pick(Activity screen, int row, int choice, boolean turn) {
		screen.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		// The picker class comes from the component of the intent the row click started, so one
		// helper serves every picker screen.
		ActivityController<Activity> controller = Robolectric.buildActivity(pickerClass(request), request.intent).setup();
		controller.get().findViewById(choice).performClick();
		if (turn)
			controller.recreate();
		Activity picker = controller.get();
		// Every picker is left by its cancel_videoSettings button, and its result code and intent
		// are what the screen receives in receiveResult.
		picker.findViewById(R.id.cancel_videoSettings).performClick();
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> pickerClass(ShadowActivity.IntentForResult request) {
		try {
			// A component name that is not a loadable class becomes an AssertionError, so the test
			// fails instead of the helper declaring a checked exception.
			return (Class<Activity>) Class.forName(request.intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The picture that the pickers' tests choose: black and white, 8, 3, very high, indoor sunlight at 50 Hz, best quality. */
	static void assertPicked(VideoSettingsVideo screen) {
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.black_and_white), text(screen, R.id.videocolor_videoSettingsVideo));
		assertEquals("8", text(screen, R.id.brightness_videoSettingsVideo));
		assertEquals("3", text(screen, R.id.sharpness_videoSettingsVideo));
		// The expected texts come from the screen's own arrays: index 2 is the very high
		// sensitivity and index 4 the indoor sunlight at 50 Hz place.
		assertEquals(VideoSettingsVideo.lowLightSensitivity[2], text(screen, R.id.lowlightsensitivity_videoSettingsVideo));
		assertEquals(VideoSettingsVideo.place[4], text(screen, R.id.place_videoSettingsVideo));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.best_quality), text(screen, R.id.preference_videoSettingsVideo));
	}

	/** The dialogs the screen has on display. */
	static List<Dialog> shown(Activity screen) {
		List<Dialog> on = new ArrayList<Dialog>();
		// Keeps dialogs still showing whose context wraps this screen; dialogs of a screen opened
		// earlier in the same test are left out.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && ((ContextWrapper) d.getContext()).getBaseContext() == screen)
				on.add(d);
		return on;
	}

	/** The message of the screen's message dialog on display, null if none. */
	static String shownMessage(Activity screen) {
		for (Dialog d : shown(screen))
			if (!(d instanceof ProgressDialog))
				return shadowOf((AlertDialog) d).getMessage().toString();
		return null;
	}

	/** Types the admin account into the authentication dialog and presses OK. */
	static void login(String account, String pw) {
		// Must be called right after the update click, while the authentication dialog is the
		// latest alert dialog.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText(account);
		((EditText) d.findViewById(R.id.password_edit)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static MobileSettings openMobile(Intent intent) throws Exception {
		MobileSettings ms = open(MobileSettings.class, intent);
		// msd_get is set once the camera's settings reply has arrived, so the screen shows the
		// camera's values before the picks start.
		TestSupport.waitFor("mobile settings", 15000, () -> null != ms.msd_get);
		return ms;
	}

	@Test
	public void mobileStreamChangeIsKept() throws Exception {
		TestSupport.storeCamera("100000002", "Yard", "2222", Enumerations.STREAMING_TYPE_MOBILE);
		Intent request = fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS);
		assertEquals(MobileSettings.class.getName(), request.getComponent().getClassName());
		MobileSettings ms = openMobile(request);
		// The relay camera's starting bandwidth, read through the screen.
		assertEquals("128 Kbps", text(ms, R.id.bandwidth_mobileSettings));
		pick(ms, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_256K);
		pick(ms, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240);
		pick(ms, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_10);
		ms.findViewById(R.id.update_mobileSettings).performClick();
		// The admin password of camera 100000002 on the relay.
		login("admin", "admin2");
		// The 256K pick reaches the relay camera as m_bitrate "4"; waiting on that value means the
		// whole update has been stored.
		TestSupport.waitFor("stored", 15000, () -> "4".equals(camera("100000002").get("m_bitrate")));

		// Reopening with the same intent makes the screen fetch its values from the relay again,
		// so what is shown comes from the camera and not from the first screen.
		MobileSettings again = openMobile(request);
		assertEquals("256 Kbps", text(again, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(again, R.id.resolution_value_mobileSettings));
		assertEquals("10 fps", text(again, R.id.framerate_value_mobileSettings));
	}

	@Test
	public void normalStreamChangeIsKeptWithTheSavedAdminAccount() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		CameraList list = cameraList();
		// The saved admin account is put on selectedCD before the context menu is used, so the
		// screen is opened with it and the update below needs no login call.
		list.selectedCD.save_admin = 1;
		list.selectedCD.save_account = "admin";
		list.selectedCD.save_password = "admin1";
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(NormalSettings.class.getName(), request.intent.getComponent().getClassName());
		NormalSettings ns = open(NormalSettings.class, request.intent);
		TestSupport.waitFor("normal settings", 15000, () -> null != ns.vsd_get);
		assertEquals("512 Kbps", text(ns, R.id.bandwidth_mobileSettings));
		pick(ns, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_1M);
		pick(ns, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240);
		pick(ns, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_25);
		ns.findViewById(R.id.update_mobileSettings).performClick();
		// The 1M pick reaches the relay as bitrate "5"; resx and fps are checked only once the
		// bitrate shows that the update arrived.
		TestSupport.waitFor("stored", 15000, () -> "5".equals(camera("100000001").get("bitrate")));
		assertEquals("320", camera("100000001").get("resx"));
		assertEquals("25", camera("100000001").get("fps"));

		NormalSettings again = open(NormalSettings.class, request.intent);
		TestSupport.waitFor("normal settings", 15000, () -> null != again.vsd_get);
		assertEquals("1 Mbps", text(again, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(again, R.id.resolution_value_mobileSettings));
		assertEquals("25 fps", text(again, R.id.framerate_value_mobileSettings));
	}

	static VideoSettings openVideo(Intent intent) throws Exception {
		VideoSettings vs = open(VideoSettings.class, intent);
		TestSupport.waitFor("video settings", 15000, () -> null != vs.vsd_get);
		return vs;
	}

	/**
	 * Set by openPicture so the picture result can be handed back to the VideoSettings screen that
	 * started it.
	 */
	Intent pictureRequest;

	/** VideoSettingsVideo as VideoSettings' Video row opens it. */
	VideoSettingsVideo openPicture(VideoSettings vs) {
		vs.findViewById(R.id.video_videoSettings).performClick();
		pictureRequest = shadowOf(vs).getNextStartedActivityForResult().intent;
		return open(VideoSettingsVideo.class, pictureRequest);
	}

	@Test
	public void pictureChangeIsKept() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		Intent request = fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS);
		VideoSettings vs = openVideo(request);
		VideoSettingsVideo video = openPicture(vs);
		pick(video, R.id.RelativeLayout_videocolor, R.id.RelativeLayout_BlackWhite);
		pick(video, R.id.RelativeLayout_brightness, R.id.RadioButton_brightness_8);
		pick(video, R.id.RelativeLayout_sharpness, R.id.RelativeLayout_sharpness_3);
		pick(video, R.id.RelativeLayout_lowlightsensitivity, R.id.RelativeLayout_veryHigh);
		pick(video, R.id.RelativeLayout_place, R.id.RelativeLayout_indoorSunlight);
		// The place row is picked twice, first for indoor sunlight and then for 50 Hz, which
		// together give the place[4] text that assertPicked expects.
		pick(video, R.id.RelativeLayout_place, R.id.RelativeLayout_50hz);
		pick(video, R.id.RelativeLayout_preference, R.id.RelativeLayout_BestQuality);
		video.findViewById(R.id.cancel_videoSettings).performClick();
		// The picture screen's result is handed back before update, so VideoSettings holds the
		// picks when it sends them.
		shadowOf(vs).receiveResult(pictureRequest, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
		vs.findViewById(R.id.update_videoSettings).performClick();
		login("admin", "admin1");
		// The best quality preference reaches the relay as "3".
		TestSupport.waitFor("stored", 15000, () -> "3".equals(camera("100000001").get("preference")));

		VideoSettingsVideo again = openPicture(openVideo(request));
		assertPicked(again);
	}

	@Test
	public void updateRightAfterOpeningKeepsTheCamerasPicture() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		VideoSettings vs = openVideo(fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		// Update is pressed with no pick made, so it sends only what the settings reply gave.
		vs.findViewById(R.id.update_videoSettings).performClick();
		login("admin", "admin1");
		// Waits until the relay camera has a brightness at all, then checks that the stored values
		// are the ones the camera reported: brightness 5 and width 640.
		TestSupport.waitFor("stored", 15000, () -> null != camera("100000001").get("brightness"));
		assertEquals("5", camera("100000001").get("brightness"));
		assertEquals("640", camera("100000001").get("resx"));
	}

	@Test
	public void cameraInformationIsShown() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		VideoSettings vs = openVideo(fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		vs.findViewById(R.id.cameraInfo_videoSettings).performClick();
		// No wait is needed: the info screen shows values from the settings reply that openVideo
		// already waited for.
		VideoSettingsCameraInfo info = open(VideoSettingsCameraInfo.class, shadowOf(vs).getNextStartedActivityForResult().intent);
		assertEquals("5", text(info, R.id.modelindex_videoSettingsCameraInfo));
		assertEquals("2.1.7", text(info, R.id.firmwareversion_videoSettingsCameraInfo));
		assertEquals("2", text(info, R.id.connected_user_videoSettingsCameraInfo));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_recording), text(info, R.id.nas_recording_videoSettingsCameraInfo));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.on), text(info, R.id.sd_card_recording_videoSettingsCameraInfo));
	}

	/** VideoSettings for the camera with night mode, opened from the list once its status gave the model. */
	VideoSettings openNightCamera() throws Exception {
		TestSupport.storeCamera("100000004", "Porch", "4444", Enumerations.STREAMING_TYPE_NORMAL);
		CameraList list = cameraList();
		// The list learns the camera's model from its status reply; opening before model_id is
		// above zero would miss the night-mode row.
		TestSupport.waitFor("status", 15000, () -> 0 < list.selectedCD.model_id);
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		VideoSettings vs = openVideo(shadowOf(list).getNextStartedActivityForResult().intent);
		// relativeLayout5 is expected to be visible for this camera model.
		assertEquals(View.VISIBLE, vs.findViewById(R.id.relativeLayout5).getVisibility());
		return vs;
	}

	/** The night-mode screen as VideoSettings' row opens it. */
	static VideoSettingsNightModeControl openNight(VideoSettings vs) throws Exception {
		vs.findViewById(R.id.control_nightMode).performClick();
		// This row starts the night-mode screen without a request for a result, hence
		// getNextStartedActivity.
		VideoSettingsNightModeControl night = open(VideoSettingsNightModeControl.class, shadowOf(vs).getNextStartedActivity());
		// nmd holds the night-mode reply; it stays null when the camera is offline, as
		// nightModeReportsACameraGoneOffline checks.
		TestSupport.waitFor("night mode", 15000, () -> null != night.nmd);
		return night;
	}

	static boolean checked(Activity a, int id) {
		return ((RadioButton) a.findViewById(id)).isChecked();
	}

	/** Picks the schedule's times: the wheels move by hours and minutes from the start and end shown. */
	static void pickTimes(VideoSettingsNightModeControl night, int startHours, int startMins, int endHours, int endMins) {
		night.findViewById(R.id.night_mode_value_relativeLayout).performClick();
		Intent request = shadowOf(night).getNextStartedActivityForResult().intent;
		VideoSettingsNightModeScheduleingsTime time = open(VideoSettingsNightModeScheduleingsTime.class, request);
		// scroll moves a wheel by a count from its current value, so the arguments are offsets
		// from the times shown, not absolute times.
		time.hour_wv.scroll(startHours, 0);
		time.min_wv.scroll(startMins, 0);
		// Switches the wheels to the end time; the end offsets that follow would otherwise change
		// the start again.
		time.findViewById(R.id.schedule_end_time_rb).performClick();
		time.hour_wv.scroll(endHours, 0);
		time.min_wv.scroll(endMins, 0);
		time.findViewById(R.id.every_day_ok).performClick();
		// The screen's result reaches the night-mode screen only through receiveResult; without it
		// the schedule shown would not change.
		shadowOf(night).receiveResult(request, shadowOf(time).getResultCode(), shadowOf(time).getResultIntent());
	}

	@Test
	public void nightModeScheduleAndManualAreKept() throws Exception {
		VideoSettings vs = openNightCamera();
		Camera cam = camera("100000004");
		VideoSettingsNightModeControl night = openNight(vs);
		// The relay camera starts in auto mode.
		assertTrue(checked(night, R.id.night_mode_auto_rb));
		night.findViewById(R.id.night_mode_schedule_rb).performClick();
		// Offsets 2, 30, 0, 15 from a shown schedule of 18:00 to 06:00 give 18+2=20, 0+30=30,
		// 6+0=6 and 0+15=15, as the next assertion expects.
		pickTimes(night, 2, 30, 0, 15);
		night.findViewById(R.id.night_mode_update_button).performClick();
		login("admin", "admin4");
		// A schedule reaches the relay as ir_mode "1"; manual mode is "2", as the second update
		// shows.
		TestSupport.waitFor("schedule stored", 15000, () -> "1".equals(cam.get("ir_mode")));
		assertEquals("20 30 6 15", cam.get("ir_start_hour") + " " + cam.get("ir_start_min") + " "
				+ cam.get("ir_end_hour") + " " + cam.get("ir_end_min"));

		VideoSettingsNightModeControl again = openNight(vs);
		assertTrue(checked(again, R.id.night_mode_schedule_rb));
		// The schedule is read back with zero-padded hours, so an end hour of 6 shows as 06.
		assertEquals("20 : 30 ~ 06 : 15", text(again, R.id.night_mode_shcedule_time));
		again.findViewById(R.id.night_mode_manual_rb).performClick();
		again.findViewById(R.id.night_mode_night).performClick();
		again.findViewById(R.id.night_mode_update_button).performClick();
		login("admin", "admin4");
		TestSupport.waitFor("manual stored", 15000, () -> "2".equals(cam.get("ir_mode")));

		VideoSettingsNightModeControl third = openNight(vs);
		// Manual mode with the night choice is shown again on reopening, with the current status
		// text for night.
		assertTrue(checked(third, R.id.night_mode_night));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.night), text(third, R.id.current_status_value));
	}

	@Test
	public void nightModeUpdateWithTheSavedAccountSendsWhatTheScreenShows() throws Exception {
		Camera cam = camera("100000004");
		// Set before the screen opens, so its first reply shows manual mode with ir_manual "1".
		cam.set("ir_mode", "2");
		cam.set("ir_manual", "1");
		VideoSettings vs = openNightCamera();
		// The saved account must go on the record that VideoSettings hands on, since setting it on
		// the list's record after this screen opened would not reach the night-mode screen.
		CameraData cd = vs.cd;	// the record VideoSettings hands on
		cd.save_admin = 1;
		cd.save_account = "admin";
		cd.save_password = "admin4";
		VideoSettingsNightModeControl night = openNight(vs);
		night.findViewById(R.id.night_mode_update_button).performClick();
		// No login is called here, so the update can only arrive with the saved account.
		TestSupport.waitFor("sent", 15000, () -> null != cam.get("ir_start_hour"));
		// What was shown is sent back unchanged, plus a start hour of 18 that the camera did not
		// have before, since the wait above needed it to appear.
		assertEquals("2 1 18", cam.get("ir_mode") + " " + cam.get("ir_manual") + " " + cam.get("ir_start_hour"));

		night.findViewById(R.id.night_mode_schedule_rb).performClick();
		// One hour on from the 18 shown gives the 19 waited for below; a schedule sends ir_mode
		// "1".
		pickTimes(night, 1, 0, 0, 0);
		night.findViewById(R.id.night_mode_update_button).performClick();
		TestSupport.waitFor("schedule stored", 15000, () -> "19".equals(cam.get("ir_start_hour")));
		assertEquals("1", cam.get("ir_mode"));
	}

	@Test
	public void refusalsAndAnOfflineCameraAreReported() throws Exception {
		TestSupport.storeCamera("100000002", "Yard", "2222", Enumerations.STREAMING_TYPE_MOBILE);
		MobileSettings ms = openMobile(fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		pick(ms, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_32K);
		ms.findViewById(R.id.update_mobileSettings).performClick();
		// The account name is wrong here while the password is right, so the reply is the user
		// name error.
		login("boss", "admin2");
		String userError = RuntimeEnvironment.getApplication().getString(R.string.usernameerror);
		TestSupport.waitFor("user refused", 15000, () -> userError.equals(latestMessage()));
		ok();
		login("admin", "wrong");	// the OK reopened the authentication dialog
		String pwError = RuntimeEnvironment.getApplication().getString(R.string.lvideo_password_error);
		TestSupport.waitFor("password refused", 15000, () -> pwError.equals(latestMessage()));
		ok();
		assertTrue(ms.isFinishing());
		// Both refusals leave the relay's m_bitrate at "2", so the 32K pick was never stored.
		assertEquals("2", camera("100000002").get("m_bitrate"));

		CameraData offline = TestSupport.storeCamera("100000003", "Gate", "3333", Enumerations.STREAMING_TYPE_NORMAL);
		// The camera is opened straight from its record, without the list, and the relay reports
		// it offline.
		VideoSettings vs = open(VideoSettings.class, offline);
		String offlineError = RuntimeEnvironment.getApplication().getString(R.string.lvideo_camera_offline);
		TestSupport.waitFor("offline", 15000, () -> offlineError.equals(latestMessage()));
		ok();
		// OK on the offline message finishes the screen.
		assertTrue(vs.isFinishing());
	}

	@Test
	public void picksSurviveTurningThePhone() throws Exception {
		TestSupport.storeCamera("100000002", "Yard", "2222", Enumerations.STREAMING_TYPE_MOBILE);
		CameraList list = cameraList();
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		MobileSettings ms = openMobile(shadowOf(list).getNextStartedActivityForResult().intent);
		// Each pick recreates its picker before leaving it, and the values shown afterwards must
		// match those of mobileStreamChangeIsKept.
		pick(ms, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_256K, true);
		pick(ms, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240, true);
		pick(ms, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_10, true);
		assertEquals("256 Kbps", text(ms, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(ms, R.id.resolution_value_mobileSettings));
		assertEquals("10 fps", text(ms, R.id.framerate_value_mobileSettings));

		// The same list, still on camera 100000002, opens the video settings next; the seven picks
		// match pictureChangeIsKept, so assertPicked applies.
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		VideoSettingsVideo video = openPicture(openVideo(shadowOf(list).getNextStartedActivityForResult().intent));
		pick(video, R.id.RelativeLayout_videocolor, R.id.RelativeLayout_BlackWhite, true);
		pick(video, R.id.RelativeLayout_brightness, R.id.RadioButton_brightness_8, true);
		pick(video, R.id.RelativeLayout_sharpness, R.id.RelativeLayout_sharpness_3, true);
		pick(video, R.id.RelativeLayout_lowlightsensitivity, R.id.RelativeLayout_veryHigh, true);
		pick(video, R.id.RelativeLayout_place, R.id.RelativeLayout_indoorSunlight, true);
		pick(video, R.id.RelativeLayout_place, R.id.RelativeLayout_50hz, true);
		pick(video, R.id.RelativeLayout_preference, R.id.RelativeLayout_BestQuality, true);
		assertPicked(video);
	}

	@Test
	public void settingsRepliesLongerThan127BytesAreRead() throws Exception {
		// A firmware name this long makes the settings reply 132 bytes long.
		camera("100000001").set("firmware", "2.1.7-20120315-1432-hd-ptz-eu-build");
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		CameraList list = cameraList();
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		VideoSettings vs = openVideo(shadowOf(list).getNextStartedActivityForResult().intent);
		// No message dialog may be on display once the longer reply has been read.
		assertNull(shownMessage(vs));

		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		NormalSettings ns = open(NormalSettings.class, shadowOf(list).getNextStartedActivityForResult().intent);
		// NormalSettings reads the same camera's stream reply; its bandwidth must still show 512
		// Kbps.
		TestSupport.waitFor("normal settings", 15000, () -> null != ns.vsd_get);
		assertNull(shownMessage(ns));
		assertEquals("512 Kbps", text(ns, R.id.bandwidth_mobileSettings));
	}

	@Test
	public void nightModeReportsACameraGoneOffline() throws Exception {
		VideoSettings vs = openNightCamera();
		// Set after VideoSettings already has its settings, so only the night-mode screen's
		// request finds the camera offline.
		camera("100000004").set("online", "0");
		vs.findViewById(R.id.control_nightMode).performClick();
		VideoSettingsNightModeControl night = open(VideoSettingsNightModeControl.class, shadowOf(vs).getNextStartedActivity());
		String offline = RuntimeEnvironment.getApplication().getString(R.string.lvideo_camera_offline);
		TestSupport.waitFor("offline", 15000, () -> offline.equals(shownMessage(night)));
		ok();
		assertTrue(night.isFinishing());
		// The night-mode screen closes without ever receiving a reply.
		assertNull(night.nmd);
	}

	/** Update with a wrong admin password, OK on the refusal: the screen closes, with nothing left on it. */
	static void refusedSave(Activity screen, int update) throws Exception {
		screen.findViewById(update).performClick();
		// Called right after the update click, so the latest alert dialog is the authentication
		// dialog.
		login("admin", "wrong");
		String pwError = RuntimeEnvironment.getApplication().getString(R.string.lvideo_password_error);
		TestSupport.waitFor("password refused", 15000, () -> pwError.equals(shownMessage(screen)));
		ok();
		assertTrue(screen.isFinishing());
		// An empty list means the progress dialog shown during the save was dismissed along with
		// the refusal.
		assertTrue(shown(screen).isEmpty());
	}

	@Test
	public void aRefusedSaveClosesWithItsProgressDialog() throws Exception {
		// Camera 100000001 is stored as a mobile-stream camera here, so its stream request is
		// opened as MobileSettings.
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_MOBILE);
		CameraList list = cameraList();
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		refusedSave(openMobile(shadowOf(list).getNextStartedActivityForResult().intent), R.id.update_mobileSettings);
		// The same list then opens the video settings, and the refusal is checked again on that
		// screen.
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_VIDEO_SETTINGS));
		refusedSave(openVideo(shadowOf(list).getNextStartedActivityForResult().intent), R.id.update_videoSettings);
	}
}
