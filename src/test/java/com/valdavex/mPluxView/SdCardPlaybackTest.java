package com.valdavex.mPluxView;

import android.content.Intent;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.Relay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SdCardPlaybackTest {
	static final String CAM = "100000001";
	MCamView main;
	Camera cam;
	ActivityController<SdCardPlayVideoActivity> player;

	@Before
	public void setUp() {
		Cameras.reload();
		cam = Relay.get().cameras().get(CAM);
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		if (null != main)
			main.FreeResource();
		// the player's 6038/6666 listeners let go of their ports
		TestSupport.waitFor("6038 free", 15000, () -> TestSupport.portFree(6038));
		TestSupport.waitFor("6666 free", 15000, () -> TestSupport.portFree(6666));
		TestSupport.stopRelay();
	}

	/** Opens the camera's SD-card recordings from the camera list. */
	SdCardPlayBack openList() {
		return openList(CAM, "1111");
	}

	SdCardPlayBack openList(String camId, String password) {
		TestSupport.storeCamera(camId, "Door", password, 0);
		main = Robolectric.buildActivity(MCamView.class).setup().get();
		return PushNotificationTest.contextItem((CameraList) main.getCurrentActivity(), 0,
				Enumerations.CONTEXT_MENU_ID_SD_CARD_PLAYBACK, SdCardPlayBack.class);
	}

	/** Opens the camera's SD-card recordings from the camera list and waits for the list. */
	SdCardPlayBack openRecordings() throws Exception {
		final SdCardPlayBack sd = openList();
		TestSupport.waitFor("the recordings", 15000, () -> null != sd.getExpandableListAdapter());
		return sd;
	}

	/** Expands every day and picks the first recording of the second day; returns the player. */
	SdCardPlayVideoActivity playSecondDay(SdCardPlayBack sd) throws Exception {
		// The player binds 6038, which the list's listener lets go of once the list is complete.
		TestSupport.waitFor("the list's listener to close", 15000, () -> TestSupport.portFree(6038));
		ExpandableListView elv = sd.getExpandableListView();
		elv.expandGroup(0);
		elv.expandGroup(1);
		elv.performItemClick(null, elv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(1, 0)), 0);
		Intent next = shadowOf(sd).getNextStartedActivity();
		assertEquals("20120502/210500.crf", next.getStringExtra("get_time_to_play"));
		player = Robolectric.buildActivity(SdCardPlayVideoActivity.class, next).setup();
		SdCardPlayVideoActivity play = player.get();
		TestSupport.waitFor("the playback", 15000, () -> play.start_rendering);
		assertEquals("20120502/210500.crf", cam.get("sd.playing"));
		return play;
	}

	@Test
	public void showsRecordingsGroupedByDate() throws Exception {
		ExpandableListAdapter a = openRecordings().getExpandableListAdapter();
		assertEquals(2, a.getGroupCount());
		assertEquals("2012/05/01", ((TextView) a.getGroupView(0, false, null, null)).getText().toString());
		assertEquals(2, a.getChildrenCount(0));
		assertEquals("2012/05/01 09:30:15", ((TextView) a.getChildView(0, 1, false, null, null).findViewById(R.id.listtx)).getText().toString());
		assertEquals("2012/05/02", ((TextView) a.getGroupView(1, false, null, null)).getText().toString());
		assertEquals(1, a.getChildrenCount(1));
	}

	@Test
	public void listThatComesAfterTheProgressDialogClosedIsShown() throws Exception {
		cam.set("sd.answer_ms", "3000");	// a slow network: the dialog closes 10 s after the request
		SdCardPlayBack sd = openList();
		TestSupport.waitFor("the dialog to close", 15000, () -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return !sd.dialog.isShowing();
		});
		TestSupport.waitFor("the recordings", 15000, () -> null != sd.getExpandableListAdapter());
		assertEquals(2, sd.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void cameraWithoutAnSdCardIsToldAndOkClosesTheScreen() throws Exception {
		SdCardPlayBack sd = openList("100000002", "2222");
		TestSupport.waitFor("the error", 15000, () -> null != VideoSettingsTest.shownMessage(sd));
		assertEquals(sd.getString(R.string.sd_retrieveFailed), VideoSettingsTest.shownMessage(sd));
		shadowOf(Looper.getMainLooper()).idle();	// the end of the list follows the error
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(sd.isFinishing());
	}

	@Test
	public void playsTheChosenRecording() throws Exception {
		cam.set("sd.length", "60");	// it plays on while the frames are drawn, however slow the machine
		SdCardPlayVideoActivity play = playSecondDay(openRecordings());
		// The GL thread: the surface comes up, then 20 frames are drawn within the first second.
		play.mRenderer.onSurfaceCreated(null, null);
		play.mRenderer.onSurfaceChanged(null, 640, 480);
		for (int i = 0; i < 20; i++)
			play.mRenderer.onDrawFrame(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(play.getString(R.string.video) + " : 10 fps", text(play, R.id.videoFps_liveVideo));
		assertEquals(play.getString(R.string.resolution) + " : 320 x 240", text(play, R.id.resolution_liveVideo));
		play.onBackPressed();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void stopsAndGoesBack() throws Exception {
		cam.set("sd.length", "60");	// it is the stop that ends it, not the recording's end
		SdCardPlayBack sd = openRecordings();
		SdCardPlayVideoActivity play = playSecondDay(sd);
		play.findViewById(R.id.disconnect).performClick();
		TestSupport.waitFor("the stop", 15000, () -> null == cam.get("sd.playing"));
		assertTrue(play.isFinishing());
		assertFalse(sd.isFinishing());
	}

	@Test
	public void endOfRecordingSaysDisconnected() throws Exception {
		SdCardPlayVideoActivity play = playSecondDay(openRecordings());
		waitForDisconnected(play);
	}

	@Test
	public void endOfRecordingIsStillToldAfterTheScreenWasOff() throws Exception {
		SdCardPlayVideoActivity play = playSecondDay(openRecordings());
		player.pause();
		Thread.sleep(1000);	// the screen stays off for a second
		player.resume();
		waitForDisconnected(play);
	}

	/** Waits for the dialog that the recording has ended and confirms it; the player closes. */
	static void waitForDisconnected(SdCardPlayVideoActivity play) throws Exception {
		TestSupport.waitFor("the end of the recording", 15000, () -> null != ShadowAlertDialog.getLatestAlertDialog()
				&& play.getString(R.string.lvideo_disconnected).equals(
						shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(play.isFinishing());
	}
}
