/*
 * Drives each reader from the drawer and takes every expected text and count from DatabaseHelper,
 * so nothing depends on fixed content. The drawer positions are 0 for the index reader, 1 for
 * random, 2 for favourites, 3 for the category list, 4 for the special poet list and 5 for
 * settings. To reach the empty cases, tests change the database or the preferences partway
 * through, for example by marking every row read or deleting a category's rows.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowListView;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** The readers reached from the drawer, their favourites and the settings they apply. */
@RunWith(RobolectricTestRunner.class)
public class ReadersTest {

	@Test
	public void indexReaderPagesInReadingOrderAndKeepsThePosition() {
		ActivityMain main = App.start();
		ArrayList<Integer> ids = App.db().getIdsOrderedByIndex();
		// The page count label has a leading space and gives the total number of rows.
		assertEquals(" of " + ids.size(), App.text(main, R.id.tv_pagecount));
		// The text's scroll view must have on-screen height, not be pushed under the footer.
		App.assertShown(main, R.id.sv_description);

		// On the first page, previous only toasts no_previous_text.
		App.click(main, R.id.iv_detailfooterbuttonprevious);
		assertEquals(App.string(R.string.no_previous_text), App.toast());
		App.click(main, R.id.iv_detailfooterbuttonnext);
		App.click(main, R.id.iv_detailfooterbuttonnext);
		// Two taps on next from page 1 reach page 3, which shows ids.get(2).
		assertEquals("3", App.text(main, R.id.tv_pagenumbertext));
		assertEquals(App.textOf(ids.get(2)), App.text(main, R.id.tv_detailtext));
		App.click(main, R.id.iv_detailfooterbuttonprevious);
		assertEquals(App.textOf(ids.get(1)), App.text(main, R.id.tv_detailtext));

		// Reopening goes on one step past the last one shown, in the last direction.
		App.open(main, 0);
		// The last row shown was ids.get(1), reached by moving previous. One more step back gives
		// ids.get(0).
		assertEquals(App.textOf(ids.get(0)), App.text(main, R.id.tv_detailtext));
	}

	@Test
	public void indexReaderClampsAStoredPositionPastTheEndAndStopsThere() {
		ActivityMain main = App.start();
		// Stores position 99, well past the last row.
		main.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE).edit()
				.putInt("DetailPosition", 99).commit();
		ArrayList<Integer> ids = App.db().getIdsOrderedByIndex();

