/*
 * Pairs a drawer title with an icon resource id, which NavDrawerListAdapter draws to the left of
 * the title. Both are fixed once built.
 */
package com.bralevia.shayri.sliding;

/**
 * One row of the navigation drawer: its title and an optional icon (0 for none).
 */
public class NavDrawerItem {

	private String title;
	private int icon;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}
}
