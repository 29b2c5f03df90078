package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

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
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopRelay();
	}

	static Camera camera(String id) {
		return Relay.get().cameras().get(id);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** The screen CameraList opens from the context menu for the stored camera. */
	static Intent fromCameraList(int item) {
		CameraList list = Robolectric.buildActivity(CameraList.class).setup().get();
		list.selectedCD = MCamView.camDataArray.get(0);
		list.onContextItemSelected(new RoboMenuItem(item));
		return shadowOf(list).getNextStartedActivityForResult().intent;
	}

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> screen, CameraData cd) {
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		return open(screen, new Intent().putExtras(b));
	}

	/** Taps row on the screen, taps choice on the picker it opens, leaves it and hands its result back. */
	static void pick(Activity screen, int row, int choice) {
		screen.findViewById(row).performClick();
		ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
		Activity picker = open(pickerClass(request), request.intent);
		picker.findViewById(choice).performClick();
		picker.findViewById(R.id.cancel_videoSettings).performClick();
		shadowOf(screen).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	@SuppressWarnings("unchecked")
	static Class<Activity> pickerClass(ShadowActivity.IntentForResult request) {
		try {
			return (Class<Activity>) Class.forName(request.intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Types the admin account into the authentication dialog and presses OK. */
	static void login(String account, String pw) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) d.findViewById(R.id.username_edit)).setText(account);
		((EditText) d.findViewById(R.id.password_edit)).setText(pw);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	static MobileSettings openMobile(Intent intent) throws Exception {
		MobileSettings ms = open(MobileSettings.class, intent);
		TestSupport.waitFor("mobile settings", 5000, () -> null != ms.msd_get);
		return ms;
	}

	@Test
	public void mobileStreamChangeIsKept() throws Exception {
		TestSupport.storeCamera("100000002", "Yard", "2222", Enumerations.STREAMING_TYPE_MOBILE);
		Intent request = fromCameraList(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS);
		assertEquals(MobileSettings.class.getName(), request.getComponent().getClassName());
		MobileSettings ms = openMobile(request);
		assertEquals("128 Kbps", text(ms, R.id.bandwidth_mobileSettings));
		pick(ms, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_256K);
		pick(ms, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240);
		pick(ms, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_10);
		ms.findViewById(R.id.update_mobileSettings).performClick();
		login("admin", "admin2");
		TestSupport.waitFor("stored", 5000, () -> "4".equals(camera("100000002").get("m_bitrate")));

		MobileSettings again = openMobile(request);
		assertEquals("256 Kbps", text(again, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(again, R.id.resolution_value_mobileSettings));
		assertEquals("10 fps", text(again, R.id.framerate_value_mobileSettings));
	}

	@Test
	public void normalStreamChangeIsKeptWithTheSavedAdminAccount() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		CameraList list = Robolectric.buildActivity(CameraList.class).setup().get();
		list.selectedCD = MCamView.camDataArray.get(0);
		list.selectedCD.save_admin = 1;
		list.selectedCD.save_account = "admin";
		list.selectedCD.save_password = "admin1";
		list.onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_GET_STREAM_SETTINGS));
		ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
		assertEquals(NormalSettings.class.getName(), request.intent.getComponent().getClassName());
		NormalSettings ns = open(NormalSettings.class, request.intent);
		TestSupport.waitFor("normal settings", 5000, () -> null != ns.vsd_get);
		assertEquals("512 Kbps", text(ns, R.id.bandwidth_mobileSettings));
		pick(ns, R.id.RelativeLayout_bandwidth_mobile, R.id.RelativeLayout_1M);
		pick(ns, R.id.RelativeLayout_resolution_mobile, R.id.RelativeLayout_320x240);
		pick(ns, R.id.RelativeLayout_framerate_mobile, R.id.RelativeLayout_25);
		ns.findViewById(R.id.update_mobileSettings).performClick();
		TestSupport.waitFor("stored", 5000, () -> "5".equals(camera("100000001").get("bitrate")));
		assertEquals("320", camera("100000001").get("resx"));
		assertEquals("25", camera("100000001").get("fps"));

		NormalSettings again = open(NormalSettings.class, request.intent);
		TestSupport.waitFor("normal settings", 5000, () -> null != again.vsd_get);
		assertEquals("1 Mbps", text(again, R.id.bandwidth_mobileSettings));
		assertEquals("320 x 240 (QVGA)", text(again, R.id.resolution_value_mobileSettings));
		assertEquals("25 fps", text(again, R.id.framerate_value_mobileSettings));
	}
}
