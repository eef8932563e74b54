/*
 * Stand-in for the GCM client library's GCMBaseIntentService: the IntentService that hands a
 * registration or a pushed message to the app's subclass.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (GCMRegistrar.ACTION_REGISTRATION.equals(intent.getAction())) {
			if (intent.hasExtra(GCMRegistrar.EXTRA_ERROR)) {
				onError(context, intent.getStringExtra(GCMRegistrar.EXTRA_ERROR));
			} else if (intent.hasExtra(GCMRegistrar.EXTRA_UNREGISTERED)) {
				onUnregistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED));
			} else {
				onRegistered(context, intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID));
			}
		} else if (GCMRegistrar.ACTION_RECEIVE.equals(intent.getAction())) {
			// Every RECEIVE intent goes to onMessage here; the library's service sends
			// deleted_messages notices to onDeletedMessages and also handles its retry intents.
			onMessage(context, intent);
		}
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
