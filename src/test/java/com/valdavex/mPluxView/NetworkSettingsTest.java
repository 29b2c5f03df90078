/*
 * Tests the wired, Wi-Fi and advanced network screens against the relay stub: each screen is
 * started with a camera id and an admin account, the test waits for the settings to appear, edits
 * fields, presses the update button and reads the stub camera's values back. Input refused by a
 * local check shows an alert and leaves the camera unchanged, while an accepted update is awaited
 * through its progress dialog. The helpers share only the camera id CAM and Robolectric's record
 * of the latest dialogs; each test reloads the cameras and starts the relay first, and stops the
 * relay after.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wired, Wi-Fi and advanced network settings, opened as OtherSettings opens them. */
@RunWith(RobolectricTestRunner.class)
public class NetworkSettingsTest {
	/**
	 * The camera every screen is opened for unless a test names another.
	 */
	static final String CAM = "100000001";

	@Before
	public void setUp() {
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.stopRelay();
	}

	@Test
	public void wiredSettingsAreShownChangedCheckedAndKept() throws Exception {
		Activity a = open(OtherSettingsnetworkWired.class, "admin1", R.id.network_wired_update);
		assertTrue(((RadioButton) a.findViewById(R.id.network_dhcp_radio)).isChecked());
		assertEquals("10.0.0.20", text(a, R.id.network_IPAddress_editText));
		// With DHCP checked, the address field is disabled.
		assertFalse(a.findViewById(R.id.network_IPAddress_editText).isEnabled());

		a.findViewById(R.id.network_static_radio).performClick();
		// 300 exceeds an octet's 255, so the update stops at a local check.
		type(a, R.id.network_IPAddress_editText, "10.0.0.300");
		a.findViewById(R.id.network_wired_update).performClick();
		assertEquals(a.getString(R.string.network_ipaddress), shadowOf(latestAlert()).getMessage().toString());
		press(latestAlert());
		// The refused update leaves the camera's DHCP address in place.
		assertEquals("10.0.0.20", camera().get("wired_ip"));

		type(a, R.id.network_IPAddress_editText, "10.0.0.77");
		a.findViewById(R.id.network_wired_update).performClick();
		// Static mode with a valid address is sent; wired_dhcp 0 records the static choice.
		settled();
		assertEquals("10.0.0.77", camera().get("wired_ip"));
		assertEquals("0", camera().get("wired_dhcp"));

		// Reopening shows the values read back from the camera.
		Activity again = open(OtherSettingsnetworkWired.class, "admin1", R.id.network_wired_update);
		assertTrue(((RadioButton) again.findViewById(R.id.network_static_radio)).isChecked());
		assertEquals("10.0.0.77", text(again, R.id.network_IPAddress_editText));
		assertEquals("255.255.255.0", text(again, R.id.network_sub_mask_textView_editText));
	}

	@Test
	public void wifiScanPickNetworkGiveKeyAndSave() throws Exception {
		OtherSettingsnetwork a = open(OtherSettingsnetwork.class, "admin1", R.id.network_wifi_scan_update);
		assertEquals("HomeNet", text(a, R.id.wifi_select_ap));
		ListView list = a.getListView();
		assertEquals(4, list.getCount()); // three networks and the "other network" row
		View open = list.getAdapter().getView(1, null, list);
		assertEquals("CafeFree", ((TextView) open.findViewById(R.id.network_name)).getText().toString());
		// The second row is an open network, so its lock icon is hidden.
		assertEquals(View.INVISIBLE, open.findViewById(R.id.network_wifi_lock).getVisibility());

		// Row 2 is Office, a secured network, so a key dialog opens.
		shadowOf(list).performItemClick(2);
		giveKey("officepass");
		assertEquals("Office", text(a, R.id.wifi_select_ap));
		a.findViewById(R.id.network_wifi_scan_update).performClick();
		settled();
		assertEquals("Office", camera().get("wifi_ssid"));
		// Office is saved with security 2 and its key in the WPA field.
		assertEquals("2", camera().get("wifi_security"));
		assertEquals("officepass", camera().get("wifi_wpa_key"));
	}

