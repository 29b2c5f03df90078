/*
 * Robolectric tests for the app's start, the camera list, local search, the information tab and
 * quitting. Results are checked on screen and in the SQLite camList table. Each test starts the
 * relay stub first; afterwards tearDown frees the tab activity unless it is already finishing,
 * then stops the relay. Tests build MCamView as the tab host and reach CameraList as its
 * CameraListTab activity. Screens that the list starts for a result are built by hand, and their
 * results are handed back with receiveResult. storedIds reads the table directly as id:name
 * strings.
 */
package com.valdavex.mPluxView;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import stubs.relay.Relay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, the camera list, local search, information and quitting. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {
	/**
	 * Set by openTabs; a test that ends the tabs itself sets it to null so tearDown skips
	 * FreeResource.
	 */
	MCamView tabs;

	@Before
	public void setUp() {
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		if (null != tabs && !tabs.isFinishing())
			tabs.FreeResource();
		TestSupport.stopRelay();
	}

	MCamView openTabs() {
		tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		return tabs;
	}

	CameraList list() {
		// The list is the activity that the tab host's LocalActivityManager runs under the tag
		// CameraListTab; this fails with ClassCastException if that tag holds another type.
		return (CameraList) tabs.getLocalActivityManager().getActivity("CameraListTab");
	}

	static List<String> storedIds() {
		// Opens mCamView.db at version 3 with camList keyed on f_camId, then returns the id and
		// name of each row in cursor order. The cursor and helper are closed before returning.
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "mCamView.db", null, 3,
				new String[]{"camList"}, new String[][]{{"f_camId"}}, new String[][]{{"text PRIMARY KEY"}});
		Cursor c = db.select("camList", new String[]{"f_camId", "f_camName"}, null, null, null, null, null);
		List<String> ids = new ArrayList<String>();
		while (c.moveToNext())
			ids.add(c.getString(0) + ":" + c.getString(1));
		c.close();
		db.close();
		return ids;
	}

	/** Fills IdPasswordSettings (started for result by the list) and hands its result back. */
	void submitIdPassword(Intent request, String name, String id, String pw) throws Exception {
		ActivityController<IdPasswordSettings> c = Robolectric.buildActivity(IdPasswordSettings.class, request).setup();
		IdPasswordSettings s = c.get();
		((EditText) s.findViewById(R.id.cameraName_editText)).setText(name);
		((EditText) s.findViewById(R.id.camId_editText)).setText(id);
		((EditText) s.findViewById(R.id.password_editText)).setText(pw);
		s.findViewById(R.id.ok_idPasswd).performClick();
		// Only a finishing screen has a result to return; a refused entry leaves the screen open
		// with an alert, and nothing is delivered to the list.
		if (s.isFinishing())
			shadowOf(list()).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
	}

	@Test
	public void startRunsThroughTheSplashIntoTheTabsWithTheRelay() throws Exception {
		// setUp already started the relay; stopping it here means the wait below sees the relay
		// the splash screen starts itself.
		TestSupport.stopRelay();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		TestSupport.waitFor("relay", 15000, () -> SplashScreen.NativeGSSc_is_running && Relay.get().isRunning());
		// Advances the main looper by two seconds of Robolectric time so the splash screen's
		// delayed start of the next activity runs.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MCamView.class.getName(), next.getComponent().getClassName());
		tabs = Robolectric.buildActivity(MCamView.class, next).setup().get();
		assertEquals(3, tabs.getTabHost().getTabWidget().getTabCount());
		assertTrue(list() instanceof CameraList);
		assertTrue(SplashScreen.NativeGSSc_is_running);
	}

	@Test
	public void listShowsEachCameraWithItsOnlineState() throws Exception {
		// The last argument is the streaming type stored for the camera.
		TestSupport.storeCamera("100000001", "Hall", "1234", 0);
		TestSupport.storeCamera("100000003", "Yard", "1234", 1);
		openTabs();
		CameraData hall = MCamView.camDataArray.get(0);
		// camColor 1 marks a camera found online; the relay reports Hall online, and Yard keeps 0.
		TestSupport.waitFor("online state", 15000, () -> 1 == hall.camColor);
		assertEquals(0, MCamView.camDataArray.get(1).camColor);
		ListView lv = (ListView) list().findViewById(R.id.cameraListView);
		// getView with a null convertView builds a fresh row for each position, so the two text
		// colors come from separate rows.
		TextView online = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.camName);
		TextView offline = (TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.camName);
		assertEquals("Hall", online.getText().toString());
		assertNotEquals(online.getCurrentTextColor(), offline.getCurrentTextColor());
	}

	@Test
	public void addCameraIsStoredAndListedAfterRestart() throws Exception {
		openTabs();
		list().findViewById(R.id.add_button).performClick();
		Intent request = shadowOf(list()).getNextStartedActivityForResult().intent;
		assertEquals(IdPasswordSettings.class.getName(), request.getComponent().getClassName());

		// An 8-digit id is refused with the nine-digit message, and nothing is stored.
		submitIdPassword(request, "Door", "12345678", "pw");
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.camId_must_be_9_digits_long_numeric_value),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(storedIds().isEmpty());

		// The same request intent is reused for the second, valid entry.
		submitIdPassword(request, "Door", "100000002", "pw");
		assertEquals(List.of("100000002:Door"), storedIds());
		assertEquals("Door", MCamView.camDataArray.get(0).name);

		// A new MCamView after FreeResource loads its list from the database, so this shows the
		// row was saved.
		tabs.FreeResource();
		openTabs();
		assertEquals("100000002", MCamView.camDataArray.get(0).camId);
	}

	@Test
	public void editCameraChangesNameIdPasswordAndStreamingType() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1234", 0);
		openTabs();
		// selectedCD is set directly, as a long press would set it, before the context item is
		// chosen.
		list().selectedCD = MCamView.camDataArray.get(0);
		list().onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_EDIT_CAMID_PASSWORD));
		Intent request = shadowOf(list()).getNextStartedActivityForResult().intent;
		ActivityController<IdPasswordSettings> c = Robolectric.buildActivity(IdPasswordSettings.class, request).setup();
		IdPasswordSettings s = c.get();
		assertEquals("Hall", ((EditText) s.findViewById(R.id.cameraName_editText)).getText().toString());
		((EditText) s.findViewById(R.id.cameraName_editText)).setText("Porch");
		((EditText) s.findViewById(R.id.camId_editText)).setText("100000002");
		((EditText) s.findViewById(R.id.password_editText)).setText("abcd");
		// After this click the camera is saved with STREAMING_TYPE_NORMAL.
		s.findViewById(R.id.streamingTypeBtn_idPasswd).performClick();
		s.findViewById(R.id.ok_idPasswd).performClick();
		shadowOf(list()).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());

		assertEquals(List.of("100000002:Porch"), storedIds());
		CameraData cd = MCamView.camDataArray.get(0);
		assertEquals("abcd", cd.password);
		assertEquals(Enumerations.STREAMING_TYPE_NORMAL, cd.streamingType);
		// After the id change, no file named by the old id remains among the app's files.
		assertFalse(RuntimeEnvironment.getApplication().getFileStreamPath("100000001").exists());
	}

	@Test
	public void editingACameraThatHasNoStreamingChoiceKeepsItsStreamingTypeAndAlarms() throws Exception {
		TestSupport.storeCamera("100000004", "Lobby", "4444", Enumerations.STREAMING_TYPE_MOBILE);
		// Stores a trigger value of 5 for the camera; the call at the end with -1 must return that
		// 5 after the edit.
		PushNotificationTest.trigger(RuntimeEnvironment.getApplication(), "100000004", 5);
		openTabs();
		CameraData lobby = MCamView.camDataArray.get(0);
		// Waits until the camera's model id has been learned as 23; for this camera the edit
		// screen hides the streaming button.
		TestSupport.waitFor("the camera's model", 15000, () -> 23 == lobby.model_id);
		list().selectedCD = lobby;
		list().onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_EDIT_CAMID_PASSWORD));
		Intent request = shadowOf(list()).getNextStartedActivityForResult().intent;
		IdPasswordSettings s = Robolectric.buildActivity(IdPasswordSettings.class, request).setup().get();
		assertEquals(android.view.View.GONE, s.findViewById(R.id.streamingTypeBtn_idPasswd).getVisibility());
		((EditText) s.findViewById(R.id.cameraName_editText)).setText("Hall");
		s.findViewById(R.id.ok_idPasswd).performClick();
		shadowOf(list()).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(List.of("100000004:Hall"), storedIds());
		assertEquals(Enumerations.STREAMING_TYPE_MOBILE, MCamView.camDataArray.get(0).streamingType);
		// The alarm value stored before the edit survives the rename.
		assertEquals(5, PushNotificationTest.trigger(RuntimeEnvironment.getApplication(), "100000004", -1));
	}

	@Test
	public void deleteOneCameraThenAll() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1234", 0);
		TestSupport.storeCamera("100000002", "Porch", "1234", 0);
		TestSupport.storeCamera("100000003", "Yard", "1234", 0);
		openTabs();
		// Deletes the middle camera, so the list must keep the first and third in order.
		list().selectedCD = MCamView.camDataArray.get(1);
		list().onContextItemSelected(new RoboMenuItem(Enumerations.CONTEXT_MENU_ID_DELETE));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the confirm button before the database is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(List.of("100000001:Hall", "100000003:Yard"), storedIds());
		assertEquals(2, MCamView.camDataArray.size());

		// The options-menu delete-all confirms through the same kind of alert.
		list().onOptionsItemSelected(new RoboMenuItem(R.id.menu_delAllCameras));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(storedIds().isEmpty());
		assertTrue(MCamView.camDataArray.isEmpty());
	}

	@Test
	public void localSearchFindsCamerasAndAddsThePickedOne() throws Exception {
		openTabs();
		String id = "100000002";
		// Runs the local search for id 100000002 and submits the found camera with password 1234.
		LocalIdPasswordSettings s = TestSupport.addFoundCamera(tabs, id, "1234");
		assertEquals(id, ((EditText) s.findViewById(R.id.camId_editText)).getText().toString());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		// A camera added from the search is stored with its id as its name.
		assertEquals(List.of(id + ":" + id), storedIds());
		assertEquals(id, MCamView.camDataArray.get(0).camId);
	}

	@Test
	public void informationTabShowsTheVersion() throws Exception {
		openTabs();
		// Tab index 2 is the information tab.
		tabs.getTabHost().setCurrentTab(2);
		TextView tv = (TextView) tabs.getCurrentActivity().findViewById(R.id.version_number);
		assertEquals("1.0", tv.getText().toString());
	}

	/** A socket is bound to the UDP port, as the kernel's tables list it (looked up without binding). */
	static boolean bound(int port) throws Exception {
		// Matches a table line whose local address ends in the port as four upper-case hex digits;
		// for example, 6039 is :1797. The trailing space ties the match to the whole port field.
		Pattern local = Pattern.compile(String.format("^\\s*\\d+: \\p{XDigit}+:%04X ", port), Pattern.MULTILINE);
		for (String table : new String[]{"/proc/net/udp", "/proc/net/udp6"}) {
			File f = new File(table);
			// A table that does not exist counts as no match, so on a system without /proc this
			// returns false.
			if (f.exists() && local.matcher(new String(Files.readAllBytes(f.toPath()))).find())
				return true;
		}
		return false;
	}

	@Test
	public void backOnTheTabsEndsTheStatusThreadAndTheRelay() throws Exception {
		openTabs();
		// The status thread binds UDP 6039 once the tabs are open.
		TestSupport.waitFor("the status thread on 6039", 15000, () -> bound(6039));
		list().onBackPressed();
		// Back finishes the tabs, so the field is cleared and tearDown does not free them a second
		// time.
		tabs = null;
		TestSupport.waitFor("relay end", 15000, () -> !SplashScreen.NativeGSSc_is_running);
		// The port must be released once the relay has ended.
		TestSupport.waitFor("6039 free", 15000, () -> TestSupport.portFree(6039));
	}

	@Test
	public void databaseFromVersionOneKeepsItsCamerasOnUpgrade() throws Exception {
		// Creates the database at version 1 with the older column set, so the app opening it at a
		// later version runs its upgrade.
		MySQLiteOpenHelper v1 = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "mCamView.db", null, 1,
				new String[]{"camList"}, new String[][]{{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"}},
				new String[][]{{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1"}});
		v1.insertOrThrow("camList", new String[]{"f_camId", "f_camName", "f_password"}, new String[]{"100000001", "Old", "1234"});
		v1.close();
		openTabs();
		assertEquals("Old", MCamView.camDataArray.get(0).name);
		// A row carried over from version 1 gets speaker_volume -1.
		assertEquals(-1, MCamView.camDataArray.get(0).speaker_volume);
	}

	@Test
	public void addingAnIdThatIsStoredAlreadyIsRefused() throws Exception {
		TestSupport.storeCamera("100000001", "Hall", "1234", 0);
		openTabs();
		list().findViewById(R.id.add_button).performClick();
		Intent request = shadowOf(list()).getNextStartedActivityForResult().intent;
		submitIdPassword(request, "Again", "100000001", "pw");
		// The stored row keeps its old name, and no second CameraData is added.
		assertEquals(List.of("100000001:Hall"), storedIds());
		assertEquals(1, MCamView.camDataArray.size());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.addcam_camid_already_exists),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
