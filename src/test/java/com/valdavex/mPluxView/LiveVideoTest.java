/*
 * Drives the live camera screen end to end under Robolectric against a relay stub: each test
 * stores or adds a camera, opens it from the camera list inside MCamView, waits for the play reply
 * and then checks drawing, gestures, snapshots, two-way audio, sound output or leaving. The
 * renderer's GL callbacks are called by hand, the main looper is advanced by hand and background
 * progress is awaited by polling, so tests mix simulated and wall-clock time. The fields tabs,
 * request and live carry one test's screens from opening to tearDown, which destroys the live
 * view, waits for its ports, frees MCamView and stops the relay.
 */
package com.valdavex.mPluxView;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.relay.Camera;
import stubs.relay.Cameras;
import stubs.relay.LiveHandler;
import stubs.relay.Relay;
import stubs.relay.Renderer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Watching a camera live: play, pan/tilt and zoom, snapshot, talk, hear, leave. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
	/**
	 * Set by open or talk; tearDown frees its resources only when a test created it.
	 */
	MCamView tabs;
	/**
	 * The list's start request, kept so back can hand the live view's result to the same intent
	 * and tests can check its request code.
	 */
	ShadowActivity.IntentForResult request;
	/**
	 * Controller of the live view, driven through pause, resume, stop and destroy; null when
	 * nothing was opened or after a test closed the view itself.
	 */
	ActivityController<LiveVideoActivity> live;

	@Before
	public void setUp() {
		Cameras.reload();
		TestSupport.startRelay();
	}

	@After
	public void tearDown() throws Exception {
		// The static is cleared so the next test does not start with a value left by this one.
		LocalIdPasswordSettings.smd = null;
		close();
		if (null != tabs)
			tabs.FreeResource();
		TestSupport.stopRelay();
	}

	/** Ends the live view; its 6038/6666 listeners let go of their ports. */
	void close() throws Exception {
		// A null controller is skipped, but both port waits still run, so a test that closed the
		// view itself and nulled live still gets the checks.
		if (null != live)
			live.pause().stop().destroy();
		// Each port gets up to 15000 ms, so a following test starts with both ports free.
		TestSupport.waitFor("6038 free", 15000, () -> TestSupport.portFree(6038));
		TestSupport.waitFor("6666 free", 15000, () -> TestSupport.portFree(6666));
	}

	/** Leaves the live view by Back; the list gets its result as Android hands it on. */
	void back(LiveVideoActivity a) {
		a.onBackPressed();
		// The result is read from the live view's shadow and passed to the list's shadow by hand,
		// parcelled like a real delivery, together with the request's intent.
		shadowOf(list()).receiveResult(request.intent, shadowOf(a).getResultCode(), delivered(shadowOf(a).getResultIntent()));
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static Camera camera(String id) {
		return Relay.get().cameras().get(id);
	}

	/** An intent as Android hands it to another activity: through a parcel, so extras are copies. */
	static Intent delivered(Intent i) {
		Parcel p = Parcel.obtain();
		i.writeToParcel(p, 0);
		// The parcel must be rewound before reading, otherwise createFromParcel would start after
		// the written data.
		p.setDataPosition(0);
		Intent copy = Intent.CREATOR.createFromParcel(p);
		// The parcel is recycled only after the copy has been fully read from it.
		p.recycle();
		return copy;
	}

	CameraList list() {
		return (CameraList) tabs.getLocalActivityManager().getActivity("CameraListTab");
	}

	/** Stores the camera, taps its row in the camera list and starts the live view it asks for. */
	LiveVideoActivity open(String id, String name, String password, int streamingType) {
		// The camera is stored before MCamView is built, so the list can show it as the row
		// openFirst taps.
		TestSupport.storeCamera(id, name, password, streamingType);
		tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		return openFirst();
	}

	/** Taps the first camera of the list and starts the live view it asks for. */
	LiveVideoActivity openFirst() {
		ListView rows = (ListView) list().findViewById(R.id.cameraListView);
		// Row 0 is clicked with no view and id 0; the click must start an activity for result,
		// otherwise request is null and request.intent throws.
		rows.performItemClick(null, 0, 0);
		request = shadowOf(list()).getNextStartedActivityForResult();
		// The live view gets a parcelled copy of the request, and setup takes it through create,
		// start and resume.
		live = Robolectric.buildActivity(LiveVideoActivity.class, delivered(request.intent)).setup();
		LiveVideoActivity a = live.get();
		// Android's GL thread: the surface is created at the view's size once it is shown.
		a.mRenderer.onSurfaceCreated(null, null);
		// The surface size is taken from the GL view after setup, as a real surface matches the
		// view it sits in.
		a.mRenderer.onSurfaceChanged(null, a.mGLView.getWidth(), a.mGLView.getHeight());
		return a;
	}

	LiveVideoActivity play(String id, String name, String password, int streamingType) throws Exception {
		LiveVideoActivity a = open(id, name, password, streamingType);
		// start_rendering turning true marks the camera's answer to the play request.
		TestSupport.waitFor("play reply", 15000, () -> a.start_rendering);
		return a;
	}

	/** The GL thread drawing n frames. */
	static void draw(LiveVideoActivity a, int n) {
		// The calls run on the test thread back to back, so frames are drawn only as often as a
		// test asks.
		for (int i = 0; i < n; i++)
			a.mRenderer.onDrawFrame(null);
	}

	/** Lets the screen's 2 s info timer tick until cond holds. */
	static void tickUntil(String what, Callable<Boolean> cond) throws Exception {
		// The deadline is wall-clock; each pass advances the main looper by 1 s of simulated time,
		// then sleeps 50 ms of real time so background threads can deliver. Example: the 2 s timer
		// fires on every second pass, and 15000 ms allows at most about 15000 / 50 = 300 passes.
		long end = System.currentTimeMillis() + 15000;
		while (!cond.call()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			Thread.sleep(50);
		}
	}

	static boolean dialogSays(int id) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// False while no alert exists; otherwise the alert's message must equal the resource's
		// text exactly.
		return null != d && str(id).equals(shadowOf(d).getMessage().toString());
	}

	static void clickOk(LiveVideoActivity a) {
		// The click reaches its listener only after the main looper idles; the OK of these error
		// alerts must finish the live view.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	static String text(LiveVideoActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Down time shared by all events of one gesture; swipe and pinchOut reset it at their start.
	 */
	static long t0;

	static void touch(LiveVideoActivity a, int action, long ms, float... xy) {
		// xy holds one x,y pair per pointer, so n = xy.length / 2; an odd trailing value is
		// ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new MotionEvent.PointerProperties();
			// Ids 0..n-1 keep each finger identifiable across the events of a gesture.
			pp[i].id = i;
			pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			pc[i] = new MotionEvent.PointerCoords();
			pc[i].x = xy[2 * i];
			pc[i].y = xy[2 * i + 1];
		}
		// Event time is t0 + ms; the event goes through the whole activity's dispatch and is
		// recycled to the pool afterwards.
		MotionEvent e = MotionEvent.obtain(t0, t0 + ms, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
		a.dispatchTouchEvent(e);
		e.recycle();
	}

	/** One finger from (x1,y1) to (x2,y2) in 40 ms. */
	static void swipe(LiveVideoActivity a, float x1, float y1, float x2, float y2) {
		t0 = SystemClock.uptimeMillis();
		touch(a, MotionEvent.ACTION_DOWN, 0, x1, y1);
		// The move passes the midpoint at 20 ms and ends at 40 ms, and the UP repeats the last
		// point. Example: 200,150 to 300,150 passes 250,150, 100 px to the right.
		touch(a, MotionEvent.ACTION_MOVE, 20, (x1 + x2) / 2, (y1 + y2) / 2);
		touch(a, MotionEvent.ACTION_MOVE, 40, x2, y2);
		touch(a, MotionEvent.ACTION_UP, 40, x2, y2);
	}

	/** Two fingers on a horizontal line around (200,200), spread from 60 px to 120 px apart. */
	static void pinchOut(LiveVideoActivity a) {
		t0 = SystemClock.uptimeMillis();
		// Pointer index 1 is packed into the action's high bits, so the event reports the second
		// finger going down or up, not the first.
		int second = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		int secondUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// Fingers start at x 170 and 230, 60 px apart, move to 140 and 260, 120 px apart, doubling
		// the span; the first finger lifts last at 140,200.
		touch(a, MotionEvent.ACTION_DOWN, 0, 170, 200);
		touch(a, second, 10, 170, 200, 230, 200);
		touch(a, MotionEvent.ACTION_MOVE, 20, 140, 200, 260, 200);
		touch(a, secondUp, 30, 140, 200, 260, 200);
		touch(a, MotionEvent.ACTION_UP, 40, 140, 200);
	}

	@Test
	public void rowTapOpensTheCameraAndItPlays() throws Exception {
		// play has already waited for the play reply, so frames can be drawn at once.
		LiveVideoActivity a = play("100000001", "Hall", "1111", 0);
		assertEquals(Enumerations.PLAY_LIVE_VIDEO, request.requestCode);
		// view_forward is a static of CameraList; it is 1 while the opened live view is in front
		// and 0 after back, as the talk test checks.
		assertEquals(1, CameraList.view_forward);
		assertEquals("Hall", text(a, R.id.camname));
		draw(a, 40);
		tickUntil("info", () -> a.resolution_updated);
		assertEquals(str(R.string.video) + " : 20 fps", text(a, R.id.videoFps_liveVideo));
		assertEquals(str(R.string.resolution) + " : 320 x 240", text(a, R.id.resolution_liveVideo));
	}

	@Test
	public void wrongPasswordShowsTheErrorAndNothingIsDrawn() throws Exception {
		// open rather than play: with the wrong password there is no play reply to await, only the
		// error alert, and frames drawn afterwards leave rendered_pics at 0.
		LiveVideoActivity a = open("100000001", "Hall", "9999", 0);
		TestSupport.waitFor("error", 15000, () -> dialogSays(R.string.lvideo_password_error));
		draw(a, 10);
		assertEquals(0, a.rendered_pics);
		clickOk(a);
	}

	@Test
	public void swipePansTheMotorAndPinchZoomsDigitallyThenOptically() throws Exception {
		LiveVideoActivity a = play("100000002", "Gate", "2222", 0);
		draw(a, 5);
		View optical = a.findViewById(R.id.optical_liveVideo);
		// The optical button's visibility is awaited by ticking the main looper, not by a plain
		// wait.
		tickUntil("pan/tilt check", () -> View.VISIBLE == optical.getVisibility());
		assertEquals(str(R.string.pan_tilt_zoom) + " : " + str(R.string.yes), text(a, R.id.panTiltSupport_liveVideo));

		swipe(a, 200, 150, 300, 150);
		// At zoom 1 the swipe moves the motor, which the relay camera records under pan_tilt.
		TestSupport.waitFor("motor", 15000, () -> "8,0".equals(camera("100000002").get("pan_tilt")));

		pinchOut(a);
		// One pinch with the span going from 60 to 120 px sets digital zoom 1.5, not the span
		// ratio 2.
		assertEquals(1.5f, Renderer.zoom(), 0);
		swipe(a, 200, 150, 300, 150);
		// Zoomed in, the same swipe pans the picture instead: 100 px to the right gives an offset
		// of -100 / 1.5, about -66.67, scaled by 1/zoom and opposite in sign.
		assertEquals(-100 / 1.5f, Renderer.offset()[0], 0.01);

		// Once the optical button is clicked, the same pinch goes to the camera as optical zoom.
		optical.performClick();
		pinchOut(a);
		TestSupport.waitFor("optical zoom", 15000, () -> "1".equals(camera("100000002").get("optical_zoom")));
	}

	@Test
	public void snapshotIsAPngOfTheFrameInTheCamerasFolder() throws Exception {
		// External storage is marked mounted before the view opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		LiveVideoActivity a = play("100000001", "Hall", "1111", 0);
		draw(a, 3);
		a.findViewById(R.id.snapshot_liveVideo).performClick();
		assertEquals(str(R.string.lvideo_snapshot_saved), ShadowToast.getTextOfLatestToast());
		// Snapshots go under DCIM, then the app's name, then the camera's name.
		File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/" + str(R.string.app_name) + "/Hall");
		File[] shots = dir.listFiles();
		assertEquals(1, shots.length);
		// The name is a date, an underscore, six digits of time and .png.
		assertTrue(shots[0].getName().matches("\\d{4}-\\d\\d-\\d\\d_\\d{6}\\.png"));
		Bitmap b = BitmapFactory.decodeFile(shots[0].getPath());
		assertEquals(320, b.getWidth());
		assertEquals(240, b.getHeight());
		// The camera's colour is read as 5-6-5 fields, each widened to 0..255 and compared with
		// the centre pixel within 4. Example: a red field of 31 gives 31 * 255 / 31 = 255; a green
		// field of 32 gives 32 * 255 / 63 = 129.
		int c = Renderer.colour(camera("100000001")), px = b.getPixel(160, 120);
		assertEquals((c >> 11) * 255 / 31, Color.red(px), 4);
		assertEquals((c >> 5 & 63) * 255 / 63, Color.green(px), 4);
		assertEquals((c & 31) * 255 / 31, Color.blue(px), 4);
	}

	/** Adds the camera with a speaker from the local search, opens it and talks: the microphone's frames reach it. */
	LiveVideoActivity talk() throws Exception {
		// Each microphone read takes 100 ms and fills the buffer with i * 37 cut to a byte, so
		// frames are paced and not silent; an interrupt is swallowed, so the read still returns
		// its data.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				for (int i = 0; i < size; i++)
					data[off + i] = (byte) (i * 37);
				return size;
			}
		});
		// the camera with a speaker, added from the local search, which hands its support list on
		tabs = Robolectric.buildActivity(MCamView.class).setup().get();
		TestSupport.addFoundCamera(tabs, "100000004", "4444");
		LiveVideoActivity a = openFirst();
		TestSupport.waitFor("play reply", 15000, () -> a.start_rendering);
		View mic = a.findViewById(R.id.mic);
		assertEquals(View.VISIBLE, mic.getVisibility());

		mic.performClick();
		// The volume bar's layout turns visible once two-way audio is on.
		TestSupport.waitFor("two-way audio on", 15000,
				() -> View.VISIBLE == a.findViewById(R.id.seekbarLayout).getVisibility());
		// The relay camera counts the frames it receives under mic_frames.
		TestSupport.waitFor("microphone frames", 15000, () -> camera("100000004").getInt("mic_frames", 0) >= 3);
		return a;
	}

	@Test
	public void talkSendsMicrophoneFramesAndKeepsTheSpeakerVolume() throws Exception {
		LiveVideoActivity a = talk();
		View mic = a.findViewById(R.id.mic);
		((SeekBar) a.findViewById(R.id.volumeSeekBar)).setProgress(120);
		mic.performClick();
		TestSupport.waitFor("two-way audio off", 15000, () -> "0".equals(camera("100000004").get("two_way")));

		// The app's database is opened by name with version 3 and the camList table keyed by
		// f_camId; only one camera is stored, so its first row is the one checked.
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(a, "mCamView.db", null, 3, new String[]{"camList"},
				new String[][]{{"f_camId"}}, new String[][]{{"text PRIMARY KEY"}});
		Cursor c = db.select("camList", new String[]{"f_speaker_volume"}, null, null, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals(120, c.getInt(0));
		c.close();
		db.close();

		// After back, the list's camera data holds the speaker support and volume taken from the
		// result.
		back(a);
		assertEquals(0, CameraList.view_forward);
		assertEquals(1, MCamView.camDataArray.get(0).support_speaker);
		assertEquals(120, MCamView.camDataArray.get(0).speaker_volume);
	}

	@Test
	public void cameraSoundReachesTheAudioOutput() throws Exception {
		AtomicInteger bytes = new AtomicInteger(), loud = new AtomicInteger(), rate = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> {
			bytes.addAndGet(data.length);
			rate.set(format.getSampleRate());
			// Bytes are read as little-endian signed 16-bit samples: the low byte is masked to
			// 0..255 and the high byte shifted with its sign. Example: bytes 0xA0, 0x0F give
			// 0x0FA0 = 4000, which does not count as loud.
			for (int i = 0; i + 1 < data.length; i += 2)
				if (Math.abs((short) (data[i] & 0xFF | data[i + 1] << 8)) > 4000)
					loud.incrementAndGet();
		});
		LiveVideoActivity a = play("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		// At least 12800 bytes of output must arrive, and the last write's rate must be 32000 Hz.
		TestSupport.waitFor("camera sound", 15000, () -> bytes.get() >= 8 * 1600);
		assertEquals(32000, rate.get());
		assertTrue(loud.get() > 0);
		tickUntil("audio on", () -> (str(R.string.audio) + " : " + str(R.string.on)).equals(text(a, R.id.audioSupport_liveVideo)));
	}

	@Test
	public void leavingWhileTalkingStopsTheMicrophone() throws Exception {
		talk();
		// close is called here so the thread check follows it; live is nulled so tearDown does not
		// destroy the view a second time.
		close();
		live = null;
		// The recorder's thread is looked up by name among all live threads of the JVM.
		TestSupport.waitFor("the microphone's thread to end", 15000, () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> "AudioRecorder Thread".equals(t.getName())));
	}

	@Test
	public void soundAndStatusGoOnAfterTheScreenWasOff() throws Exception {
		AtomicInteger bytes = new AtomicInteger();
		ShadowAudioTrack.addAudioDataListener((track, data, format) -> bytes.addAndGet(data.length));
		LiveVideoActivity a = play("100000001", "Hall", "1111", Enumerations.STREAMING_TYPE_NORMAL);
		// A real second passes between pause and resume, so sound and status must restart after
		// the screen was off.
		live.pause();
		Thread.sleep(1000);	// the screen stays off for a second
		live.resume();
		// Bytes are counted from resume on, so sound played before the pause does not count.
		int before = bytes.get();
		TestSupport.waitFor("camera sound", 15000, () -> bytes.get() >= before + 8 * 1600);
		// Setting the camera offline after the pause must still end in the disconnected alert.
		camera("100000001").set("online", "0");
		TestSupport.waitFor("disconnected", 15000, () -> dialogSays(R.string.lvideo_disconnected));
		clickOk(a);
	}

	@Test
	public void disconnectStopsTheSessionAndHandsTheCameraBackToTheList() throws Exception {
		LiveVideoActivity a = play("100000001", "Hall", "1111", 0);
		draw(a, 5);
		// Disconnect finishes the view at once; the stop request reaches the relay afterwards.
		a.findViewById(R.id.disconnect).performClick();
		assertTrue(a.isFinishing());
		TestSupport.waitFor("stop request", 15000, () -> null == LiveHandler.playing());
		// Frames drawn after the stop are not rendered: rendered_pics stays at the 5 drawn before
		// and the renderer's width is 0.
		draw(a, 5);
		assertEquals(5, a.rendered_pics);
		assertEquals(0, Renderer.width());

		// The result code tells the list that the connection succeeded and its icon was updated.
		assertEquals(Enumerations.CONNECTION_SUCCESS_ICON_UPDATED, shadowOf(a).getResultCode());
	}

	@Test
	public void cameraGoingOfflineEndsTheViewAsDisconnected() throws Exception {
		LiveVideoActivity a = play("100000001", "Hall", "1111", 0);
		camera("100000001").set("online", "0");
		TestSupport.waitFor("disconnected", 15000, () -> dialogSays(R.string.lvideo_disconnected));
		clickOk(a);
	}
}
