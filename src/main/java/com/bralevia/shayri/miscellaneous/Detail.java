/*
 * Holds one row as DatabaseHelper.getDetail reads it. Only favorite and viewed can change, and a
 * change stays in memory until it is passed to updateFavorite or updateViewed.
 */
package com.bralevia.shayri.miscellaneous;

/**
 * One shayari row: its id, category (the poet's name, shown as the title), text, and the
 * favourite and read flags, each flagOn or flagOff.
 */
public class Detail {

	/**
	 * These are the values stored in the favorite and viewed columns, and the values
	 * DatabaseHelper's queries compare against.
	 */
	public static final int flagOn = 1;
	public static final int flagOff = 0;

	private int id;
	private String category;
	private String text;
	private int favorite;
	private int viewed;

	public Detail(int id, String category, String text, int favorite, int viewed) {
		this.id = id;
		this.category = category;
		this.text = text;
		this.favorite = favorite;
		this.viewed = viewed;
	}

	public int getId() {
		return id;
	}

	public String getCategory() {
		return category;
	}

	public String getText() {
		return text;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getViewed() {
		return viewed;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}
}
