/*
 * Backs the drawer ListView from the given list, without copying it, and reuses row views. Each
 * row shows its title and icon. The highlighted position is kept only here, and
 * setSelectedPosition redraws the list so the highlight moves.
 */
package com.bralevia.shayri.sliding;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralevia.shayri.R;

import java.util.ArrayList;

/**
 * Lists the drawer's rows and marks the one given to setSelectedPosition.
 */
public class NavDrawerListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<NavDrawerItem> navDrawerItems;
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Each row's id is its position, so ids follow positions if the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflates a row only when no recycled view is offered.
			convertView = LayoutInflater.from(context).inflate(R.layout.drawer_list_item, parent, false);
		}
		NavDrawerItem item = navDrawerItems.get(position);
		TextView title = (TextView) convertView.findViewById(R.id.drawer_item_title);
		title.setText(item.getTitle());
		// An icon of 0 draws no drawable.
		title.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
		// Sets the background on every call, because a recycled row may still carry an earlier
		// highlight.
		convertView.setBackgroundColor(position == selectedPosition
				? context.getResources().getColor(R.color.drawer_selected) : Color.TRANSPARENT);
		return convertView;
	}
}
