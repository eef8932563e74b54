/*
 * Shows one text entry at a time from the database. Next and Previous step through ids ordered by
 * index, a favourite button toggles the entry's flag, and a floating button opens a share menu.
 * onCreateView applies the theme colour and the font settings saved in "FontSettingPref", then
 * restores the last position from "DetailPosition". showNext and showPrevious move the position,
 * save it along with the direction, and call showDetail, which loads the entry, animates its text
 * in, and refreshes the page counter, the share strings and the favourite state. The ad follows
 * the fragment's pause, resume and destroy calls, and each footer press is sent as an analytics
 * event.
 */
package com.bralevia.shayri;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;
import com.bralevia.shayri.miscellaneous.Detail;

import java.util.ArrayList;

public class FragmentDescription extends Fragment implements View.OnClickListener {
	TextView contentView;
	private Detail detail;
	private DatabaseHelper dbHelper;
	/**
	 * Entry ids in index order. position is an index into this list, not an id.
	 */
	private ArrayList<Integer> detailIds = new ArrayList<>();
	/**
	 * Zero-based index into detailIds for the entry on screen. The page number shown is position +
	 * 1.
	 */
	private int position = 0;
	private ImageView nextButton;
	private ImageView previousButton;
	private ImageView favoriteButton;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	private TextView titleView;
	private TextView pageNumberView;
	private TextView totalCountView;
	private ObservableScrollView scrollView;
	private FloatingActionButton menuButton;
	/**
	 * Filled by showDetail for the share menu: shareText is the text followed by a newline, a dash
	 * and the category; quoteText and messageText hold only the text.
	 */
	String shareText;
	String quoteText;
	String messageText;
	private String shareTitle = "SHAYARI SHARE";
	Typeface typeface;
	private String themeColor;
	AdView adView;
	Activity activity;
	CommonClass common;
	Context context;
	/**
	 * Holds the font settings and also the saved position and direction between openings.
	 */
	SharedPreferences prefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_description,
				container, false);

		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		themeColor = SetterGetter.getThemeColor();
		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			imm.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NotoSansGujarati_Regular.ttf");
		prefs = context.getSharedPreferences("FontSettingPref",
				Context.MODE_PRIVATE);

		headerLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_descriptionheader);
		headerLayout.setBackgroundColor(Color.parseColor(themeColor));

		footerLayout = (RelativeLayout) rootView
				.findViewById(R.id.rl_descriptionfooter);
		footerLayout.setBackgroundColor(Color.parseColor(themeColor));

		// Google analytics code
		try {
			Tracker t = GoogleAnalytics.getInstance(context)
					.newTracker(R.xml.app_tracker);
			t.setScreenName(activity.getString(R.string.ga_description));
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// ad banner code
		adView = (AdView) rootView.findViewById(R.id.adView_description);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new BannerListener(this));
		adView.setVisibility(View.GONE);

		common = new CommonClass(context, activity);
		dbHelper = new DatabaseHelper(context);

		scrollView = (ObservableScrollView) rootView
				.findViewById(R.id.sv_description);
		scrollView.smoothScrollTo(0, 0);

		menuButton = (FloatingActionButton)rootView.findViewById(R.id.fabbuttonMenu);
		// Links the floating button to this scroll view so it can react to scrolling.
		menuButton.attachToScrollView(scrollView);
		menuButton.setOnClickListener(new ShareButtonListener(this));

		titleView = (TextView) rootView.findViewById(R.id.tv_detailtitle);
		titleView.setTypeface(typeface);
		// A TextView must be selected before a marquee ellipsize set in the layout will scroll
		// long titles.
		titleView.setSelected(true);

		contentView = (TextView) rootView.findViewById(R.id.tv_detailtext);
		contentView.setTypeface(typeface);

		pageNumberView = (TextView) rootView
				.findViewById(R.id.tv_pagenumbertext);
		totalCountView = (TextView) rootView.findViewById(R.id.tv_pagecount);

		// Size is in raw pixels with a default of 35.
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				prefs.getFloat("FontSize", 35));
		contentView.setGravity(prefs.getInt("FontAlignment", Gravity.CENTER));
		// Adds 1 pixel of extra spacing and multiplies the line height by the stored integer,
		// which defaults to 1, so only whole-number multipliers can be saved.
		contentView.setLineSpacing(1f,
				prefs.getInt("TextLineSpacing", 1));
		contentView.setTypeface(typeface,
				prefs.getInt("TextStyle",Typeface.NORMAL));

		nextButton = (ImageView) rootView
				.findViewById(R.id.iv_detailfooterbuttonnext);
		nextButton.setOnClickListener(this);
		nextButton.setColorFilter(Color.parseColor(themeColor));
		nextButton.setOnLongClickListener(new NextLongClickListener(this));

		previousButton = (ImageView) rootView
				.findViewById(R.id.iv_detailfooterbuttonprevious);
		previousButton.setOnClickListener(this);
		previousButton.setColorFilter(Color.parseColor(themeColor));
		previousButton.setOnLongClickListener(new PreviousLongClickListener(this));

		favoriteButton = (ImageView) rootView
				.findViewById(R.id.iv_detailfooterbuttonfav);
		favoriteButton.setOnClickListener(this);
		favoriteButton.setColorFilter(Color.parseColor(themeColor));
		favoriteButton.setOnLongClickListener(new FavoriteLongClickListener(this));

		setHasOptionsMenu(true);
		registerForContextMenu(rootView);
		try {
			detailIds = dbHelper.getIdsOrderedByIndex();
			position = prefs.getInt("DetailPosition", 0);
			// A saved position past the end is clamped to the last entry and a negative one to 0.
			// For example, a saved 12 with 10 ids shows index 9. With no ids the index becomes -1,
			// get throws, and the empty catch leaves the view without an entry.
			if (position >= detailIds.size()) {
				position = detailIds.size() - 1;
			} else {
				if (position < 0) {
					position = 0;
				} 
			}

			showDetail(detailIds.get(position),
					-500, 500, "Next");
			// DetailActionIndex records the last direction (0 for next, 1 for previous), and the
			// saved position moves one step further that way, so the next opening shows the
			// following entry. Opening at 4 after a Next saves 5.
			if (prefs.getInt("DetailActionIndex", 0) == 0) {
				prefs.edit().putInt("DetailPosition", position + 1).commit();
			} else {
				prefs.edit().putInt("DetailPosition", position - 1).commit();
			}
		} catch (Exception e) {

		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Anchors the share menu above the pressed button and sends item choices to ShareMenuListener.
	 */
	void showPopupMenu(View view) {
		PopupMenu popupMenu = new PopupMenu(activity, view,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		popupMenu.getMenuInflater().inflate(R.menu.detail, popupMenu.getMenu());
		popupMenu.getMenu();
		popupMenu.setOnMenuItemClickListener(new ShareMenuListener(this));
		popupMenu.show();
	}

	/**
	 * Moves forward only while another id remains. It saves position + 1 so that the next opening
	 * starts one past this entry, and marks the direction as forward. With 10 ids at position 8 it
	 * shows index 9 and saves 10, which the clamp in onCreateView turns back into 9. At position 9
	 * it only shows the toast.
	 */
	public void showNext() {
		if ((position + 1) < detailIds.size()) {
			position = position + 1;
			prefs.edit().putInt("DetailPosition", position + 1).commit();
			prefs.edit().putInt("DetailActionIndex", 0).commit();
			// A failure while loading the entry shows the same toast as reaching the end.
			try {
				showDetail(
						detailIds.get(position),
						-500, 500, "Next");

			} catch (Exception e) {
				common.showToast(getString(R.string.no_next_text),
						R.drawable.delete);
			}
		} else {
			common.showToast(getString(R.string.no_next_text),
					R.drawable.delete);
		}
	}

	/**
	 * Mirrors showNext: it saves position - 1 and direction 1. Going from 1 to 0 saves -1, which
	 * the clamp in onCreateView turns back into 0.
	 */
	public void showPrevious() {
		if ((position - 1) >= 0) {
			position = position - 1;
			prefs.edit().putInt("DetailPosition", position - 1).commit();
			prefs.edit().putInt("DetailActionIndex", 1).commit();
			try {
				showDetail(
						detailIds.get(position),
						500, -500, "Previous");
			} catch (Exception e) {
				common.showToast(getString(R.string.no_previous_text),
						R.drawable.delete);
			}
		} else {
			common.showToast(getString(R.string.no_previous_text),
					R.drawable.delete);
		}
	}

	public void showDetail(int detailID, float translateAnimationFromX,
			float translateAnimationToX, String typeName) {
		// Loads the entry by its database id, not by its position in the list.
		detail = dbHelper.getDetail(detailID);
		scrollView.smoothScrollTo(0, 0);
		// Entries whose category equals this fixed string hide the title. All other entries show
		// their trimmed category as the title.
		if (detail.getCategory().trim().equalsIgnoreCase("\u0a85\u0a9c\u0acd\u0a9e\u0abe\u0aa4")) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(detail.getCategory().trim());
		}
		// the text slides in from the side given by the second offset
		TranslateAnimation translateAnimation = new TranslateAnimation(
				translateAnimationToX, 0, 0, 0);
		translateAnimation.setDuration(1000);
		// fillAfter keeps the text at the animation's end position.
		translateAnimation.setFillAfter(true);
		contentView.setText(detail.getText().trim());
		contentView.setAnimation(translateAnimation);
		// Both branches set the same value, the one-based position.
		if (typeName.equalsIgnoreCase("Next")) {
			pageNumberView.setText((position + 1) + "");
		} else if (typeName.equalsIgnoreCase("Previous")) {
			pageNumberView.setText((position + 1) + "");
		}
		// The total is countAll from the database, shown after the page number as " of N".
		totalCountView.setText(" of " + dbHelper.countAll());
		shareText = detail.getText().trim() + "\n -"
				+ detail.getCategory().trim();
		quoteText = detail.getText().trim();
		messageText = detail.getText().trim();
		updateFavorite(detail.getFavorite());
	}

	/**
	 * Creates a tracker on each call and sends an event under the ga_category_action category with
	 * the given action and label.
	 */
	public void trackEvent(final String action, final String label) {
		Tracker t = GoogleAnalytics.getInstance(context)
				.newTracker(R.xml.app_tracker);
		t.setScreenName(activity.getString(R.string.ga_description));
		t.send(new HitBuilders.EventBuilder()
				.setCategory(activity.getString(R.string.ga_category_action))
				.setAction(action).setLabel(label).build());
	}

	public void updateFavorite(int flag) {
		// Any flag other than flagOff shows the button as selected.
		if (flag == Detail.flagOff) {
			favoriteButton.setSelected(false);
		} else {
			favoriteButton.setSelected(true);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_detailfooterbuttonnext:
			trackEvent("Footer","Next");
			showNext();
			break;
		case R.id.iv_detailfooterbuttonprevious:
			trackEvent("Footer","Previous");
			showPrevious();
			break;
		case R.id.iv_detailfooterbuttonfav:
			trackEvent("Footer","Favorite");
			// Toggles the flag on the in-memory detail and writes it back through updateFavorite.
			// The button state and the toast match the new value.
			if (detail.getFavorite() == Detail.flagOff) {
				favoriteButton.setSelected(true);
				detail.setFavorite(Detail.flagOn);
				dbHelper.updateFavorite(detail);
				common.showToast(getString(R.string.add_favorites),
						R.drawable.favorite2);
			} else {
				favoriteButton.setSelected(false);
				detail.setFavorite(Detail.flagOff);
				dbHelper.updateFavorite(detail);
				common.showToast(getString(R.string.delete_favorites),
						R.drawable.favorite2);
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		// Releases the ad view's resources before the fragment itself is torn down.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The ad is paused before super.onPause and resumed after super.onResume, keeping it
		// active only while the fragment is.
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	static class BannerListener extends AdListener {
		final FragmentDescription parentFragment;

		BannerListener(FragmentDescription fragment) {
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

	static class ShareButtonListener implements View.OnClickListener {
		final FragmentDescription parentFragment;

		ShareButtonListener(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public void onClick(View v) {
			parentFragment.showPopupMenu(v);
		}
	}

	static class NextLongClickListener implements View.OnLongClickListener {
		final FragmentDescription parentFragment;

		NextLongClickListener(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(parentFragment.activity, "Next", Toast.LENGTH_LONG).show();
			// Returning false leaves the long press unconsumed, so releasing the button can still
			// trigger its normal click handler.
			return false;
		}
	}

	static class PreviousLongClickListener implements View.OnLongClickListener {
		final FragmentDescription parentFragment;

		PreviousLongClickListener(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(parentFragment.activity, "Previous", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	static class FavoriteLongClickListener implements View.OnLongClickListener {
		final FragmentDescription parentFragment;

		FavoriteLongClickListener(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(parentFragment.activity, "Favorite", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Copy takes the text currently shown in contentView. WhatsApp, Email and Google Plus send
	 * shareText, which includes the category; Message sends messageText and Twitter sends
	 * quoteText.
	 */
	static class ShareMenuListener implements PopupMenu.OnMenuItemClickListener {
		final FragmentDescription parentFragment;

		ShareMenuListener(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_copy:
				parentFragment.trackEvent("Action", "Copy");
				parentFragment.common.copyToClipboard(parentFragment.contentView.getText().toString()
						.trim());
				break;
			case R.id.action_WhatsApp:
				parentFragment.trackEvent("Share", "WhatsApp");
				parentFragment.common.shareOnWhatsApp(parentFragment.shareText);
				break;
			case R.id.action_Message:
				parentFragment.trackEvent("Share", "Message");
				parentFragment.common.sendSms(parentFragment.messageText);
				break;
			case R.id.action_Email:
				parentFragment.trackEvent("Share", "Email");
				parentFragment.common.sendEmail(parentFragment.shareText);
				break;
			case R.id.action_Twitter:
				parentFragment.trackEvent("Share", "Twitter");
				parentFragment.common.shareOnTwitter(parentFragment.quoteText);
				break;
			case R.id.action_GooglePlus:
				parentFragment.trackEvent("Share", "GooglePlus");
				parentFragment.common.shareOnGooglePlus(parentFragment.shareText);
				break;
			default:
				break;
			}
			// Returns false for every item, including the ones handled above.
			return false;
		}
	}
}
