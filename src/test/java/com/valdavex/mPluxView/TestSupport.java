package com.valdavex.mPluxView;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cydenex.GSSc.NativeGSSc;
import com.cydenex.utility.LocalData;

import org.robolectric.Robolectric;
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

	/**
	 * Adds the camera as a user does from the local search tab: search, tap it, type its password, OK.
	 * Waits for its support list (LocalIdPasswordSettings.smd), which the live view is handed; returns the add screen.
	 */
	public static LocalIdPasswordSettings addFoundCamera(MCamView tabs, String camId, String password) throws Exception {
		LocalIdPasswordSettings.smd = null;
		tabs.getTabHost().setCurrentTab(1);
		LocalSearch search = (LocalSearch) tabs.getCurrentActivity();
		search.findViewById(R.id.local_search_search).performClick();
		waitFor("search replies", 15000, () -> search.getListAdapter().getCount() > 0);
		int row = 0;
		while (!camId.equals(((LocalData.local_v) search.getListAdapter().getItem(row)).camID))
			row++;
		shadowOf(search.getListView()).performItemClick(row);
		Intent request = shadowOf(search).getNextStartedActivityForResult().intent;
		LocalIdPasswordSettings s = Robolectric.buildActivity(LocalIdPasswordSettings.class, request).setup().get();
		((EditText) s.findViewById(R.id.password_editText)).setText(password);
		s.findViewById(R.id.ok_idPasswd).performClick();
		shadowOf(search).receiveResult(request, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		waitFor("support list", 15000, () -> null != LocalIdPasswordSettings.smd);
		tabs.getTabHost().setCurrentTab(0);
		return s;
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
