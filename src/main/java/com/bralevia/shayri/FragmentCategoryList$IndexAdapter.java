package com.bralevia.shayri;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists each category as a numbered row in the Gujarati font.
 */
public class FragmentCategoryList$IndexAdapter extends BaseAdapter {
		 final FragmentCategoryList parentFragment;
		private ArrayList categories;

		public FragmentCategoryList$IndexAdapter(FragmentCategoryList fragment, ArrayList categories) {
			parentFragment = fragment;
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the index itself, not the category string.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater) parentFragment.context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A new row is inflated on every call; convertView is never reused.
			convertView = inflater.inflate(R.layout.row_index, null);
			TextView textViewtitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			textViewtitle.setTypeface(parentFragment.typeface);
				// Numbering is 1-based: position 0 holding " Love " shows "1. Love".
				String row = (position + 1) + ". " + ((String) categories.get(position)).toString().trim();
				textViewtitle.setText(row);
			return convertView;
		}
	}
