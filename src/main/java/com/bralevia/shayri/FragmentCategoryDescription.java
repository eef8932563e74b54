/*
 * Shows the texts of one category one at a time, with Next and Previous buttons, a favourite
 * toggle and a copy-and-share popup. onCreateView loads the id list for the chosen category,
 * restores the position from shared preferences and shows that entry. showNext and showPrevious
 * move the position, and showDetail reads the entry from the database and fills the views. The
 * saved position is not the one on screen but one step ahead in the last direction moved. A second
 * key records that direction, so reopening the category continues past the last entry seen.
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

public class FragmentCategoryDescription extends Fragment implements View.OnClickListener {
    /**
     * Zero-based index into detailIds of the entry on screen; positionView shows it plus one.
     */
    private int position = 0;
    Activity activity;
    Context context;
    CommonClass commonUtils;
    String messageText;
    String twitterText;
    String shareText;
    private DatabaseHelper databaseHelper;
    private Detail currentDetail;
    /**
     * Starts empty so size checks work before the ids are loaded; onCreateView replaces it.
     */
    private ArrayList<Integer> detailIds = new ArrayList<>();
    private ArrayList<String> categoryNames;
    private String colorCode;
    /**
     * Index into categoryNames taken from the fragment arguments. It also suffixes both preference
     * keys, so each category keeps its own position.
     */
    private int categoryIndex;
    Typeface typeface;
    SharedPreferences preferences;
    AdView adView;
    private FloatingActionButton floatingButton;
    private ObservableScrollView scrollView;
    private TextView titleView;
    TextView textView;
    private ImageView nextButton;
    private ImageView previousButton;
    private ImageView favoriteButton;
    private TextView positionView;
    private TextView totalView;
    private RelativeLayout topLayout;
    private RelativeLayout bottomLayout;

    private void showPopupMenu(View v) {

        // Anchored to the floating button, the popup opens above it with the copy item and the
        // share targets from the menu resource.
        PopupMenu popup = new PopupMenu(activity, v, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        popup.getMenuInflater().inflate(R.menu.menu_categories_title, popup.getMenu());

        popup.getMenu();

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()) {

                    case R.id.menu_copy:
                        trackEvent("Action", "Copy");
                        // Copy takes the trimmed text straight from the view, while the share
                        // items use the strings prepared in showDetail.
                        commonUtils.copyToClipboard(textView.getText().toString().trim());

                        break;
                    case R.id.menu_share_message:
                        trackEvent("Share", "Message");
                        commonUtils.sendSms(messageText);
                        break;
                    case R.id.menu_share_email:
                        trackEvent("Share", "Email");
                        commonUtils.sendEmail(shareText);
                        break;
                    case R.id.menu_share_twitter:
                        trackEvent("Share", "Twitter");
                        commonUtils.shareOnTwitter(twitterText);
                        break;
                    case R.id.menu_share_google_plus:
                        trackEvent("Share", "GooglePlus");
                        commonUtils.shareOnGooglePlus(shareText);
                        break;
                    case R.id.menu_share_whatsapp:
                        trackEvent("Share", "WhatsApp");
                        commonUtils.shareOnWhatsApp(shareText);
                        break;
                }
                return false;
            }
        });

        popup.show();
    }

    public void showNext() {

        // Checked before the move, so at the last entry the position stays put and only a toast
        // appears.
        if (this.position + 1 >= this.detailIds.size()) {
            this.commonUtils.showToast(getString(R.string.msg_toast_category_last), R.drawable.ic_hint);
        } else {

            this.position = (1 + this.position);

            // Saves the entry after the new one, not the new one itself. Example: moving from 4 to
            // 5 stores 6 with direction 0, so reopening shows index 6.
            this.preferences.edit().putInt("DetailPositionCategory" + this.categoryIndex, 1 + this.position).commit();

            // 0 records that the last move was forward; onCreateView reads it to decide which
            // neighbour to store after restoring.
            this.preferences.edit().putInt("DetailActionIndexCategory" + this.categoryIndex, 0).commit();

            try {

                showDetail(this.detailIds.get(this.position), -500.0F, 500.0F, "Next");
            } catch (Exception e) {

                // Any exception from showDetail is reported with the same last-entry toast, after
                // the new position has already been set and saved.
                this.commonUtils.showToast(getString(R.string.msg_toast_category_last), R.drawable.ic_hint);
            }
        }
    }

    public void updateFavoriteState(int favStatus) {

        // Only flagOff clears the selection; every other value shows the button as selected.
        if (favStatus == Detail.flagOff) {
            this.favoriteButton.setSelected(false);
        } else {
            this.favoriteButton.setSelected(true);
        }

    }

    public void showDetail(int detailId, float fromXStart, float fromXEnd, String direction) {

        // Loads the entry by id and makes it currentDetail, which the favourite toggle and the
        // share items then use.
        this.currentDetail = this.databaseHelper.getDetail(detailId);

        this.scrollView.smoothScrollTo(0, 0);

        // Entries whose category equals this fixed string get no title line; any other category is
        // shown trimmed as the title.
        if ((this.currentDetail.getCategory().trim().equalsIgnoreCase("\u0905\u091c\u094d\u091e\u093e\u0924"))) {
            this.titleView.setVisibility(View.GONE);
        } else {
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(this.currentDetail.getCategory().trim());
        }

        // The start x comes from fromXEnd. Next passes 500, so the text slides in from 500 px to
        // the right; Previous passes -500, so it slides in from the left. Each slide takes one
        // second.
        Animation translateAnimation = new TranslateAnimation(fromXEnd, 0.0F, 0.0F, 0.0F);
        translateAnimation.setDuration(1000L);
        translateAnimation.setFillAfter(true);

        this.textView.setText(this.currentDetail.getText().trim());
        this.textView.setAnimation(translateAnimation);

        if (direction.equalsIgnoreCase("Next")) {

            // Both directions show the same one-based number. Example: position 0 in a list of
            // twelve shows 1 with " of 12" beside it.
            this.positionView.setText("" + (this.position + 1));
        } else if (direction.equalsIgnoreCase("Previous")) {

            this.positionView.setText("" + (this.position + 1));
        }

        this.totalView.setText(" of " + this.detailIds.size());

        // Email, Google+ and WhatsApp shares add the category after a dash; the Twitter and SMS
        // texts carry the entry alone.
        this.shareText = (this.currentDetail.getText().trim() + "\n -" + this.currentDetail.getCategory().trim());
        this.twitterText = this.currentDetail.getText().trim();
        this.messageText = this.currentDetail.getText().trim();

        updateFavoriteState(this.currentDetail.getFavorite());

    }

    public void trackEvent(String actionName, String labelName) {

        // A new tracker is built for each event, and it sends one event hit under the detail
        // screen's name and category.
        Tracker categoryDetailEvent = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.tracker);
        categoryDetailEvent.setScreenName(this.activity.getString(R.string.name_screen_category_detail));
        categoryDetailEvent.send(new HitBuilders.EventBuilder()
                .setCategory(this.activity.getString(R.string.name_category_detail))

                .setAction(actionName).setLabel(labelName).build());
    }

    public void showPrevious() {

        // At the first entry the position is left as it is and a toast explains why.
        if (this.position - 1 < 0) {
            this.commonUtils.showToast(getString(R.string.msg_toast_category_first), R.drawable.ic_hint);
        } else {

            this.position -= 1;

            // Stores the entry before the new one, so with direction 1 a reopen continues
            // backwards. Example: moving from 5 to 4 stores 3.
            this.preferences.edit().putInt("DetailPositionCategory" + this.categoryIndex, this.position - 1).commit();

            this.preferences.edit().putInt("DetailActionIndexCategory" + this.categoryIndex, 1).commit();

            try {

                showDetail(this.detailIds.get(this.position), 500.0F, -500.0F, "Previous");
            } catch (Exception e) {

                this.commonUtils.showToast(getString(R.string.msg_toast_category_first), R.drawable.ic_hint);
            }
        }
    }

    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_next:
                trackEvent("Footer", "Next");
                showNext();
                break;
            case R.id.btn_back:
                trackEvent("Footer", "Previous");
                showPrevious();
                break;
            case R.id.btn_favorite:
                trackEvent("Footer", "Favorite");

                // The toggle writes to the database immediately and updates the button and toast
                // to match. With no detail shown there is nothing to change.
                if (this.currentDetail == null) {
                    break;
                }
                // Any value other than flagOff counts as on, so toggling it writes flagOff.
                if (this.currentDetail.getFavorite() == Detail.flagOff) {
                    this.favoriteButton.setSelected(true);

                    this.currentDetail.setFavorite(Detail.flagOn);

                    this.databaseHelper.updateFavorite(this.currentDetail);

                    this.commonUtils.showToast(getString(R.string.msg_toast_favorite_add), R.drawable.ic_fav_big);
                } else {
                    this.favoriteButton.setSelected(false);

                    this.currentDetail.setFavorite(Detail.flagOff);

                    this.databaseHelper.updateFavorite(this.currentDetail);

                    this.commonUtils.showToast(getString(R.string.msg_toast_favorite_remove), R.drawable.ic_fav_big);
                }

                break;
        }

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frg_category_description, container, false);

        // The activity, context and theme colour come from SetterGetter, which must be filled
        // before this fragment builds its view.
        this.activity = SetterGetter.getActivity();
        this.context = SetterGetter.getContext();
        this.colorCode = SetterGetter.getThemeColor();

        InputMethodManager inputManager = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        try {
            inputManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Loads the Gujarati font from assets for the title and body text.
        this.typeface = Typeface.createFromAsset(this.context.getAssets(), "NotoSansGujarati_Regular.ttf");

        // This one file holds both the text settings and the per-category positions.
        this.preferences = this.context.getSharedPreferences("FontSettingPref", Context.MODE_PRIVATE);

        this.topLayout = ((RelativeLayout) v.findViewById(R.id.relative_top));
        // colorCode must be a string that Color.parseColor accepts; otherwise it throws
        // IllegalArgumentException here, before the rest of the views are set up.
        this.topLayout.setBackgroundColor(Color.parseColor(this.colorCode));

        this.bottomLayout = ((RelativeLayout) v.findViewById(R.id.relative_bottom));
        this.bottomLayout.setBackgroundColor(Color.parseColor(this.colorCode));

        // getArguments must hold this key. Its value picks the category name below and keys the
        // saved position.
        this.categoryIndex = getArguments().getInt("category_item");

        try {

            final Tracker categoryDetailScreen = GoogleAnalytics.getInstance(this.context).newTracker(R.xml.tracker);

            categoryDetailScreen.setScreenName(this.activity
                    .getString(R.string.name_screen_category_detail));
            categoryDetailScreen.send(new HitBuilders.AppViewBuilder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.adView = ((AdView) v.findViewById(R.id.adView));
        this.adView.loadAd(new AdRequest.Builder().build());
        this.adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                super.onAdLoaded();
                FragmentCategoryDescription.this.adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                FragmentCategoryDescription.this.adView.setVisibility(View.GONE);
            }
        });

        // Hidden until the listener hears that an ad loaded.
        this.adView.setVisibility(View.GONE);

        this.commonUtils = new CommonClass(this.context, this.activity);

        this.databaseHelper = new DatabaseHelper(this.context);

        this.categoryNames = this.databaseHelper.getCategories();

        scrollView = ((ObservableScrollView) v.findViewById(R.id.scrollview));
        scrollView.smoothScrollTo(0, 0);

        this.floatingButton = ((FloatingActionButton) v.findViewById(R.id.btn_copy_floating));
        // Attaching to the scroll view lets the button hide and reappear as the text scrolls.
        this.floatingButton.attachToScrollView(this.scrollView);
        this.floatingButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FragmentCategoryDescription.this.showPopupMenu(v);
            }
        });

        this.titleView = ((TextView) v.findViewById(R.id.txt_title));
        this.titleView.setTypeface(this.typeface);
        this.titleView.setSelected(true);

        this.textView = ((TextView) v.findViewById(R.id.txt_text));
        this.textView.setTypeface(this.typeface);

        this.positionView = ((TextView) v.findViewById(R.id.txt_position));
        this.totalView = ((TextView) v.findViewById(R.id.txt_total));

        // Defaults when nothing is saved: 35 px, centred, spacing multiplier 1, normal style.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.preferences.getFloat("FontSize", 35.0F));

        this.textView.setGravity(this.preferences.getInt("FontAlignment", Gravity.CENTER));

        // The saved spacing is an int, so the multiplier can only take whole values.
        this.textView.setLineSpacing(1.0F, this.preferences.getInt("TextLineSpacing", 1));

        this.textView.setTypeface(this.typeface, this.preferences.getInt("TextStyle", Typeface.NORMAL));

        this.nextButton = ((ImageView) v.findViewById(R.id.btn_next));
        this.nextButton.setOnClickListener(this);
        this.nextButton.setColorFilter(Color.parseColor(this.colorCode));
        this.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Toast.makeText(FragmentCategoryDescription.this.activity, "Next", Toast.LENGTH_LONG).show();
                // Returning false leaves the long press unhandled after the hint toast.
                return false;
            }
        });

        this.previousButton = ((ImageView) v.findViewById(R.id.btn_back));
        this.previousButton.setOnClickListener(this);
        this.previousButton.setColorFilter(Color.parseColor(this.colorCode));
        this.previousButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Toast.makeText(FragmentCategoryDescription.this.activity, "Previous", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        this.favoriteButton = ((ImageView) v.findViewById(R.id.btn_favorite));
        this.favoriteButton.setOnClickListener(this);
        this.favoriteButton.setColorFilter(Color.parseColor(this.colorCode));
        this.favoriteButton.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Toast.makeText(FragmentCategoryDescription.this.activity, "Favorite", Toast.LENGTH_LONG).show();
                return false;
            }
        });

        setHasOptionsMenu(true);

        try {

            // Next and Previous walk this list in the order it is returned.
            this.detailIds = this.databaseHelper.getIdsByCategoryOrderedByIndex(this.categoryNames
                    .get(this.categoryIndex));

            // The saved value may point one past either end, since it is stored as a neighbour of
            // the last entry shown. The clamp below pulls it back into the range 0 to size minus
            // one.
            this.position = this.preferences.getInt("DetailPositionCategory" + this.categoryIndex, 0);

            if (this.position >= this.detailIds.size()) {
                // With an empty list this gives -1 and the get below throws; the empty catch then
                // leaves no entry shown and currentDetail null.
                this.position = (this.detailIds.size() - 1);
            } else if (this.position < 0) {
                this.position = 0;
            }

            showDetail(this.detailIds.get(this.position), -500.0F, 500.0F, "Next");

            // After the restored entry is shown, the stored position moves one step on in the last
            // direction. Example: restoring 5 with direction 1 shows index 5 and stores 4.
            if (this.preferences.getInt("DetailActionIndexCategory" + this.categoryIndex, 0) == 0) {
                this.preferences.edit()
                        .putInt("DetailPositionCategory" + this.categoryIndex, 1 + this.position).commit();
            } else {
                this.preferences.edit()
                        .putInt("DetailPositionCategory" + this.categoryIndex, this.position - 1).commit();
            }
        } catch (Exception e) {
        }

        return v;
    }

    public void onDestroy() {
        // Forwards the lifecycle to the ad view: destroy here, pause before super.onPause and
        // resume after super.onResume.
        this.adView.destroy();
        super.onDestroy();
    }

    public void onPause() {
        this.adView.pause();
        super.onPause();
    }

    public void onResume() {
        super.onResume();
        this.adView.resume();
    }

    public void onStart() {
        super.onStart();
    }

    public void onStop() {
        super.onStop();
    }
}
