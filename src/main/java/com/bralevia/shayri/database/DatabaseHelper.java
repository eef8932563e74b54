/*
 * Wraps the single table tbl_details with counts, id lists and single-column updates by id. Every
 * id list is ordered by detail_index and then id, so callers page through rows in one fixed
 * reading order. The viewed column drives the random reader: unread rows are those equal to
 * Detail.flagOff, and resetStatus sets every row back to that value. Favourites use the favorite
 * column, matched against Detail.flagOn. Each query closes its cursor in a finally block.
 */
package com.bralevia.shayri.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bralevia.shayri.miscellaneous.Detail;

import java.util.ArrayList;

/**
 * Reads and updates the shayari table of the database that ActivitySplash decrypts from the
 * assets. The database comes whole from the asset, so nothing is created or upgraded here.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * The constructor reads this static value when it runs. A later change therefore affects only
	 * helpers built after it.
	 */
	public static String databaseName = "shayari.sqlite";
	private static final String TABLE = "tbl_details";

	public DatabaseHelper(Context context) {
		super(context, databaseName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * where is appended straight after the table name, so it must be "" or start with a space, as
	 * in " WHERE category = ?". args fill its ? placeholders in order. COUNT(*) always returns one
	 * row, and the 0 fallback covers a cursor with none.
	 */
	private int count(String where, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT COUNT(*) FROM " + TABLE + where, args);
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Ties on detail_index are broken by id, so rows with an equal index still come out in the
	 * same order on every call. With no matching rows the list is empty, never null.
	 */
	private ArrayList<Integer> ids(String where, String... args) {
		ArrayList<Integer> ids = new ArrayList<>();
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id FROM " + TABLE + where + " ORDER BY detail_index, id", args);
		try {
			while (cursor.moveToNext()) {
				ids.add(cursor.getInt(0));
			}
		} finally {
			cursor.close();
		}
		return ids;
	}

	/**
	 * Sets one integer column on the row with this id. An id that matches no row changes nothing.
	 */
	private void update(String column, int value, int id) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		getWritableDatabase().update(TABLE, values, "id = ?",
				new String[] { String.valueOf(id) });
	}

	public int countAll() {
		return count("");
	}

	/** Every id in reading order. */
	public ArrayList<Integer> getIdsOrderedByIndex() {
		return ids("");
	}

	/**
	 * Changing a row's index moves it in every id list, because all of them sort on detail_index.
	 */
	public void updateDetailIndex(int id, int index) {
		update("detail_index", index, id);
	}

	/** The number of unread rows. */
	public int countByStatus() {
		return count(" WHERE viewed = ?", String.valueOf(Detail.flagOff));
	}

	/** Marks every row unread again. */
	public void resetStatus() {
		ContentValues values = new ContentValues();
		values.put("viewed", Detail.flagOff);
		// A null where clause updates every row in the table.
		getWritableDatabase().update(TABLE, values, null, null);
	}

	/** A random unread id, or -1 when every row is read. */
	public int getRandomId() {
		// ORDER BY RANDOM() LIMIT 1 picks one unread row at random. When no unread row is left, -1
		// is returned.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id FROM " + TABLE + " WHERE viewed = ? ORDER BY RANDOM() LIMIT 1",
				new String[] { String.valueOf(Detail.flagOff) });
		try {
			return cursor.moveToFirst() ? cursor.getInt(0) : -1;
		} finally {
			cursor.close();
		}
	}

	public void updateViewed(Detail detail) {
		// Writes whatever the Detail holds, so set its viewed flag before calling. updateFavorite
		// below follows the same rule.
		update("viewed", detail.getViewed(), detail.getId());
	}

	/** The favourite ids in reading order. */
	public ArrayList<Integer> getFavoriteIds() {
		return ids(" WHERE favorite = ?", String.valueOf(Detail.flagOn));
	}

	public void updateFavorite(Detail detail) {
		update("favorite", detail.getFavorite(), detail.getId());
	}

	/** The distinct categories, sorted by name. */
	public ArrayList<String> getCategories() {
		ArrayList<String> categories = new ArrayList<>();
		// args is null because this query has no placeholders.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT DISTINCT category FROM " + TABLE + " ORDER BY category", null);
		try {
			while (cursor.moveToNext()) {
				categories.add(cursor.getString(0));
			}
		} finally {
			cursor.close();
		}
		return categories;
	}

	public ArrayList<Integer> getIdsByCategoryOrderedByIndex(String category) {
		return ids(" WHERE category = ?", category);
	}

	public int countByCategory(String category) {
		return count(" WHERE category = ?", category);
	}

	/** The row with this id, or null when there is none. */
	public Detail getDetail(int id) {
		// The SELECT lists columns in the constructor's order: id, category, text, favorite,
		// viewed. The getInt and getString indexes rely on that order.
		Cursor cursor = getReadableDatabase().rawQuery(
				"SELECT id, category, text, favorite, viewed FROM " + TABLE + " WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return new Detail(cursor.getInt(0), cursor.getString(1), cursor.getString(2),
					cursor.getInt(3), cursor.getInt(4));
		} finally {
			cursor.close();
		}
	}
}
