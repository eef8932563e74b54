/*
 * Follows registration and messages through the intents the app starts for GCMIntentService,
 * delivering them to a service built by Robolectric. The first test covers the whole flow: one
 * registration on the first start, none after it, and a pushed message shown on the next start and
 * never again. The second test checks that banners stay hidden and that adRefresher keeps itself
 * scheduled on the main handler until the screen is destroyed.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Push registration and messages through GCMIntentService, and the ads' schedule. */
@RunWith(RobolectricTestRunner.class)
public class PushAndAdsTest {

	/** The next intent started for GCMIntentService, or null; the analytics library starts its own. */
	private static Intent nextToGcmService(Application app) {
		// Drains started services, skipping those for other components, until one targets
		// GCMIntentService. Returns null once the queue is empty.
		Intent intent;
		do {
			intent = shadowOf(app).getNextStartedService();
		} while (intent != null && (intent.getComponent() == null
				|| !GCMIntentService.class.getName().equals(intent.getComponent().getClassName())));
		return intent;
	}

	private static void deliver(Intent intent) {
		// Builds the service and hands it the intent through startCommand, as the system would.
		Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1);
	}

	@Test
	public void firstStartRegistersOnceAndAPushedMessageIsShownOnce() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		App.start();
		Intent registration = nextToGcmService(app);
		String id = registration.getStringExtra("registration_id");
		// The registration id must begin with the sender_id string followed by a colon.
		assertTrue(id.startsWith(app.getString(R.string.sender_id) + ":"));

		deliver(registration);
		// GCMBaseIntentService handles intents off the main thread, so the stored id is polled
		// for.
		App.await(() -> id.equals(GCMIntentService.getStoredRegistrationId(app)));
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		// A start with the id already stored must not queue another registration.
		Robolectric.buildActivity(ActivityMain.class).setup();
		assertNull(nextToGcmService(app));

		// The RECEIVE action carries the message extra that onMessage stores as the pending task.
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "નવી શાયરી"));
		App.await(() -> GCMIntentService.hasPendingTask(app));
		Robolectric.buildActivity(ActivityMain.class).setup();
		assertEquals("નવી શાયરી", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		// A third start shows no further toast, and the pending slot is empty.
		Robolectric.buildActivity(ActivityMain.class).setup();
		assertEquals(shown, ShadowToast.shownToastCount());
		assertFalse(GCMIntentService.hasPendingTask(app));
	}

	@Test
	public void bannersStayHiddenOfflineAndTheInterstitialIsAskedEveryTwoMinutesUntilClosed() {
		ActivityMain main = App.start();
		assertEquals(View.GONE, main.findViewById(R.id.adView_description).getVisibility());
		// adRefresher is queued on the start.
		assertTrue(main.handler.hasCallbacks(main.adRefresher));
		App.idle(Duration.ofMinutes(2));
		// After two simulated minutes it is queued again, so each run schedules the next.
		assertTrue(main.handler.hasCallbacks(main.adRefresher));
		App.mainScreen.destroy();
		// Destroying the screen removes the queued refresher.
		assertFalse(main.handler.hasCallbacks(main.adRefresher));
	}
}
