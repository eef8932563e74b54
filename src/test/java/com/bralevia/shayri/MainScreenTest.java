/*
 * Opens the drawer's screen items on one main screen and checks each one's fragment class, toolbar
 * title, toolbar colour and status bar colour against the same-index entries of three resource
 * arrays. A second build of ActivityMain checks that the last screen is restored. Rate us and More
 * apps must start a store intent only when online, toast otherwise, and never replace the current
 * screen.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen, the drawer's screen items, Rate us, More apps and About us. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Test
	public void eachDrawerScreenItemOpensItsScreenWithItsTitleAndColours() {
		ActivityMain main = App.start();
		String[] titles = main.getResources().getStringArray(R.array.drawer_items);
		String[] colors = main.getResources().getStringArray(R.array.category_colors);
		String[] statusColors = main.getResources().getStringArray(R.array.status_bar_colors);
		ListView drawer = (ListView) main.findViewById(R.id.left_drawer);
		// The ten rows are positions 0 to 9. The screens array covers 0 to 8, with null for
		// positions 2 and 7, which are skipped; position 9 is tested separately below.
		assertEquals(10, drawer.getAdapter().getCount());

		Class<?>[] screens = { FragmentDescription.class, FragmentRandomDescription.class, null,
				FragmentCategoryList.class, FragmentSpecialShayarCategoryList.class,
				FragmentSettings.class, FragmentContactUs.class, null, FragmentAboutUs.class };
		for (int position = 0; position < screens.length; position++) {
			if (screens[position] == null) {
				continue;
			}
			App.open(main, position);
			// The drawer closing sets the stored item's title, as it does when a user taps.
			main.drawerToggle.onDrawerClosed(main.drawerPanel);

			assertSame(screens[position], App.screen(main).getClass());
			Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
			assertEquals(titles[position], toolbar.getTitle().toString());
			// The cast requires the toolbar background to be a ColorDrawable; otherwise the test
			// fails with ClassCastException.
			assertEquals(Color.parseColor(colors[position]), ((ColorDrawable) toolbar.getBackground()).getColor());
			assertEquals(Color.parseColor(statusColors[position]), main.getWindow().getStatusBarColor());
		}
		// The adView1 banner must still be hidden after all this navigation.
		assertEquals(View.GONE, main.findViewById(R.id.adView1).getVisibility());
	}

	@Test
	public void lastScreenIsRestoredAndBackClosesTheApp() {
		App.open(App.start(), 5);

		// Built with no intent, the new screen must restore position 5 from the stored drawer
		// item.
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();

		assertSame(FragmentSettings.class, App.screen(main).getClass());
		assertEquals("Settings", ((Toolbar) main.findViewById(R.id.toolbar)).getTitle().toString());
		// Back on the restored screen finishes the activity rather than showing an earlier screen.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void rateUsAndMoreAppsOpenTheStoreOnlyWithANetworkAndKeepTheScreen() {
		ActivityMain main = App.start();
		App.open(main, 3);

		App.open(main, 7);
		Intent rate = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		// The store intent names this app's own package.
		assertEquals("market://details?id=com.bralevia.shayri", rate.getDataString());
		App.open(main, 9);
		assertTrue(shadowOf(main).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));
		assertSame(FragmentCategoryList.class, App.screen(main).getClass());

		// Offline, Rate us starts nothing, shows the network toast, and leaves the category list
		// on screen.
		App.disconnect(main);
		App.open(main, 7);
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(App.string(R.string.error_network_int), App.toast());
		assertSame(FragmentCategoryList.class, App.screen(main).getClass());
		// Reads the DrawerItem key from the preferences file named "NotoSansGujarati_Regular.ttf".
		// It stays 3 because Rate us and More apps do not change the stored screen.
		assertEquals(3, main.getSharedPreferences("NotoSansGujarati_Regular.ttf", Context.MODE_PRIVATE)
				.getInt("DrawerItem", -1));
	}
}
