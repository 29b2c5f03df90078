package com.valdavex.mPluxView;

import android.content.Context;
import android.os.Looper;

import com.cydenex.GSSc.NativeGSSc;

import org.robolectric.RuntimeEnvironment;

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.concurrent.Callable;

import stubs.relay.Relay;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the relay's start and stop, waiting on the app's threads, the database. */
public final class TestSupport {
	private TestSupport() {
	}

	private static Thread relay;

	/** Starts the relay as SplashScreen does and waits until it takes requests. */
	public static void startRelay() {
		relay = new Thread() {
			public void run() {
				SplashScreen.NativeGSSc_is_running = true;
				NativeGSSc.entryPoint();
				SplashScreen.NativeGSSc_is_running = false;
			}
		};
		relay.start();
		try {
			waitFor("the relay", 15000, () -> Relay.get().isRunning());
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static void stopRelay() throws InterruptedException {
		NativeGSSc.endThread();
		if (null != relay)
			relay.join(15000);
		relay = null;
	}

	/** Runs the main looper until cond holds, failing after timeoutMs. */
	public static void waitFor(String what, long timeoutMs, Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + timeoutMs;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call())
				return;
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** No socket holds the UDP port (an app's listener has let it go). */
	public static boolean portFree(int port) {
		try (DatagramSocket s = new DatagramSocket(port)) {
			return true;
		} catch (SocketException e) {
			return false;
		}
	}

	/** Stores a camera in camList as CameraList's add does. */
	public static CameraData storeCamera(String camId, String name, String password, int streamingType) {
		Context ctx = RuntimeEnvironment.getApplication();
		CameraData cd = new CameraData();
		cd.camId = camId;
		cd.name = name;
		cd.password = password;
		cd.streamingType = streamingType;
		cd.updateIcon = 1;
		cd.path = ctx.getFileStreamPath(camId).toString();
		ctx.getFileStreamPath(camId).mkdir();
		MySQLiteOpenHelper db = new MySQLiteOpenHelper(ctx, "mCamView.db", null, 3, new String[]{"camList"},
				new String[][]{{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon", "f_saveAdmin",
						"f_savaAccount", "f_savaPassword", "f_registrationId", "f_push_trigger", "f_support_sdCard",
						"f_support_speaker", "f_speaker_volume"}},
				new String[][]{{"text PRIMARY KEY", "text", "text", "integer default 0", "integer default 1",
						"integer default 0", "text", "text", "text", "integer", "integer", "integer", "integer"}});
		db.insertOrThrow("camList", new String[]{"f_camId", "f_camName", "f_password", "f_streamingType", "f_updateIcon"},
				new String[]{camId, name, password, Integer.toString(streamingType), "1"});
		db.close();
		return cd;
	}
}
