/*
 * Shows shayari picked at random from the database, one per Next press, in the same description
 * layout as the favorites screen. onCreateView wires the views and passes
 * databaseHelper.getRandomId() straight to showDetail. showDetail loads the record, fills the
 * title, text and share strings, shows a remaining count from countByStatus, then calls markViewed
 * to write the viewed flag. Next repeats this through showNext while countByStatus is above zero.
 * With no history to go back through, the previous button is hidden, and the favorite toggle and
 * share popup act on the record showDetail loaded last.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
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

/**
 * Next and favorite share the onClick below; the floating button has its own listener.
 */
public class FragmentRandomDescription extends Fragment implements OnClickListener {

	Context context;
	Activity activity;
	Typeface typeface;

	SharedPreferences preferences;

	AdView adView;

	/**
	 * Null until the first showDetail succeeds; markViewed and the favorite toggle change it in
	 * place.
	 */
	private Detail detail;
	private DatabaseHelper databaseHelper;

	CommonClass commonClass;

	private TextView titleText, remainingLabel, remainingCount;
	TextView textView;

	private ObservableScrollView scrollView;
	private FloatingActionButton fab;

	/**
	 * Filled by showDetail and read by the popup actions; null until a record has been shown.
	 */
	String shareText, tweetText, messageText;

	private String colorCode;

	/*
	 * Description Layout Header Layout
	 */
	private RelativeLayout headerLayout, footerLayout;

	private ImageView nextButton, previousButton, favoriteButton;

