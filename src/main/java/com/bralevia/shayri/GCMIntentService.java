/*
 * Keeps two values in the private GCMPref preferences: the registration id and a single pending
 * message. The service callbacks write them and the static methods read them. A received message
 * is only stored, and showing it waits for runPendingTask, which empties the slot so the message
 * appears once. A newer message overwrites one not yet shown, because both use the same key.
 */
package com.bralevia.shayri;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * Receives push registration and messages. The registration id is stored so that ActivityMain
 * registers only once; a message is kept as the pending task that ActivityMain runs when it opens.
 */
public class GCMIntentService extends GCMBaseIntentService {

	private static final String PREFERENCES = "GCMPref";
	private static final String REGISTRATION_ID = "RegistrationId";
	private static final String PENDING_TASK = "PendingTask";

	/**
	 * Opens the same named file on every call; no instance is cached.
	 */
	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void handleRegistrationId(Context context, String registrationId) {
		// commit writes synchronously, so a read right after this call already sees the id.
		preferences(context).edit().putString(REGISTRATION_ID, registrationId).commit();
	}

	public static String getStoredRegistrationId(Context context) {
		// Returns "" when no registration has been stored.
		return preferences(context).getString(REGISTRATION_ID, "");
	}

	public static boolean hasPendingTask(Context context) {
		// Tests whether the key exists, not whether the value is non-empty, so even an empty
		// stored message counts as pending.
		return preferences(context).contains(PENDING_TASK);
	}

	/** Shows the kept message once and clears it. */
	public static void runPendingTask(Context context) {
		// Call this only after hasPendingTask. Without a stored value, the toast shows the ""
		// default.
		String message = preferences(context).getString(PENDING_TASK, "");
		preferences(context).edit().remove(PENDING_TASK).commit();
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		handleRegistrationId(context, registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("GCM", "Unregistered: " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// Overwrites any earlier unshown message.
		preferences(context).edit().putString(PENDING_TASK, intent.getStringExtra("message")).commit();
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.e("GCM", "Error: " + errorId);
	}
}
