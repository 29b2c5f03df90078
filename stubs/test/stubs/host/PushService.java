/*
 * Host stand-in, not app code: plays Google's C2DM push service (com.google.android.gsf) and the part
 * of Android that runs an app's services, which Robolectric only records.
 * answer(): takes the REGISTER requests that C2DMessaging.register sent and answers each with a
 * REGISTRATION broadcast to the app carrying a newly made registration id; then runs the app's own
 * services that were asked for (the C2DMReceiver that the registration is handed on to).
 * push(): delivers a push message as the service does, a RECEIVE broadcast to the app with its data.
 */
package stubs.host;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.robolectric.Robolectric;

import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

public final class PushService {
	private PushService() {
	}

	/** Answers the pending registrations; returns the last id handed out, or null if none was asked for. */
	public static String answer(Context context) throws Exception {
		Application app = (Application) context.getApplicationContext();
		String id = null;
		Intent request;
		while (null != (request = shadowOf(app).getNextStartedService())) {
			if ("com.google.android.c2dm.intent.REGISTER".equals(request.getAction())
					&& "com.google.android.gsf".equals(request.getPackage())) {
				String pkg = request.getStringExtra("app");
				id = "APA91b" + UUID.randomUUID().toString().replace("-", "");
				Intent reply = new Intent("com.google.android.c2dm.intent.REGISTRATION");
				reply.setPackage(pkg);
				reply.addCategory(pkg);
				reply.putExtra("registration_id", id);
				app.sendBroadcast(reply);
				shadowOf(Looper.getMainLooper()).idle();
			} else if (null != request.getComponent() && app.getPackageName().equals(request.getComponent().getPackageName())) {
				@SuppressWarnings("unchecked")
				Class<? extends Service> cls = (Class<? extends Service>) Class.forName(request.getComponent().getClassName());
				Robolectric.buildService(cls, request).create().startCommand(0, 1);
			}
		}
		return id;
	}

	/** Delivers a push message with the given data to the app. */
	public static void push(Context context, Bundle data) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.setPackage(context.getPackageName());
		message.addCategory(context.getPackageName());
		message.putExtras(data);
		context.sendBroadcast(message);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
