/*
 * Part of the Android host (Robolectric) set-up, not of the app: Robolectric cannot launch the
 * embedded activities of a TabActivity through the real LocalActivityManager. This shadow starts
 * each tab's activity with Robolectric's own activity controller, as a child of the TabActivity
 * (getParent() returns it), and hands its window to the TabHost.
 */
package stubs.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

@Implements(LocalActivityManager.class)
public class ShadowHostLocalActivityManager {
	@RealObject
	LocalActivityManager real;
	final Map<String, ActivityController<? extends Activity>> started = new LinkedHashMap<>();
	String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		ActivityController<? extends Activity> c = started.get(id);
		if (null == c) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			c = Robolectric.buildActivity(cls, intent);
			Activity parent = ReflectionHelpers.getField(real, "mParent");
			c.create();
			ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
			((ShadowActivity) Shadow.extract(c.get())).setParent(parent);
			ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
			c.start().postCreate(null).resume();
			started.put(id, c);
		}
		currentId = id;
		return c.get().getWindow();
	}

	@Implementation
	protected Activity getActivity(String id) {
		ActivityController<? extends Activity> c = started.get(id);
		return null == c ? null : c.get();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return null == currentId ? null : getActivity(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected void dispatchCreate(Bundle state) {
	}

	@Implementation
	protected void dispatchResume() {
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
		for (ActivityController<? extends Activity> c : started.values())
			c.pause().stop().destroy();
		started.clear();
	}
}
