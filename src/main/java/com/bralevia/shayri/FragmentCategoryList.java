package com.bralevia.shayri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;

import java.util.ArrayList;

/**
 * Rows are inflated fresh with a null parent in the adapter, so these two lint checks are silenced
 * for the class.
 */
@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentCategoryList extends Fragment {
	Context context;
	DatabaseHelper dbHelper;
	private ListView listView;
	ArrayList categories;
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

		// Activity, context and theme colour are read from SetterGetter statics, not from the
		// fragment's own host, so they must be set before this view is created.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		themeColor = SetterGetter.getCategory();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus() can return null when nothing holds focus; the catch keeps that from
		// stopping view creation.
		try {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NotoSansGujarati_Regular.ttf");
		dbHelper = new DatabaseHelper(context);
		common = new CommonClass(context,activity);

		categories = dbHelper.getCategories();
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
		// The banner starts hidden and becomes visible only when the listener reports a loaded ad.
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new FragmentCategoryList$1(this));
		adView.setVisibility(View.GONE);

		listView = (ListView) rootView.findViewById(R.id.lv_category_list);
		listView.setAdapter(new FragmentCategoryList$IndexAdapter(this, categories));
		// themeColor must be a string Color.parseColor accepts, such as "#RRGGBB", or this call
		// throws.
		listView.setDivider(new ColorDrawable(Color.parseColor(themeColor)));
		listView.setDividerHeight(1);
		listView.setOnItemClickListener(new FragmentCategoryList$2(this));

		// The item click listener calls this same helper again after this close.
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

}
