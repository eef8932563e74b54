/*
 * Shows the categories read from the database as a numbered list in the app's Gujarati font, with
 * a banner ad below it. onCreateView takes the activity, context and theme colour from
 * SetterGetter, hides the keyboard, logs a screen view, and wires the list to IndexAdapter and
 * CategoryClickListener. Both nested static classes reach the fragment's fields through a
 * back-reference. Clicking a category that has entries opens FragmentCategoryDescription for it;
 * clicking an empty one shows a toast.
 */
package com.bralevia.shayri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;

import java.util.ArrayList;

/**
 * The suppressions cover getView inflating a new row on every call without a view holder, and
 * inflating it with a null parent.
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentCategoryList extends Fragment {
	Context context;
	DatabaseHelper dbHelper;
	private ListView listView;
	ArrayList<String> categories;
	Typeface typeface;
	String themeColor;
	AdView adView;
	Activity activity;
	CommonClass common;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_category_list,
				container, false);

		// These come from SetterGetter statics, so they must be set before this fragment is
		// created. CategoryClickListener sets them again before opening the next fragment for the
		// same reason.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		themeColor = SetterGetter.getThemeColor();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when nothing has focus, and the resulting exception is
		// caught so that view creation continues.
		try {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NotoSansGujarati_Regular.ttf");
		dbHelper = new DatabaseHelper(context);
		common = new CommonClass(context,activity);

		// The list is read once here, and the adapter and the click listener both index into it,
		// so a row's position maps directly to its category.
		categories = dbHelper.getCategories();
		// Analytics failures are only printed, so they cannot stop the screen from being built.
		try {
			Tracker t = GoogleAnalytics.getInstance(context)
					.newTracker(R.xml.app_tracker);
			t.setScreenName(activity.getString(R.string.ga_category_list));
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ad banner code
		adView = (AdView) rootView.findViewById(R.id.adView_category);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new BannerListener(this));
		// The banner stays hidden until BannerListener.onAdLoaded makes it visible, so no empty ad
		// space shows while the request is pending or after it fails.
		adView.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.lv_category_list);
		listView.setAdapter(new IndexAdapter(this, categories));
		// Color.parseColor throws IllegalArgumentException if themeColor is not a colour string
		// such as "#RRGGBB".
		listView.setDivider(new ColorDrawable(Color.parseColor(themeColor)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new CategoryClickListener(this));

		dbHelper.close();
		setHasOptionsMenu(true);
		registerForContextMenu(rootView);
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {

		super.onResume();

	}

	// Switches the banner's visibility according to whether an ad loaded or failed.
	static class BannerListener extends AdListener {
		final FragmentCategoryList parentFragment;

		BannerListener(FragmentCategoryList fragment) {
			super();
			parentFragment = fragment;
		}

		@Override
		public void onAdLoaded() {
			super.onAdLoaded();
			parentFragment.adView.setVisibility(View.VISIBLE);
		}

		@Override
		public void onAdFailedToLoad(int i) {
			super.onAdFailedToLoad(i);
			parentFragment.adView.setVisibility(View.GONE);
		}
	}

	static class CategoryClickListener implements AdapterView.OnItemClickListener {
		final FragmentCategoryList parentFragment;

		CategoryClickListener(FragmentCategoryList fragment) {
			parentFragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			// Opens the category only when at least one entry id exists for it. An empty category
			// gets a toast instead of an empty screen.
			if (parentFragment.dbHelper.getIdsByCategoryOrderedByIndex(parentFragment.categories.get(position)).size() > 0) {
				FragmentCategoryDescription fragmentCategoryDescription = new FragmentCategoryDescription();
				SetterGetter.setActivity(parentFragment.activity);
				SetterGetter.setContext(parentFragment.context);
				SetterGetter.setThemeColor(parentFragment.themeColor);
				Bundle argument = new Bundle();
				// The next fragment receives both the row index and the category text.
				argument.putInt("category_item", position);
				argument.putString("category_item_text", parentFragment.categories.get(position));
				fragmentCategoryDescription.setArguments(argument);
				FragmentTransaction ft = parentFragment.getFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragmentCategoryDescription);
				// Adding the transaction to the back stack lets Back return to this list.
				ft.addToBackStack(null);
				ft.commit();
			} else {
				parentFragment.common.showToast(parentFragment.getString(R.string.no_category), R.drawable.delete);
			}
		}
	}

	public static class IndexAdapter extends BaseAdapter {
		 final FragmentCategoryList parentFragment;
		private ArrayList<String> categories;

		public IndexAdapter(FragmentCategoryList fragment, ArrayList<String> categories) {
			parentFragment = fragment;
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return categories.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the category string. Code that needs the text reads
			// the categories list directly.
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
			// convertView is not reused, so every call inflates a new row.
			convertView = inflater.inflate(R.layout.row_index, null);
			TextView textViewtitle = (TextView) convertView
					.findViewById(R.id.tv_title);
			textViewtitle.setTypeface(parentFragment.typeface);
				// Rows are numbered from 1: position 0 holding " Love " is shown as "1. Love".
				String row = (position + 1) + ". " + categories.get(position).trim();
				textViewtitle.setText(row);
			return convertView;
		}
	}
}
