/*
 * Shows one entry of a category at a time, with previous/next navigation, a favourite toggle, a
 * share menu and a banner ad. onCreateView loads the category's ids from DatabaseHelper, restores
 * a saved position and shows that entry through showDetail. showDetail fills the title, body,
 * counter and share strings and refreshes the favourite icon. showNext and showPrevious move the
 * shared position field, save where the next visit should start and call showDetail again, and
 * onClick routes the footer buttons to them. The body takes its size, alignment, spacing and style
 * from the "FontSettingPref" keys that the settings screen writes.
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
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.melnykov.fab.FloatingActionButton;
import com.melnykov.fab.ObservableScrollView;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;
import com.bralevia.shayri.miscellaneous.Detail;

import java.util.ArrayList;

public class FragmentSpecialDescription extends Fragment implements
		View.OnClickListener {

	/**
	 * Anchors a share menu above the pressed button. Each item logs an event and hands one of the
	 * strings prepared by showDetail to CommonClass, so showDetail must have run first.
	 */
	private void showPopupMenu(final View v) {

		final PopupMenu popup = new PopupMenu(activity, v, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		popup.getMenuInflater().inflate(R.menu.menu_share, popup.getMenu());

		popup.getMenu();
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(final MenuItem item) {
				switch (item.getItemId()) {

				// Email, Google+ and WhatsApp get the text with its category appended, Twitter
				// gets shareText, SMS gets copyText, and Copy reads the body view's current text.
				case R.id.action_gmail:
					trackEvent("Share", "Email");
					common.sendEmail(shareTextWithSource);
					break;
				case R.id.action_twitter:
					trackEvent("Share", "Twitter");
					common.shareOnTwitter(shareText);
					break;
				case R.id.action_message:
					trackEvent("Share", "Message");
					common.sendSms(copyText);
					break;
				case R.id.action_googlePlus:
					trackEvent("Share", "GooglePlus");
					common.shareOnGooglePlus(shareTextWithSource);
					break;
				case R.id.action_copy:
					trackEvent("Action", "Copy");
					common.copyToClipboard(bodyView.getText().toString().trim());
					break;
				case R.id.action_whatsapp:
					trackEvent("Share", "WhatsApp");
					common.shareOnWhatsApp(shareTextWithSource);
					break;
				default:
					break;
				}
				return false;
			}
		});

		popup.show();
	}

	Typeface typeface;
	TextView bodyView;
	private TextView titleView;
	private TextView positionView, ofView;
	private ImageView previousButton, nextButton, favoriteButton;
	private FloatingActionButton fab;
	/**
	 * Zero-based index into ids of the entry on screen; the counter shows it plus one.
	 */
	private int position = 0;
	private Detail detail;
	private String category;
	SharedPreferences prefs;
	private DatabaseHelper dbHelper;
	/**
	 * Entry ids of the category in index order, loaded once in onCreateView.
	 */
	private ArrayList<Integer> ids = new ArrayList<>();
	private ObservableScrollView scrollView;
	/**
	 * Theme colour string from SetterGetter, parsed for the header and footer backgrounds and the
	 * footer icon tints.
	 */
	private String color;
	private RelativeLayout headerLayout;
	private RelativeLayout footerLayout;
	Context context;
	/**
	 * shareText and copyText both hold the trimmed body, while shareTextWithSource adds a newline,
	 * " -" and the category.
	 */
	String shareText, copyText;
	CommonClass common;

	Activity activity;

	AdView adView;

	String shareTextWithSource;

	@Override
	public void onClick(final View v) {

		switch (v.getId()) {
		case R.id.imageLeft:
			trackEvent("Footer", "Previous");
			showPrevious();
			break;
		case R.id.imageFavorite:
			trackEvent("Footer", "Favorite");
			// Any flag other than flagOff counts as on and is switched off. The in-memory detail
			// changes before updateFavorite, so the new flag is what gets written. With no entry
			// shown there is nothing to change.
			if (detail == null) {
				break;
			}
			if (detail.getFavorite() == Detail.flagOff) {
				favoriteButton.setSelected(true);
				detail.setFavorite(Detail.flagOn);
				dbHelper.updateFavorite(detail);
				common.showToast(getString(R.string.favoriteAdd),
						R.drawable.ic_menu_favorite);
			} else {
				favoriteButton.setSelected(false);
				detail.setFavorite(Detail.flagOff);
				dbHelper.updateFavorite(detail);

				common.showToast(getString(R.string.favoriteRemove),
						R.drawable.ic_menu_favorite);
			}

			break;
		case R.id.imageRight:
			trackEvent("Footer", "Next");
			showNext();
			break;

		default:
			break;
		}

	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_special_description,
				container, false);
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		color = SetterGetter.getThemeColor();

		final InputMethodManager inp = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// A null current focus throws inside the try, so the screen still opens when nothing is
		// focused.
		try {
			inp.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NotoSansGujarati_Regular.ttf");

		prefs = context.getSharedPreferences("FontSettingPref",
				Context.MODE_PRIVATE);

		headerLayout = (RelativeLayout) view
				.findViewById(R.id.descriptionHeader);
		headerLayout.setBackgroundColor(Color.parseColor(color));

		footerLayout = (RelativeLayout) view
				.findViewById(R.id.descriptionFooter);
		footerLayout.setBackgroundColor(Color.parseColor(color));

		// The category from the fragment arguments selects the rows and is part of each position
		// key, so every category keeps its own place.
		category = getArguments().getString("category_item_text");

		try {

			// Get tracker.
			final Tracker t = GoogleAnalytics.getInstance(context)
					.newTracker(R.xml.analytics);
			// Set screen name.
			t.setScreenName(activity.getString(R.string.title_desciption));

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		adView = (AdView) view.findViewById(R.id.adView);

		adView.loadAd(new AdRequest.Builder().build());

		// The banner starts hidden and only these callbacks change that: it is shown when an ad
		// arrives and removed from the layout when loading fails.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(final int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});
		adView.setVisibility(View.GONE);

		common = new CommonClass(context, activity);
		dbHelper = new DatabaseHelper(context);

		scrollView = (ObservableScrollView) view
				.findViewById(R.id.descriptionScroll);
		scrollView.smoothScrollTo(0, 0);

		fab = (FloatingActionButton) view.findViewById(R.id.imageShare);
		fab.attachToScrollView(scrollView);

		fab.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				showPopupMenu(v);
			}
		});

		titleView = (TextView) view.findViewById(R.id.textTitle);
		titleView.setTypeface(typeface);
		titleView.setSelected(true);

		bodyView = (TextView) view.findViewById(R.id.textBody);
		bodyView.setTypeface(typeface);

		positionView = (TextView) view.findViewById(R.id.textPosition);
		ofView = (TextView) view.findViewById(R.id.textOf);

		// Same keys and defaults as the settings screen, so before anything is saved the body is
		// 35 px, centred, spacing factor 1 and normal style.
		bodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				prefs.getFloat("FontSize", 35.0F));
		bodyView.setGravity(prefs.getInt("FontAlignment",
				Gravity.CENTER));
		bodyView.setLineSpacing(1, prefs.getInt("TextLineSpacing", 1));
		bodyView.setTypeface(typeface, prefs.getInt("TextStyle", Typeface.NORMAL));

		nextButton = (ImageView) view.findViewById(R.id.imageRight);
		nextButton.setOnClickListener(this);
		nextButton.setColorFilter(Color.parseColor(color));
		// Returning false leaves the long press unconsumed, so releasing still runs onClick; the
		// long press only adds a toast naming the button.
		nextButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				Toast.makeText(activity, "Next", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		previousButton = (ImageView) view.findViewById(R.id.imageLeft);
		previousButton.setOnClickListener(this);
		previousButton.setColorFilter(Color.parseColor(color));
		previousButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				Toast.makeText(activity, "Previous", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		favoriteButton = (ImageView) view.findViewById(R.id.imageFavorite);
		favoriteButton.setOnClickListener(this);
		favoriteButton.setColorFilter(Color.parseColor(color));
		favoriteButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(final View v) {
				Toast.makeText(activity, "Favorite", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		setHasOptionsMenu(true);
		registerForContextMenu(view);

		// Any failure here, including an empty category, is swallowed, and the view is returned
		// with no entry shown and detail still null.
		try {
			ids = dbHelper.getIdsByCategoryOrderedByIndex(category);


			position = prefs.getInt("DetailPosition" + category + "Special", 0);
			// With 10 ids, a stored 10 (saved after Next on the last entry) becomes 9 and a stored
			// -1 becomes 0. With no ids the position becomes -1, and ids.get then throws into the
			// empty catch.
			if (position >= ids.size()) {
				position = ids.size() - 1;
			} else if (position < 0) {
				position = 0;
			}

			// A toX of 500 makes the entry slide in from the right, as for Next.
			showDetail(ids.get(position), -500, 500, "Next");
			// Store the neighbouring position in the last browsing direction for the next visit
			if (prefs.getInt("DetailActionIndex" + category + "Special", 0) == 0) {
				// Opening at position 4 stores 5 if the last move was forward and 3 if it was
				// backward, so reopening continues one step further.
				prefs.edit()
						.putInt("DetailPosition" + category + "Special",
								(position + 1)).commit();

			} else {
				prefs.edit()
						.putInt("DetailPosition" + category + "Special",
								(position - 1)).commit();

			}

		} catch (final Exception e) {

		}
		return view;
	}

	@Override
	public void onDestroy() {
		// The banner follows the fragment lifecycle and is paused, resumed and destroyed along
		// with it.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void showDetail(final int id, final float fromX,
			final float toX, final String actionName) {
		// Reads the row afresh on each call, and scrolling to the top makes every new entry start
		// at its beginning.
		detail = dbHelper.getDetail(id);
		scrollView.smoothScrollTo(0, 0);

		// No title is shown for the "unknown" category
		if(  detail.getCategory().trim().equalsIgnoreCase("\u0a85\u0a9c\u0acd\u0a9e\u0abe\u0aa4")  ) 
			titleView.setVisibility(View.GONE);
		else
		  titleView.setText(detail.getCategory().trim());

		// Slides the body from toX px to its place over 1000 ms; fillAfter keeps it at the end
		// position.
		final Animation translateAnimation = new TranslateAnimation(toX,
				0.0f, 0, 0);
		translateAnimation.setDuration(1000);
		translateAnimation.setFillAfter(true);

		bodyView.setText(detail.getText().trim());
		// Next passes toX 500 and Previous -500, so a new entry slides in from the right or the
		// left.
		bodyView.setAnimation(translateAnimation);



		if (actionName.equalsIgnoreCase("Next")) {
			// Position 0 shows "1", beside " of 10" for a ten-entry category; the total comes from
			// a database count, not from ids.size().
			positionView.setText("" + (position + 1));
		} else if (actionName.equalsIgnoreCase("Previous")) {
			positionView.setText("" + (position + 1));
		}
		ofView.setText(" of " + dbHelper.countByCategory(category));

		shareTextWithSource = detail.getText().trim() + "\n -"
				+ detail.getCategory().trim();
		shareText = detail.getText().trim();
		copyText = detail.getText().trim();
		updateFavoriteIcon(detail.getFavorite());
	}

	public void showNext() {
		// With 10 ids, position 8 moves to 9 and saves 10, the entry after the one now shown; at 9
		// only the end-of-list toast appears. Action index 0 marks forward browsing for
		// onCreateView.
		if (position + 1 < ids.size()) {
			position = position + 1;
			prefs.edit()
					.putInt("DetailPosition" + category + "Special",
							(position + 1)).commit();
			prefs.edit().putInt("DetailActionIndex" + category + "Special", 0)
					.commit();

			try {
				showDetail(ids.get(position), -500, 500, "Next");

			} catch (final Exception e) {
				common.showToast(getString(R.string.endOfList),
						R.drawable.ic_playlist_danger);
			}
		} else {
			common.showToast(getString(R.string.endOfList),
					R.drawable.ic_playlist_danger);
		}
	}

	public void showPrevious() {
		// Position 3 moves to 2 and saves 1, and at 0 only the start-of-list toast appears. Action
		// index 1 marks backward browsing, and a saved -1 is lifted to 0 on the next visit.
		if (position - 1 >= 0) {
			position = position - 1;
			prefs.edit()
					.putInt("DetailPosition" + category + "Special",
							(position - 1)).commit();
			prefs.edit().putInt("DetailActionIndex" + category + "Special", 1)
					.commit();

			try {

				showDetail(ids.get(position), 500, -500, "Previous");

			} catch (final Exception e) {
				common.showToast(getString(R.string.startOfList),
						R.drawable.ic_playlist_danger);
			}
		} else {
			common.showToast(getString(R.string.startOfList),
					R.drawable.ic_playlist_danger);
		}
	}

	/**
	 * Builds a new tracker on each call and sends one event under this screen's category string,
	 * for example action "Footer" with label "Next".
	 */
	public void trackEvent(final String action, final String label) {
		// Get tracker.
		final Tracker t = GoogleAnalytics.getInstance(context)
				.newTracker(R.xml.analytics);
		// Set screen name.
		t.setScreenName(activity.getString(R.string.title_desciption));

		t.send(new HitBuilders.EventBuilder()
				.setCategory(
						activity.getString(
								R.string.special_description_event_category))
				.setAction(action)
				.setLabel(label)
				.build());
	}

	/**
	 * Any flag other than flagOff shows the icon as selected, matching the toggle in onClick.
	 */
	public void updateFavoriteIcon(final int checkFlag) {
		if (checkFlag == Detail.flagOff) {
			favoriteButton.setSelected(false);
		} else {
			favoriteButton.setSelected(true);
		}
	}
}