		App.open(main, 0);
		// The position is clamped to the last page, so the page number equals the row count.
		assertEquals(String.valueOf(ids.size()), App.text(main, R.id.tv_pagenumbertext));
		App.click(main, R.id.iv_detailfooterbuttonnext);
		// Next on the last page toasts no_next_text and leaves the text unchanged.
		assertEquals(App.string(R.string.no_next_text), App.toast());
		assertEquals(App.textOf(ids.get(ids.size() - 1)), App.text(main, R.id.tv_detailtext));
	}

	@Test
	public void randomReaderMarksWhatItShowsAndResetsWhenAllAreRead() {
		ActivityMain main = App.start();
		DatabaseHelper db = App.db();
		int all = db.countAll();

		App.open(main, 1);
		assertEquals("Remaining Shayari", App.text(main, R.id.Description_Counter_Label));
		// Opening the reader shows one row and marks it read, so all - 1 rows remain. One tap on
		// next leaves all - 2.
		assertEquals(" " + (all - 1), App.text(main, R.id.Description_Total_Label));
		assertEquals(all - 1, db.countByStatus());
		App.assertShown(main, R.id.Description_Scrollview);
		App.click(main, R.id.Description_Button_Next);
		assertEquals(" " + (all - 2), App.text(main, R.id.Description_Total_Label));
		assertEquals(all - 2, db.countByStatus());

		// Marks every row read straight in the database, so the next tap finds no unread row.
		for (int id : db.getIdsOrderedByIndex()) {
			Detail detail = App.detail(id);
			detail.setViewed(Detail.flagOn);
			db.updateViewed(detail);
		}
		App.click(main, R.id.Description_Button_Next);
		assertEquals(App.string(R.string.ShayariNotFound), App.toast());
		// Turned with all read, the reader comes back with nothing to show, and the heart does nothing.
		main = App.mainScreen.recreate().get();
		App.click(main, R.id.Description_Button_Favorite);
		// The heart adds no favourite.
		assertEquals(0, db.getFavoriteIds().size());
		// Reopening with every row read asks alert_delete. Confirming marks all rows unread again,
		// so countByStatus returns to all.
		App.open(main, 1);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(App.string(R.string.alert_delete), shadowOf(alert).getMessage().toString());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(all, db.countByStatus());
	}

	@Test
	public void heartStoresFavouritesAndTheFavouritesReaderPagesThroughThem() {
		ActivityMain main = App.start();
		App.open(main, 2);
		// With no favourites, position 2 shows alert_favorites and leaves the index reader on
		// screen.
		assertEquals(App.string(R.string.alert_favorites),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertSame(FragmentDescription.class, App.screen(main).getClass());

		// The heart is tapped on pages 1 and 2. getFavoriteIds sorts like getIdsOrderedByIndex, so
		// the favourites equal the first two reading ids.
		App.click(main, R.id.iv_detailfooterbuttonfav);
		assertEquals(App.string(R.string.add_favorites), App.toast());
		App.click(main, R.id.iv_detailfooterbuttonnext);
		App.click(main, R.id.iv_detailfooterbuttonfav);
		ArrayList<Integer> ids = App.db().getIdsOrderedByIndex();
		ArrayList<Integer> favorites = App.db().getFavoriteIds();
		assertEquals(ids.subList(0, 2), favorites);

		App.open(main, 2);
		assertEquals(App.textOf(favorites.get(0)), App.text(main, R.id.Description_Text));
		assertEquals(" of 2", App.text(main, R.id.Description_Total_Label));
		App.assertShown(main, R.id.Description_Scrollview);
		// The heart is selected for a row that is already a favourite.
		assertTrue(main.findViewById(R.id.Description_Button_Favorite).isSelected());
		App.click(main, R.id.Description_Button_Next);
		assertEquals(App.textOf(favorites.get(1)), App.text(main, R.id.Description_Text));
		App.click(main, R.id.Description_Button_Next);
		// Next past the second and last favourite toasts ShayariNotFound.
		assertEquals(App.string(R.string.ShayariNotFound), App.toast());
		// Removing the current row, the second favourite, leaves only the first.
		App.click(main, R.id.Description_Button_Favorite);
		assertEquals(App.string(R.string.Removed), App.toast());
		assertEquals(ids.subList(0, 1), App.db().getFavoriteIds());

		// With the last one removed and the screen turned, the heart has nothing to change.
		App.click(main, R.id.Description_Button_Previous);
		// This tap removes the first favourite, leaving none.
		App.click(main, R.id.Description_Button_Favorite);
		main = App.mainScreen.recreate().get();
		App.click(main, R.id.Description_Button_Favorite);
		assertEquals(0, App.db().getFavoriteIds().size());
	}

	@Test
	public void categoryTapOpensItsReaderAndBackReturnsToTheList() {
		ActivityMain main = App.start();
		App.open(main, 3);
		ArrayList<String> categories = App.db().getCategories();
		ListView list = (ListView) main.findViewById(R.id.lv_category_list);
		ShadowListView shadowList = shadowOf(list);
		// populateItems lays out the rows, so getChildAt can reach them.
		shadowList.populateItems();
		assertEquals(categories.size(), list.getAdapter().getCount());
		int love = categories.indexOf("પ્રેમ");
		// Rows are numbered from 1. If "પ્રેમ" sits at index 4, its row reads "5. પ્રેમ".
		assertEquals((love + 1) + ". પ્રેમ", ((TextView) list.getChildAt(love).findViewById(R.id.tv_title)).getText().toString());

		shadowList.performItemClick(love);
		ShadowLooper.idleMainLooper();
		assertSame(FragmentCategoryDescription.class, App.screen(main).getClass());
		ArrayList<Integer> loveIds = App.db().getIdsByCategoryOrderedByIndex("પ્રેમ");
		assertEquals(App.textOf(loveIds.get(0)), App.text(main, R.id.txt_text));
		assertEquals(" of " + loveIds.size(), App.text(main, R.id.txt_total));
		App.assertShown(main, R.id.scrollview);

		// Back from the category reader returns to the list.
		main.onBackPressed();
		ShadowLooper.idleMainLooper();
		assertSame(FragmentCategoryList.class, App.screen(main).getClass());

		// The list still offers the category after its rows are deleted. Tapping it toasts
		// no_category and keeps the list on screen.
		App.db().getWritableDatabase().delete("tbl_details", "category = ?", new String[] { "પ્રેમ" });
		shadowOf((ListView) main.findViewById(R.id.lv_category_list)).performItemClick(love);
		ShadowLooper.idleMainLooper();
		assertEquals(App.string(R.string.no_category), App.toast());
		assertSame(FragmentCategoryList.class, App.screen(main).getClass());
	}

	@Test
	public void specialPoetTapOpensThatPoetsShayari() {
		ActivityMain main = App.start();
		App.open(main, 4);

		// The fifth entry opens the reader for "મરીઝ", titled with that name and paging from its
		// first row in reading order.
		App.click(main, R.id.fr_sp_shayari_cate_list_fifth_layout);

		assertSame(FragmentSpecialDescription.class, App.screen(main).getClass());
		ArrayList<Integer> ids = App.db().getIdsByCategoryOrderedByIndex("મરીઝ");
		assertEquals("મરીઝ", App.text(main, R.id.textTitle));
		assertEquals(App.textOf(ids.get(0)), App.text(main, R.id.textBody));
		assertEquals(" of " + ids.size(), App.text(main, R.id.textOf));
		App.assertShown(main, R.id.descriptionScroll);
		App.click(main, R.id.imageRight);
		assertEquals(App.textOf(ids.get(1)), App.text(main, R.id.textBody));

		// A poet with no shayari opens an empty reader, whose heart does nothing.
		App.db().getWritableDatabase().delete("tbl_details", "category = ?", new String[] { "મરીઝ" });
		App.open(main, 4);
		App.click(main, R.id.fr_sp_shayari_cate_list_fifth_layout);
		App.click(main, R.id.imageFavorite);
		assertEquals(0, App.db().getFavoriteIds().size());
	}

	@Test
	public void settingsAreStoredPreviewedAndUsedByTheReaders() {
		ActivityMain main = App.start();
		App.open(main, 5);
		// Center alignment is checked when nothing has been stored.
		assertTrue(((RadioButton) main.findViewById(R.id.alignmentCenter)).isChecked());
		((RadioButton) main.findViewById(R.id.alignmentLeft)).setChecked(true);
		// Checking Left stores Gravity.LEFT under FontAlignment at once; CENTER is the default
		// when the key is absent.
		assertEquals(Gravity.LEFT, main.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE)
				.getInt("FontAlignment", Gravity.CENTER));

		((RadioButton) main.findViewById(R.id.alignmentRight)).setChecked(true);
		((RadioButton) main.findViewById(R.id.spacingLine3)).setChecked(true);
		((RadioButton) main.findViewById(R.id.styleBold)).setChecked(true);
		((SeekBar) main.findViewById(R.id.fontSize)).setProgress(50);
		TextView preview = (TextView) main.findViewById(R.id.textPreview);
		// A seek bar progress of 50 gives the preview a text size of 50.
		assertEquals(50f, preview.getTextSize(), 0f);
		// The mask keeps only the horizontal part, because gravity also holds vertical bits.
		assertEquals(Gravity.RIGHT, preview.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);

		App.open(main, 0);
		TextView text = (TextView) main.findViewById(R.id.tv_detailtext);
		// The index reader applies the stored size, right alignment, a line spacing multiplier of
		// 3 from spacingLine3, and bold.
		assertEquals(50f, text.getTextSize(), 0f);
		assertEquals(Gravity.RIGHT, text.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
		assertEquals(3f, text.getLineSpacingMultiplier(), 0f);
		// The mask checks only the bold bit of the typeface style.
		assertEquals(Typeface.BOLD, text.getTypeface().getStyle() & Typeface.BOLD);
	}
}
