/*
 * Shows the saved favorites one at a time. onCreateView loads the favorite ids into a list,
 * restores a position from SharedPreferences and passes the id at that position to showDetail.
 * showDetail fetches the record and fills the title, text, counter and share strings. The footer
 * buttons go through onClick to showPrevious, showNext or the favorite toggle, and the floating
 * button opens a popup that reuses the share strings set by showDetail. Navigation writes a resume
 * position and the last direction into the same preferences file that holds the text style
 * settings.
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

import java.util.ArrayList;

/**
 * The three footer buttons share the onClick below; the floating button has its own listener that
 * opens the popup.
 */
public class FragmentFavoriteDescription extends Fragment implements OnClickListener {

	Context context;
	Activity activity;
	Typeface typeface;

	SharedPreferences preferences;

	AdView adView;

	/**
	 * Null until showDetail has loaded a record; the favorite toggle reads and changes it.
	 */
	private Detail detail;
	private DatabaseHelper databaseHelper;

	CommonClass commonClass;

	private TextView titleText, counterText, totalText;
	TextView textView;

	private ObservableScrollView scrollView;
	private FloatingActionButton fab;

	/**
	 * Set by showDetail and read by the popup actions, so they stay null until a record has been
	 * shown.
	 */
	String shareText, tweetText, messageText;

	/**
	 * Theme color string passed to Color.parseColor for the header, the footer and the button
	 * tints; a value that cannot be parsed throws in onCreateView.
	 */
	private String colorCode;

	/*
	 * Description Layout Header Layout
	 */
	private RelativeLayout headerLayout, footerLayout;

	private ImageView nextButton, previousButton, favoriteButton;

	/*
	 * Counter Values
	 */
	private int position = 0;
	/**
	 * The list stays empty if loading the ids fails.
	 */
	private ArrayList<Integer> favorites = new ArrayList<>();

	/**
	 * Anchors the popup to the floating button. Each item logs an event, then hands one of the
	 * prepared strings to CommonClass, except copy, which reads the text view's current text.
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

				// Returning false leaves the selection unconsumed; the chosen action has already
				// run by then.
				return false;
			}
		});
		popup.show();

	}

	/**
	 * Moves forward only while position + 1 < favorites.size(): with 4 favorites and position 3,
	 * it shows a toast and changes nothing.
	 */
	public void showNext() {
		if (position + 1 < favorites.size()) {

			position++;

			// Stores one past the new position with direction 0: moving from 1 to 2 writes 3,
			// which onCreateView uses as the start on the next open. Both writes commit
			// synchronously.
			preferences.edit().putInt("DetailPositionFav", position + 1).commit();
			preferences.edit().putInt("DetailActionIndexFav", 0).commit();

			try {
				showDetail(favorites.get(position), -500.0F, 500.0F, "Next");
			} catch (Exception e) {
				commonClass.showToast(getString(R.string.ShayariNotFound), R.drawable.minus);
			}
		} else {
			commonClass.showToast(getString(R.string.ShayariNotFound), R.drawable.minus);
		}
	}

	/**
	 * Any value other than Detail.flagOff marks the button as selected.
	 */
	public void updateFavoriteIcon(int favStatus) {
		if (favStatus == Detail.flagOff) {
			favoriteButton.setSelected(false);
		} else {
			favoriteButton.setSelected(true);
		}
	}

	/**
	 * Loads the record, scrolls back to the top, then slides the text from an offset of toX to its
	 * resting place over one second. Next passes 500, so the text enters from the right; Previous
	 * passes -500, so it enters from the left.
	 */
	public void showDetail(int shayariId, float fromX, float toX, String move) {
		detail = databaseHelper.getDetail(shayariId);

		scrollView.smoothScrollTo(0, 0);

		// The title is hidden when the trimmed category equals the fixed string below, ignoring
		// case.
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

		// The counter is 1-based: position 0 shows "1", and with 5 favorites the total reads " of
		// 5". Any other move string leaves the counter unchanged.
		if (move.equalsIgnoreCase("Next")) {
			counterText.setText("" + (position + 1));
		} else if (move.equalsIgnoreCase("Previous")) {
			counterText.setText("" + (position + 1));
		}

		totalText.setText(" of " + favorites.size());

		// Only the shared text carries the category after a line break and " -"; the tweet and SMS
		// texts are the trimmed text alone.
		shareText = detail.getText().trim() + "\n -" + detail.getCategory().trim();
		tweetText = detail.getText().trim();
		messageText = detail.getText().trim();

		updateFavoriteIcon(detail.getFavorite());
	}

	/**
	 * Builds a new tracker on each call. The action and label are sent under a fixed category
	 * string.
	 */
	public void trackEvent(String action, String label) {

		// Unlike the screen view in onCreateView, this send is not wrapped in try, so an analytics
		// exception reaches the click or menu handler that called it.
		Tracker tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
		tracker.setScreenName(activity.getString(R.string.page_FavoriteDetails));

		// Build and send an Event.
		tracker.send(new HitBuilders.EventBuilder().setCategory(activity.getString(R.string.tracker_Action_Category)).setAction(action).setLabel(label).build());

	}