	/**
	 * Each item logs an event under the random-screen category, then passes a prepared string to
	 * CommonClass; copy uses the text view's current text.
	 */
	private void showPopupMenu(View view) {
		PopupMenu popup = new PopupMenu(activity, view, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.popup_menu, popup.getMenu());
		popup.getMenu();
		
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

				switch (item.getItemId()) {
				case R.id.popup_copy:

					trackEvent("Action", "Copy");

					commonClass.copyToClipboard(textView.getText().toString().trim());
					break;
				case R.id.popup_twitter:
					trackEvent("Share", "Twitter");

					commonClass.shareOnTwitter(tweetText);
					break;
				case R.id.popup_google_plus:
					trackEvent("Share", "GooglePlus");

					commonClass.shareOnGooglePlus(shareText);
					break;
				case R.id.popup_email:
					trackEvent("Share", "Email");

					commonClass.sendEmail(shareText);
					break;
				case R.id.popup_whatsApp:
					trackEvent("Share", "WhatsApp");

					commonClass.shareOnWhatsApp(shareText);
					break;
				case R.id.popup_message:
					trackEvent("Share", "Message");

					commonClass.sendSms(messageText);
					break;

				}

				// Returning false leaves the selection unconsumed after the action has run.
				return false;
			}
		});
		popup.show();

	}

	/**
	 * A fresh random id is drawn only while countByStatus() is above zero; at zero a toast appears
	 * and the current record stays on screen.
	 */
	public void showNext() {
		if (databaseHelper.countByStatus() > 0) {
			showDetail(databaseHelper.getRandomId(), -500.0F, 500.0F, "Next");
		} else {
			commonClass.showToast(getString(R.string.ShayariNotFound), R.drawable.minus);
		}
	}

	public void updateFavoriteIcon(int favStatus) {
		if (favStatus == Detail.flagOff) {
			favoriteButton.setSelected(false);
		} else {
			favoriteButton.setSelected(true);
		}
	}

	/**
	 * Loads the record, scrolls to the top, and slides the text in from an offset of toX (500 for
	 * Next, so from the right) over one second.
	 */
	public void showDetail(int shayariId, float fromX, float toX, String move) {
		detail = databaseHelper.getDetail(shayariId);

		scrollView.smoothScrollTo(0, 0);

		// The title is hidden when the trimmed category equals the fixed string, ignoring case.
		if (detail.getCategory().trim().equalsIgnoreCase("अज्ञात")) {
			titleText.setVisibility(View.GONE);
		} else {
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(detail.getCategory().trim());
		}

		TranslateAnimation animation = new TranslateAnimation(toX, 0, 0, 0);
		animation.setDuration(1000);
		animation.setFillAfter(true);

		textView.setText(detail.getText().trim());

		textView.setAnimation(animation);

		remainingLabel.setText("Remaining Shayari");

		// The count is read before markViewed runs at the end of this method, and one is
		// subtracted: a count of 10 shows " 9".
		remainingCount.setText(" " + (databaseHelper.countByStatus() - 1));

		// Only the shared text gets the category appended after a line break and " -".
		shareText = detail.getText().trim() + "\n -" + detail.getCategory().trim();
		tweetText = detail.getText().trim();
		messageText = detail.getText().trim();

		updateFavoriteIcon(detail.getFavorite());

		// Called last, with the flag as loaded, so the viewed write follows the counter update.
		markViewed(detail.getViewed());
	}

	/**
	 * Builds a new tracker on each call. The action and label are sent under a fixed category
	 * string.
	 */
	public void trackEvent(String action, String label) {

		// Sends under the random page name and category, outside any try block, so analytics
		// errors reach the caller.
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
		tracker.setScreenName(activity.getString(R.string.page_Random));

		tracker.send(new HitBuilders.EventBuilder().setCategory(activity.getString(R.string.tracker_Random_Category)).setAction(action).setLabel(label).build());

	}

	// Marks the shown shayari as viewed when it has not been yet
	public void markViewed(int viewedFlag) {
		// Already-viewed items cause no database write. Only Detail.flagOff is changed to
		// Detail.flagOn.
		if (viewedFlag == Detail.flagOff) {
			// The flag is set on the in-memory record first, so updateViewed receives the changed
			// value.
			detail.setViewed(Detail.flagOn);

			databaseHelper.updateViewed(detail);
		}
	}

	@Override
	public void onClick(View view) {

		// There is no previous case; the previous button is hidden and has no listener.
		switch (view.getId()) {
		case R.id.Description_Button_Next:

			trackEvent("Footer", "Next");

			showNext();
			break;
		case R.id.Description_Button_Favorite:

			trackEvent("Footer", "Favourite");

			// Updates the database and the icon together, using the detail last loaded by
			// showDetail. With none loaded there is nothing to change.
			if (detail == null) {
				break;
			}
			// The icon changes before updateFavorite, and the record's flag is set first so the
			// write carries the new state.
			if (detail.getFavorite() == Detail.flagOff) {
				favoriteButton.setSelected(true);

				detail.setFavorite(Detail.flagOn);
				databaseHelper.updateFavorite(detail);

				commonClass.showToast(getString(R.string.Saved), R.drawable.heart);
			} else {
				favoriteButton.setSelected(false);

				detail.setFavorite(Detail.flagOff);
				databaseHelper.updateFavorite(detail);

				commonClass.showToast(getString(R.string.Removed), R.drawable.heart);
			}
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.description, container, false);

		// Activity, context and theme color come from SetterGetter; the input manager, fonts and
		// preferences below all depend on them.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		colorCode = SetterGetter.getThemeColor();

		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// A null focused view throws here; the exception is caught and printed so creation
			// continues.
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {

			e.printStackTrace();
		}

		typeface = Typeface.createFromAsset(context.getAssets(), "NotoSansGujarati_Regular.ttf");
		// Only the text settings are read from this file; this screen stores no navigation state.
		preferences = context.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);

		/*
		 * Description Header Layout
		 */
		headerLayout = (RelativeLayout) view.findViewById(R.id.Description_Layout_Header);
		headerLayout.setBackgroundColor(Color.parseColor(colorCode));

		/*
		 * Description Footer Layout
		 */
		footerLayout = (RelativeLayout) view.findViewById(R.id.Description_Layout_Footer);
		footerLayout.setBackgroundColor(Color.parseColor(colorCode));

		// Screen-view hit is wrapped in try so a tracking failure does not stop setup.
		try {
			Tracker googleTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
			googleTracker.setScreenName(activity.getString(R.string.page_Random));
			googleTracker.send(new HitBuilders.AppViewBuilder().build());

		} catch (Exception e) {
			e.printStackTrace();
		}
		/*
		 * Load Ad
		 */
		adView = (AdView) view.findViewById(R.id.MyAdView);
		adView.loadAd(new AdRequest.Builder().build());
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				adView.setVisibility(View.GONE);
			}
		});
		// Hidden until the listener reports a loaded ad; on failure it stays gone.
		adView.setVisibility(View.GONE);

		// Created before the first showDetail at the end of this method, which needs both.
		commonClass = new CommonClass(context, activity);
		databaseHelper = new DatabaseHelper(context);

		/*
		 * Description Scrollview
		 */
		scrollView = (ObservableScrollView) view.findViewById(R.id.Description_Scrollview);
		scrollView.smoothScrollTo(0, 0);

		/*
		 * Description FAB button - Share and Copy shayari
		 */
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
		fab.attachToScrollView(scrollView);
		fab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupMenu(view);
			}
		});

		/*
		 * Shayari Title TextView
		 */
		titleText = (TextView) view.findViewById(R.id.Description_ShayariTitle);
		titleText.setTypeface(typeface);
		titleText.setSelected(true);

		/*
		 * Shayari TextView
		 */
		textView = (TextView) view.findViewById(R.id.Description_Text);
		textView.setTypeface(typeface);

		remainingLabel = (TextView) view.findViewById(R.id.Description_Counter_Label);
		remainingCount = (TextView) view.findViewById(R.id.Description_Total_Label);

		/*
		 * Shayari Text Properties
		 */
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferences.getFloat("FontSize", 35.0F));
		// Alignment, line spacing and style come from the shared text preferences, defaulting to
		// centered, multiplier 1 and normal.
		textView.setGravity(preferences.getInt("FontAlignment", Gravity.CENTER));
		textView.setLineSpacing(1, preferences.getInt("TextLineSpacing", 1));
		textView.setTypeface(typeface, preferences.getInt("TextStyle", Typeface.NORMAL));

		// ===============================================================================
		// Set Next Button
		// ===============================================================================

		nextButton = (ImageView) view.findViewById(R.id.Description_Button_Next);
		nextButton.setOnClickListener(this);
		nextButton.setColorFilter(Color.parseColor(colorCode));

		nextButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(activity, "Next", Toast.LENGTH_LONG).show();
				// Returns false so the long press is not consumed and the click can still fire.
				return false;
			}
		});

		// ===============================================================================
		// End
		// ===============================================================================

		// ===============================================================================
		// Set Previous Button
		// ===============================================================================

		previousButton = (ImageView) view.findViewById(R.id.Description_Button_Previous);
		// Hidden with no listener attached, since random picks keep no history to step back
		// through.
		previousButton.setVisibility(View.GONE);

		// ===============================================================================
		// End
		// ===============================================================================

		// ===============================================================================
		// Set Favorite Button
		// ===============================================================================

		favoriteButton = (ImageView) view.findViewById(R.id.Description_Button_Favorite);
		favoriteButton.setOnClickListener(this);
		favoriteButton.setColorFilter(Color.parseColor(colorCode));

		favoriteButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(activity, "Favorite", Toast.LENGTH_LONG).show();
				return false;
			}
		});

		// ===============================================================================
		// End
		// ===============================================================================

		setHasOptionsMenu(true);

		try {
			// The first record is shown without checking countByStatus; any exception is printed
			// and the screen stays empty.
			showDetail(databaseHelper.getRandomId(), -500.0F, 500.0F, "Next");
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
	}

	@Override
	public void onDestroy() {
		// Releases the ad view before the superclass teardown.
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onPause() {
		// The ad is paused before the fragment pauses and resumed after it resumes.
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
}