	/**
	 * The scan also finds a network with a UTF-8 name (shown byte for byte) and one whose entry is empty: the
	 * list holds the named networks once each.
	 */
	@Test
	public void wifiScanListsAUtf8NameAndSkipsAnEmptyEntry() throws Exception {
		// Entries are separated by commas and fields by |; the empty entry between the two commas
		// must produce no row.
		camera().set("wifi_aps", "\u00dcberall|70|2|54,,Office|60|2|54");
		OtherSettingsnetwork a = open(OtherSettingsnetwork.class, "admin1", R.id.network_wifi_scan_update);
		ListView list = a.getListView();
		assertEquals(3, list.getCount()); // two networks and the "other network" row
		// The name's UTF-8 bytes are shown one character per byte, as ISO-8859-1 reads them: Ü,
		// two bytes in UTF-8, appears as two characters.
		assertEquals(new String("\u00dcberall".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1),
				((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.network_name)).getText().toString());
		assertEquals("Office", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.network_name)).getText().toString());
	}

	/** A hidden WEP network through the add screen; a key of the wrong length is refused. */
	@Test
	public void hiddenWepNetworkNeedsAValidKey() throws Exception {
		OtherSettingsnetwork a = open(OtherSettingsnetwork.class, "admin1", R.id.network_wifi_scan_update);
		ListView list = a.getListView();
		// Row 3 is the other-network row; its add button starts the add screen for result.
		list.getAdapter().getView(3, null, list).findViewById(R.id.network_add_bt).performClick();
		Intent started = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity add = Robolectric.buildActivity(OtherSettingsnetworkWifiAddAP.class, started).setup().get();
		type(add, R.id.network_wifi_ssid_et, "Hidden");
		add.findViewById(R.id.network_wifi_wep_rb).performClick();
		add.findViewById(R.id.network_wifi_add_bt).performClick();
		// The add screen's result is handed back to the Wi-Fi screen by hand, which then asks for
		// a key.
		shadowOf(a).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());

		// A 3-character WEP key is refused, and the selected network stays HomeNet.
		giveKey("abc");
		assertEquals(a.getString(R.string.network_wifi_encrypt_error), shadowOf(latestAlert()).getMessage().toString());
		assertEquals("HomeNet", text(a, R.id.wifi_select_ap));
		// The same result is delivered again so the key dialog reopens; a 5-character key is
		// accepted.
		shadowOf(a).receiveResult(started, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		giveKey("abcde");
		a.findViewById(R.id.network_wifi_scan_update).performClick();
		settled();
		assertEquals("Hidden", camera().get("wifi_ssid"));
		// WEP is stored as security 1, with the key in the WEP field.
		assertEquals("1", camera().get("wifi_security"));
		assertEquals("abcde", camera().get("wifi_wep_key"));
	}

	@Test
	public void advancedPppoeSettingsAreShownAndChanged() throws Exception {
		Activity a = open(OtherSettingsnetworkAdv.class, "admin1", R.id.pppoe_update_button);
		// PPPoE is shown as off, with the stored user name.
		assertTrue(((RadioButton) a.findViewById(R.id.pppoe_off_RB)).isChecked());
		assertEquals("isp-user", text(a, R.id.network_username_editText));

		a.findViewById(R.id.pppoe_on_RB).performClick();
		type(a, R.id.network_username_editText, "new-user");
		type(a, R.id.network_pw_editText, "new-pass");
		type(a, R.id.network_pw_confirm_editText, "other");
		a.findViewById(R.id.pppoe_update_button).performClick();
		// A confirmation that differs from the password is refused locally, so pppoe_enable stays
		// 0.
		assertEquals(a.getString(R.string.admin_login_pwConfirm_error), shadowOf(latestAlert()).getMessage().toString());
		assertEquals("0", camera().get("pppoe_enable"));

		type(a, R.id.network_pw_confirm_editText, "new-pass");
		a.findViewById(R.id.pppoe_update_button).performClick();
		settled();
		assertEquals("1", camera().get("pppoe_enable"));
		assertEquals("new-user", camera().get("pppoe_user"));
		assertEquals("new-pass", camera().get("pppoe_pw"));
	}

	/** OtherSettings' network rows open their screens, which get the camera's settings with the account it hands on. */
	@Test
	public void otherSettingsRowsOpenTheNetworkScreens() throws Exception {
		// openSaved and openRow come from AdminSettingsTest; the rows checked here are children of
		// group 0.
		OtherSettings os = AdminSettingsTest.openSaved(CAM, "admin", "admin1");	// Wi-Fi: wired, Wi-Fi, advanced
		Class<?>[] screens = { OtherSettingsnetworkWired.class, OtherSettingsnetwork.class, OtherSettingsnetworkAdv.class };
		int[] shown = { R.id.network_wired_update, R.id.network_wifi_scan_update, R.id.pppoe_update_button };
		// Each row's intent must name its screen, and that screen, built from the intent, must
		// come to show its settings.
		for (int row = 0; row < 3; row++) {
			Intent i = AdminSettingsTest.openRow(os, 0, row);
			assertEquals(screens[row].getName(), i.getComponent().getClassName());
			final Activity a = Robolectric.buildActivity(screens[row].asSubclass(Activity.class), i).setup().get();
			final int id = shown[row];
			TestSupport.waitFor(screens[row].getSimpleName(), 15000, () -> a.findViewById(id) != null);
		}
		// without Wi-Fi the second row is the advanced one
		OtherSettings wired = AdminSettingsTest.openSaved("100000002", "admin", "admin2");
		assertEquals(OtherSettingsnetworkAdv.class.getName(), AdminSettingsTest.openRow(wired, 0, 1).getComponent().getClassName());
		// also in the menu of an SD camera without DI/DO (the speaker cameras' menu), which lists no Wi-Fi row
		Relay.get().cameras().get("100000002").set("supported", "0x32");
		OtherSettings sd = Robolectric.buildActivity(OtherSettings.class, wired.getIntent()).setup().get();
		// The menu is ready once smd is set.
		TestSupport.waitFor("menu", 15000, () -> null != sd.smd);
		assertEquals(2, sd.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(sd.getString(R.string.network_advanced), sd.getExpandableListAdapter().getChild(0, 1));
		assertEquals(OtherSettingsnetworkAdv.class.getName(), AdminSettingsTest.openRow(sd, 0, 1).getComponent().getClassName());
	}

	/** A wrong admin password is reported, and the message's button closes the screen. */
	@Test
	public void wrongAdminPasswordIsReported() throws Exception {
		final Activity a = start(OtherSettingsnetworkWired.class, "wrong");
		// The wait ends once the latest dialog is no longer a progress dialog, which marks the
		// reply.
		TestSupport.waitFor("error", 15000, () -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertEquals(a.getString(R.string.lvideo_password_error), shadowOf(latestAlert()).getMessage().toString());
		press(latestAlert());
		// The error's OK button finishes the screen.
		assertTrue(a.isFinishing());
	}

	static Activity start(Class<? extends Activity> screen, String adminPw) {
		// Only camId is set on the CameraData; the account and password travel as serializable
		// extras under admin_account and admin_pw.
		CameraData cd = new CameraData();
		cd.camId = CAM;
		Bundle b = new Bundle();
		b.putSerializable("CameraData", cd);
		b.putSerializable("admin_account", "admin");
		b.putSerializable("admin_pw", adminPw);
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtras(b))
				.setup().get();
	}

	/** Starts the screen and waits until the camera's settings are shown. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T open(Class<T> screen, String adminPw, final int shownId) throws Exception {
		final Activity a = start(screen, adminPw);
		TestSupport.waitFor("settings", 15000, () -> a.findViewById(shownId) != null);
		return (T) a;
	}

	/** Waits for the set reply and checks that no error came with it. */
	static void settled() throws Exception {
		// The wait ends when the latest dialog is hidden or is some other dialog; the assert then
		// requires a progress dialog, so the test passes only if the progress dialog closed and no
		// error alert followed.
		TestSupport.waitFor("reply", 15000, () -> !ShadowDialog.getLatestDialog().isShowing()
				|| !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
	}

	static void giveKey(String key) {
		// The key dialog's custom view is its EditText, where the key is typed before OK is
		// pressed.
		AlertDialog d = latestAlert();
		((EditText) shadowOf(d).getView()).setText(key);
		press(d);
	}

	/** Presses the dialog's positive button; the click reaches its listener through the main looper. */
	static void press(AlertDialog d) {
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static AlertDialog latestAlert() {
		// Each call returns the newest alert, so a check right after an action reads that action's
		// alert only if one appeared.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static Camera camera() {
		return Relay.get().cameras().get(CAM);
	}
}