	/**
	 * Mirror of showNext: it needs position - 1 >= 0 and stores position - 1 with direction 1.
	 * Moving from 1 to 0 writes -1, which onCreateView clamps back to 0.
	 */
	public void showPrevious() {
		if (position - 1 >= 0) {
			position--;

			preferences.edit().putInt("DetailPositionFav", position - 1).commit();
			preferences.edit().putInt("DetailActionIndexFav", 1).commit();

			try {
				showDetail(favorites.get(position), 500.0F, -500.0F, "Previous");
			} catch (Exception e) {
				commonClass.showToast(getString(R.string.PreviousShayariNotFound), R.drawable.minus);
			}
		} else {
			commonClass.showToast(getString(R.string.PreviousShayariNotFound), R.drawable.minus);
		}
	}

	@Override
	public void onClick(View view) {

		// There is no default branch, so clicks from other views are ignored.
		switch (view.getId()) {
		case R.id.Description_Button_Previous:

			trackEvent("Footer", "Previous");

			showPrevious();
			break;
		case R.id.Description_Button_Next:

			trackEvent("Footer", "Next");

			showNext();
			break;
		case R.id.Description_Button_Favorite:

			trackEvent("Footer", "Favourite");

			// Updates the database and the icon together. The item stays in the loaded favorites
			// list until the view is rebuilt. With no favorite loaded there is nothing to change.
			if (detail == null) {
				break;
			}
			// The icon is switched before the database write, and the in-memory flag is set first
			// so updateFavorite receives the new value.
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

		// Inflated without attaching; the fragment machinery adds the returned view to the
		// container.
		View view = inflater.inflate(R.layout.description, container, false);

		// Activity and context come from SetterGetter, not from the fragment's own getActivity();
		// every later call here uses these two values.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		colorCode = SetterGetter.getThemeColor();

		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try {
			// getCurrentFocus() returns null when no view has focus; the resulting exception is
			// caught and printed so view creation goes on.
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
		} catch (Exception e) {

			e.printStackTrace();
		}

		typeface = Typeface.createFromAsset(context.getAssets(), "NotoSansGujarati_Regular.ttf");
		// The same private preferences file supplies the text settings below and the saved
		// navigation state.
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

		// The screen-view hit is wrapped in try so an analytics failure cannot stop the view from
		// being built.
		try {
			Tracker googleTracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
			googleTracker.setScreenName(activity.getString(R.string.page_FavoriteDetails));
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
		// Starts hidden; the listener above makes it visible once an ad loads and keeps it gone on
		// failure.
		adView.setVisibility(View.GONE);

		// Both helpers are created here, before showDetail and the favorites query below need
		// them.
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
		// Ties the floating button to this scroll view's scroll events.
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

		/*
		 * Counter Values
		 */
		counterText = (TextView) view.findViewById(R.id.Description_Counter_Label);
		totalText = (TextView) view.findViewById(R.id.Description_Total_Label);

		/*
		 * Shayari Text Properties
		 */
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, preferences.getFloat("FontSize", 35.0F));
		// Text settings come from preferences with defaults: centered gravity, normal style, and a
		// line spacing multiplier taken from TextLineSpacing (default 1) plus 1 px of extra
		// spacing.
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
				// Returns false, leaving the long press unconsumed, so the click listener can
				// still run when the press ends.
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
		previousButton.setOnClickListener(this);
		previousButton.setColorFilter(Color.parseColor(colorCode));

		previousButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(activity, "Previous", Toast.LENGTH_LONG).show();
				return false;
			}
		});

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
			// Replaces the empty initial list with the stored favorite ids.
			favorites = databaseHelper.getFavoriteIds();
		} catch (Exception e) {
		}

		// With no favorites, no record is shown and detail stays null, so the favorite button does
		// nothing and both navigation buttons fall through to their toasts.
		if (favorites.size() < 1) {
			commonClass.showToast(getString(R.string.Favorite_NotFound), R.drawable.minus);
		} else {
			try {
				position = preferences.getInt("DetailPositionFav", 0);

				// Clamps the saved value into range: a stored 5 with 3 favorites becomes 2, and a
				// stored -1 becomes 0.
				if (position >= favorites.size()) {
					position = favorites.size() - 1;
				} else if (position < 0) {
					position = 0;
				}

				// "Next" here only selects the counter branch and makes the text slide in from the
				// right.
				showDetail(favorites.get(position), -500.0F, 500.0F, "Next");

				// Store the position to resume from, following the last navigation direction
				if (preferences.getInt("DetailActionIndexFav", 0) == 0) {
					preferences.edit().putInt("DetailPositionFav", position + 1).commit();
				} else {
					preferences.edit().putInt("DetailPositionFav", position - 1).commit();
				}

			} catch (Exception e) {
				// Errors from loading or showing the record are printed, and the view is still
				// returned.
				e.printStackTrace();
			}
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
