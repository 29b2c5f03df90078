/*
 * The start command's host part (README: "Start the app"), not a test: launches the manifest's
 * launcher activity under Robolectric as Android would, lets it run through the splash into
 * MCamView, prints the activity in front and the texts on its screen, then quits from the tabs.
 * Run it with: mvn -q test -Dtest=StartApp
 */
package stubs.host;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity front = null;
		// Each activity that the front one starts comes to the front, as Android would do it.
		while (null != intent) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
			front = c.get();
			print(front);
			run(2000);
			intent = shadowOf(front).getNextStartedActivity();
		}
		run(2000);
		System.out.println("--- after the camera status came in:");
		print(front);
		// Back goes to the tab in front, as Android's key dispatch does inside a TabActivity.
		Activity tab = front instanceof android.app.ActivityGroup ? ((android.app.ActivityGroup) front).getCurrentActivity() : null;
		(null != tab ? tab : front).onBackPressed();
		run(1000);
		System.out.println("--- quit: relay running = " + com.valdavex.mPluxView.SplashScreen.NativeGSSc_is_running);
	}

	static void run(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			Thread.sleep(50);
		}
	}

	static void print(Activity a) {
		System.out.println("In front: " + a.getClass().getName());
		texts(a.getWindow().getDecorView(), "  ");
	}

	static void texts(View v, String indent) {
		if (View.VISIBLE != v.getVisibility())
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(indent + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), indent);
	}
}
