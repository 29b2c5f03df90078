/*
 * Stand-in for the C2DM helper library (com.google.android.c2dm), which can't be had: the base of the
 * app's C2DMReceiver service. It takes the push service's intents that the app hands on with
 * runIntentInService: a REGISTRATION keeps the registration id (C2DMessaging) and calls onRegistrered
 * or onError, a RECEIVE calls onMessage.
 */
package com.google.android.c2dm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class C2DMBaseReceiver extends IntentService {
	public static final String REGISTRATION_CALLBACK_INTENT = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_INTENT = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_ERROR = "error";

	protected final String senderId;

	public C2DMBaseReceiver(String senderId) {
		super(senderId);
		this.senderId = senderId;
	}

	/** Called when a cloud message has been received. */
	protected abstract void onMessage(Context context, Intent intent);

	/** Called on registration error. */
	public abstract void onError(Context context, String errorId);

	/** Called when a registration id has been received. */
	public void onRegistrered(Context context, String registrationId) {
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (REGISTRATION_CALLBACK_INTENT.equals(intent.getAction())) {
			String id = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (null != error || null == id) {
				onError(context, error);
			} else {
				C2DMessaging.setRegistrationId(context, id);
				onRegistrered(context, id);
			}
		} else if (C2DM_INTENT.equals(intent.getAction())) {
			onMessage(context, intent);
		}
	}

	/** Hands an intent of the push service on to the app's service <package>.C2DMReceiver. */
	public static void runIntentInService(Context context, Intent intent) {
		Intent service = new Intent(intent);
		service.setClassName(context, context.getPackageName() + ".C2DMReceiver");
		context.startService(service);
	}
}
