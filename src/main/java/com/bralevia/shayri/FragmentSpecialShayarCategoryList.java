/*
 * Shows a screen of five fixed category rows and opens a description screen for whichever row is
 * tapped. onCreateView reads the activity, context and theme colour from SetterGetter, hides the
 * keyboard, records a screen view, starts an ad load and wires each row. Each row's click listener
 * sends an Analytics event through sendEvent and stores the same three values back into
 * SetterGetter. It then puts its own fixed text under category_item_text in a new
 * FragmentSpecialDescription and swaps that into content_frame. sendEvent reads activity and
 * context, so it relies on onCreateView having set them first.
 */
package com.bralevia.shayri;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

@SuppressLint({ "ViewHolder", "InflateParams" })
public class FragmentSpecialShayarCategoryList extends Fragment
{
	// Read from SetterGetter in onCreateView; if that holder is still null, the getSystemService
	// call there throws outside any try, before any row is wired.
	Activity activity;
	private Typeface typeface;
	private RelativeLayout firstCategoryLayout, secondCategoryLayout, thirdCategoryLayout, fourthCategoryLayout, fifthCategoryLayout;
	String themeColor;
	Context context;
	AdView adView;
	
	// Builds a new tracker from the analytics XML config on every call and sends one event under
	// this screen's name and category, both read through activity.
	public void sendEvent(String action, String label) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
		Tracker tracker = analytics.newTracker(R.xml.analytics);
		tracker.setScreenName(activity.getString(R.string.name_screen_special_list));
		tracker.send(new HitBuilders.EventBuilder().setCategory(activity.getString(R.string.name_category_special_list)).setAction(action).setLabel(label).build());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_special_shayar_category_list, container, false);
		
		// These reads must come before the keyboard, typeface and analytics steps below, which all
		// use activity or context.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		themeColor = SetterGetter.getThemeColor();
		
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		try{
			// getCurrentFocus returns null when no view has focus, which makes getWindowToken
			// throw; the catch lets the screen build anyway in that case.
			inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);// hide Keypad
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		//get typeface
		typeface = Typeface.createFromAsset(context.getAssets(), "NotoSansGujarati_Regular.ttf");
		
		// A failure while sending the screen-view hit is only printed, and the view is still
		// built.
		try{
			//Google Analytics
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
			Tracker tracker = analytics.newTracker(R.xml.analytics);
			tracker.setScreenName(activity.getString(R.string.name_screen_special_list));
			tracker.send(new HitBuilders.AppViewBuilder().build());
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		//Load the ad; it is shown only once it has loaded
		adView = (AdView) view.findViewById(R.id.ad_view_categorylist);
		adView.loadAd(new AdRequest.Builder().build());
		
		adView.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				super.onAdLoaded();
				adView.setVisibility(View.VISIBLE);
			}
			
			@Override
			public void onAdFailedToLoad(int i)
			{
				super.onAdFailedToLoad(i);
				adView.setVisibility(View.GONE);
			}
			
		});
		// The ad starts hidden; onAdLoaded makes it visible and onAdFailedToLoad keeps it gone.
		adView.setVisibility(View.GONE);
		
		//find category layouts
		firstCategoryLayout=(RelativeLayout) view.findViewById(R.id.fr_sp_shayari_cate_list_first_layout);
		secondCategoryLayout=(RelativeLayout) view.findViewById(R.id.fr_sp_shayari_cate_list_second_layout);
		thirdCategoryLayout=(RelativeLayout) view.findViewById(R.id.fr_sp_shayari_cate_list_third_layout);
		fourthCategoryLayout=(RelativeLayout) view.findViewById(R.id.fr_sp_shayari_cate_list_fourth_layout);
		fifthCategoryLayout=(RelativeLayout) view.findViewById(R.id.fr_sp_shayari_cate_list_fifth_layout);

		TextView firstTextView=(TextView) view.findViewById(R.id.fr_sp_shayari_cate_list_first_textview);
		TextView secondTextView=(TextView) view.findViewById(R.id.fr_sp_shayari_cate_list_second_textview);
		TextView thirdTextView=(TextView)view.findViewById(R.id.fr_sp_shayari_cate_list_thired_textview);
		TextView fourthTextView=(TextView) view.findViewById(R.id.fr_sp_shayari_cate_list_fourth_textview);
		TextView fifthTextView=(TextView) view.findViewById(R.id.fr_sp_shayari_cate_list_fifth_textview);
		
		// All five labels use the Gujarati asset font loaded above, so the category text renders
		// in that script.
		firstTextView.setTypeface(typeface);
		secondTextView.setTypeface(typeface);
		thirdTextView.setTypeface(typeface);
		fourthTextView.setTypeface(typeface);
		fifthTextView.setTypeface(typeface);
		
		//on click first category
		firstCategoryLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The event label is a fixed Latin-script name for this row and is separate from
				// the text passed to the description screen.
				sendEvent("Open", "Befam");
				FragmentSpecialDescription descriptionFragment= new FragmentSpecialDescription();
				// The values are stored again so the description fragment reads the same activity,
				// context and theme colour.
				SetterGetter.setActivity(activity);
				SetterGetter.setContext(context);
				SetterGetter.setThemeColor(themeColor);
				Bundle bundle =new Bundle();
				// category_item_text is the only argument the description fragment receives; the
				// five listeners differ only in this string and the event label.
				bundle.putString("category_item_text", "બેફામ");	
				descriptionFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				// No addToBackStack call is made, so the back button does not return to this list
				// through the fragment stack.
				fragmentTransaction.replace(R.id.content_frame, descriptionFragment);
				fragmentTransaction.commit();
			}
		});
		
		//on click second category
		secondCategoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendEvent("Open", "Sunya Palanpuri");
				FragmentSpecialDescription descriptionFragment= new FragmentSpecialDescription();
				SetterGetter.setActivity(activity);
				SetterGetter.setContext(context);
				SetterGetter.setThemeColor(themeColor);
				Bundle bundle =new Bundle();
				// Same steps as the first row, with this row's own category text.
				bundle.putString("category_item_text", "શૂન્ય પાલનપુરી");	
				descriptionFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, descriptionFragment);
				fragmentTransaction.commit();
			}
		});
		
		//on click third category
		thirdCategoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendEvent("Open", "Manhar Chokshi");
				FragmentSpecialDescription descriptionFragment= new FragmentSpecialDescription();
				SetterGetter.setActivity(activity);
				SetterGetter.setContext(context);
				SetterGetter.setThemeColor(themeColor);
				Bundle bundle =new Bundle();
				// Same steps as the first row, with this row's own category text.
				bundle.putString("category_item_text", "મનહર ચોક્સી");	
				descriptionFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, descriptionFragment);
				fragmentTransaction.commit();
			}
		});
		
		//on click fourth category 
		fourthCategoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendEvent("Open", "Amrut Ghayal");
				FragmentSpecialDescription descriptionFragment= new FragmentSpecialDescription();
				SetterGetter.setActivity(activity);
				SetterGetter.setContext(context);
				SetterGetter.setThemeColor(themeColor);
				Bundle bundle =new Bundle();
				// Same steps as the first row, with this row's own category text.
				bundle.putString("category_item_text", "અમૃત ઘાયલ");	
				descriptionFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, descriptionFragment);
				fragmentTransaction.commit();
			}
		});
		//on click fifth category
		fifthCategoryLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				sendEvent("Open", "Mariz");
				FragmentSpecialDescription descriptionFragment= new FragmentSpecialDescription();
				SetterGetter.setActivity(activity);
				SetterGetter.setContext(context);
				SetterGetter.setThemeColor(themeColor);
				
				Bundle bundle =new Bundle();
				// Same steps as the first row, with this row's own category text.
				bundle.putString("category_item_text", "મરીઝ");	
				descriptionFragment.setArguments(bundle);
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, descriptionFragment);
				fragmentTransaction.commit();
				
			}
		});
		
		// setHasOptionsMenu lets this fragment take part in the activity's options menu callbacks,
		// and registerForContextMenu makes a long press on the root view open a context menu.
		setHasOptionsMenu(true);
		registerForContextMenu(view);
		return view;
	}
	
	@Override
	public void onPause(){
		// Adds nothing beyond the base lifecycle handling, as does onResume below.
		super.onPause();
	}
	
	@Override
	public void onResume(){
		super.onResume();
	}
}
