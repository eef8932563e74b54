/*
 * Stand-in for the GCM client library's GCMRegistrar (Google Cloud Messaging push registration).
 * Push delivery is a Google service that is not rebuilt here: register makes an id for the sender,
 * stores it and hands it to the app's GCMIntentService as a registration intent, as the service
 * would.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import java.util.UUID;

public final class GCMRegistrar {

	static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_UNREGISTERED = "unregistered";
	static final String EXTRA_ERROR = "error";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String REGISTRATION_ID = "regId";

	private GCMRegistrar() {
	}

	/** Every device can take this stand-in's messages. */
	public static void checkDevice(Context context) {
	}

	/** Throws when the manifest declares no GCMIntentService for the app. */
	public static void checkManifest(Context context) {
		try {
			context.getPackageManager().getServiceInfo(serviceOf(context), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No GCMIntentService in the manifest", e);
		}
	}

	/** The stored registration id, or "" until registered. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		// Only the first sender id counts, and the id is made and stored here at once; the library
		// sends all sender ids in a REGISTER intent and stores the id only when the registration
		// intent returns.
		String registrationId = senderIds[0] + ":" + UUID.randomUUID();
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
		Intent intent = new Intent(ACTION_REGISTRATION);
		intent.setComponent(serviceOf(context));
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		context.startService(intent);
	}

	private static ComponentName serviceOf(Context context) {
		return new ComponentName(context, context.getPackageName() + ".GCMIntentService");
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
