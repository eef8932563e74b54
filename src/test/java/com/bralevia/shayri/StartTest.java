/*
 * Follows app start from the manifest's launcher activity to ActivityMain, with the date that
 * CommonClass saves deciding the path. A first start creates the database file, saves today's date
 * and hands off after a short delay. A saved date a year back makes the splash show DialogLoading
 * and rewrite every detail_index before it hands off. A date one day back keeps the order. Each
 * later test first runs a normal start and then overwrites the saved date, so the splash finds an
 * existing database.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.dialogs.DialogLoading;
import com.bralevia.shayri.miscellaneous.CommonClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The start job: the launcher activity, launched as a device would, followed to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartDecryptsTheDatabaseAndOpensTheIndexReader() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The class is read from the launch intent rather than named, so the test starts whichever
		// activity a device would start.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);

		// setup() runs the activity through create, start and resume; the checks below show that
		// the database copy and the date save are done by the time it returns.
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		assertTrue(app.getDatabasePath(DatabaseHelper.databaseName).exists());
		// dd/MM/yyyy: the fifth of March gives "05/03/" followed by the four-digit year.
		assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(new Date()),
				new CommonClass(app, splash).getSavedDate());

		// Lets main-looper work scheduled within two seconds run, which includes the splash's
		// hand-off to the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		// ActivityMain is built with the splash's own intent, so any extras it carries reach the
		// activity.
		Activity main = Robolectric.buildActivity(ActivityMain.class, next).setup().get();
		TextView text = (TextView) main.findViewById(R.id.tv_detailtext);
		DatabaseHelper db = new DatabaseHelper(app);
		int firstId = db.getIdsOrderedByIndex().get(0);
		assertEquals(db.getDetail(firstId).getText().trim(), text.getText().toString());
		// The page counter is 1-based for the first item.
		assertEquals("1", ((TextView) main.findViewById(R.id.tv_pagenumbertext)).getText().toString());
	}

	/**
	 * Same pattern as the one checked against getSavedDate above, so the strings written here are
	 * in the format CommonClass stores.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd/MM/yyyy");

	private static ActivitySplash startSplashAfter(Calendar saved) {
		Application app = RuntimeEnvironment.getApplication();
		// Overwrites the saved date before the splash is built, so the splash compares this date
		// with today.
		new CommonClass(app, null).saveDate(DAY.format(saved.getTime()));
		return Robolectric.buildActivity(ActivitySplash.class).setup().get();
	}

	@Test
	public void startSevenCountedDaysLaterReshufflesTheReadingOrder() throws Exception {
		// The same day a year ago: as many days as a year, not the 0 of the day of the month.
		Calendar saved = Calendar.getInstance();
		saved.add(Calendar.YEAR, -1);
		// A full start creates the database and its index order; finishing it leaves only that
		// stored state behind.
		App.start().finish();

		ActivitySplash splash = startSplashAfter(saved);

		// A gap of a year takes the reshuffle path, which puts up the loading dialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DialogLoading);
		// The reshuffle has not finished when setup returns, so the test polls until the splash
		// starts an activity instead of idling for a fixed time.
		App.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
		assertEquals(ActivityMain.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// After the reshuffle, the saved date is today again.
		assertEquals(DAY.format(new Date()), new CommonClass(splash, splash).getSavedDate());

		DatabaseHelper db = App.db();
		List<Integer> indexes = new ArrayList<>();
		// Reads each row's detail_index by its id, following the current index order.
		for (Object id : db.getIdsOrderedByIndex()) {
			android.database.Cursor row = db.getReadableDatabase().rawQuery(
					"SELECT detail_index FROM tbl_details WHERE id = ?", new String[] { id.toString() });
			row.moveToFirst();
			indexes.add(row.getInt(0));
			row.close();
		}
		List<Integer> expected = new ArrayList<>();
		for (int i = 1; i <= db.countAll(); i++) {
			expected.add(i);
		}
		// Sorting and comparing to 1..countAll checks that the indexes are a gap-free permutation
		// with no duplicates: three rows shuffled to 2, 3, 1 sort to 1, 2, 3. It does not require
		// the order to have changed.
		Collections.sort(indexes);
		assertEquals(expected, indexes);
	}

	@Test
	public void startFewerThanSevenCountedDaysLaterKeepsTheOrder() {
		Calendar saved = Calendar.getInstance();
		// One day back stays under the seven-day threshold that the test name gives.
		saved.add(Calendar.DAY_OF_MONTH, -1);
		App.start().finish();
		ArrayList<Integer> before = App.db().getIdsOrderedByIndex();

		ActivitySplash splash = startSplashAfter(saved);

		// getLatestDialog may be null here, and instanceof is then false, so "no dialog" passes as
		// well.
		assertFalse(ShadowDialog.getLatestDialog() instanceof DialogLoading);
		App.idle(Duration.ofSeconds(2));
		assertEquals(ActivityMain.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The ids come back in the same index order as before the start.
		assertEquals(before, App.db().getIdsOrderedByIndex());
	}
}
