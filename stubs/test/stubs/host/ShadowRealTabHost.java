/*
 * Part of the Android host (Robolectric) set-up, not of the app: Robolectric's own shadows of
 * TabHost, TabSpec, TabActivity and ActivityGroup keep tabs in a list and never build the tab widget or
 * start the tab activities, so MCamView's tabs could not be shown. These empty shadows take their
 * place, so the real Android code runs.
 */
package stubs.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.widget.TabHost;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class ShadowRealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}
}
