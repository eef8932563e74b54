/*
 * Holds the static helpers the tests share. start builds the splash, lets two seconds of looper
 * time pass, and then builds ActivityMain from the intent the splash started. It keeps that
 * controller in mainScreen so tests can recreate or destroy the screen. Most helpers idle the main
 * looper after acting, so posted work has run before assertions. db and detail open a new
 * DatabaseHelper on the same database the app uses.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.Detail;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Drives the app as its user does: the splash, the drawer, taps and the screens' texts. */
final class App {

	private App() {
	}

	/** The main screen of the last start, to turn or close it as a device does. */
	static ActivityController<ActivityMain> mainScreen;

	/** A fresh start through the splash, up to the main screen. */
	static ActivityMain start() {
		ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// Advances the main looper by two simulated seconds, so work the splash posts with a
		// shorter delay runs before its next started activity is read.
		idle(Duration.ofSeconds(2));
		// Uses the splash's own intent, so any extras it set reach ActivityMain.
		mainScreen = Robolectric.buildActivity(ActivityMain.class, shadowOf(splash).getNextStartedActivity())
				.setup();
		return mainScreen.get();
	}

	static void idle(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
		// Polls up to 200 times at 50 ms intervals, about ten seconds, then returns quietly. The
		// caller's next assertion reports a miss.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	static void open(ActivityMain main, int drawerPosition) {
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// Clicks through the ListView's item path, as a tap on the drawer does.
		shadowOf(drawer).performItemClick(drawerPosition);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Fragment screen(ActivityMain main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Fails when the view has no room on screen, as a scroll view pushed under its footer has none. */
	static void assertShown(Activity activity, int id) {
		View view = activity.findViewById(id);
		assertTrue("no room on screen", view.isShown() && view.getHeight() > 0);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static DatabaseHelper db() {
		return new DatabaseHelper(RuntimeEnvironment.getApplication());
	}

	static String textOf(int id) {
		// Trims the stored text before tests compare it with a screen's text.
		return detail(id).getText().trim();
	}

	/** Takes the network away, as a device without a connection has none. */
	static void disconnect(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, CommonClass.isNetworkAvailable returns false.
		shadowOf(connectivity).setActiveNetworkInfo(null);
	}

	static Detail detail(int id) {
		return db().getDetail(id);
	}
}
