/*
 * Hosts the main screen: a navigation drawer of ten rows whose selection swaps a fragment into the
 * content frame, recolours the toolbar and system bars, and stores the position under the
 * "DrawerItem" preference so that screen comes back on the next launch. onCreate sets up
 * preferences, the database helper, the title and colour arrays, the drawer list and its toggle,
 * then calls selectItem with the stored position. Every drawer click also goes through selectItem.
 * Two rows open store pages instead of a screen and re-select the stored position. A
 * handler-driven runnable loads and shows an interstitial ad every two minutes until onDestroy,
 * drawer actions are sent as analytics events, and GCM registration runs when no registration id
 * is stored.
 */
package com.bralevia.shayri;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.bralevia.shayri.database.DatabaseHelper;
import com.bralevia.shayri.miscellaneous.CommonClass;
import com.bralevia.shayri.sliding.NavDrawerItem;
import com.bralevia.shayri.sliding.NavDrawerListAdapter;

import java.util.ArrayList;

public class ActivityMain extends ActionBarActivity
{
	DrawerLayout drawerLayout;
	LinearLayout drawerPanel;
	ListView drawerList;
	DatabaseHelper databaseHelper;
	SharedPreferences preferences;
	ActionBarDrawerToggle drawerToggle;
	private NavDrawerListAdapter drawerAdapter;
	private ArrayList<NavDrawerItem> drawerItems;
	Toolbar toolbar;
	/**
	 * Colour strings indexed by drawer position and passed to Color.parseColor, so each entry must
	 * parse as a colour and the array needs an entry for every position that reaches it.
	 */
	private String[] toolbarColors;
	private CommonClass common;
	/**
	 * Indexed by drawer position like toolbarColors, and used only on Lollipop and above for both
	 * the status and navigation bar.
	 */
	private String[] statusBarColors;
	Window window;
	Handler handler;
	/**
	 * 1000 * 60 * 2 = 120000 ms, so a new interstitial is requested two minutes after each run.
	 */
	int adRefreshInterval = 1000 * 60 * 2;
	// Loads an interstitial ad and schedules itself again
	Runnable adRefresher = new Runnable()
	{
		
		// Builds a fresh InterstitialAd on every run and shows it as soon as it loads; a failed
		// load is passed to the default handler and nothing else. The repost at the end runs
		// whatever the ad outcome, so the cycle continues until onDestroy removes the callback.
		@Override
		public void run()
		{
			final InterstitialAd interstitial = new InterstitialAd(ActivityMain.this);
			interstitial.setAdUnitId(getString(R.string.ad_unit_id_interstitial));
			interstitial.loadAd(new AdRequest.Builder().build());
			interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					interstitial.show();
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);
				}
			});
			// The handler field must exist before the first run, which is why onCreate creates it
			// before calling showAd.
			handler.postDelayed(adRefresher, adRefreshInterval);
		}
	};
	/**
	 * Drawer titles indexed both by position and by the stored "DrawerItem" value; onCreate builds
	 * exactly ten rows from entries 0 to 9.
	 */
	String[] titles;
	
	/** Swaps fragments in the main content view */
	@SuppressLint("NewApi")
	private void selectItem(int position)
	{
		// Create a new fragment based on position
		Fragment fragment = null;
		// SDK level picks between setting bar colours directly on Lollipop and newer, and only
		// clearing the translucent-status bit on older releases.
		int os = android.os.Build.VERSION.SDK_INT;
		switch (position)
		{
			// A screen case follows one pattern: bar colours, adapter highlight, toolbar colour
			// and title, list check state, persisted position, analytics event, new fragment,
			// SetterGetter values, then closing the drawer.
			case 0:
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					// Clears FLAG_TRANSLUCENT_STATUS by editing the window's current layout flags,
					// because the colour setters used above need API 21.
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				// The title is looked up from the stored position, which is read here before the
				// commit below writes the new one; onDrawerClosed reads the stored value again
				// when the drawer shuts.
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				// commit() writes synchronously, so the new position is on disk before cases 7 and
				// 9 or the next onCreate read it back.
				preferences.edit().putInt("DrawerItem", position).commit();
				trackEvent("SideBar", "Index");
				fragment = new FragmentDescription();
				SetterGetter.setActivity(this);
				SetterGetter.setContext(this);
				// The theme colour handed on is the toolbar colour string for this position.
				SetterGetter.setThemeColor(toolbarColors[position]);
				drawerLayout.closeDrawer(drawerPanel);
				break;
			
			case 1:
				// When countByStatus() is below one, this row shows a non-cancelable alert whose
				// OK button calls resetStatus(); no fragment is created, so the current screen
				// stays and the error log at the end fires.
				if (databaseHelper.countByStatus() < 1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
					builder.setMessage(getString(R.string.alert_delete)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							databaseHelper.resetStatus();
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					if (os >= Build.VERSION_CODES.LOLLIPOP)
					{
						Log.i("StatusBar_Lollipop", "Above");
						window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
						window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
					}
					else
					{
						Log.i("StatusBar_Lollipop", "Below");
						window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					}
					drawerAdapter.setSelectedPosition(position);
					toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
					toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
					drawerList.setItemChecked(position, true);
					drawerList.setSelection(position);
					preferences.edit().putInt("DrawerItem", position).commit();
					trackEvent("SideBar", "Random");
					fragment = new FragmentRandomDescription();
					SetterGetter.setActivity(this);
					SetterGetter.setContext(this);
					SetterGetter.setThemeColor(toolbarColors[position]);
					drawerLayout.closeDrawer(drawerPanel);
				}
				break;
			
			case 2:
				// An empty favourites id list only shows an alert; the screen, colours and stored
				// position are left unchanged.
				if (databaseHelper.getFavoriteIds().size() < 1)
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMain.this);
					builder.setMessage(getString(R.string.alert_favorites)).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int id)
						{
							dialog.dismiss();
						}
					});
					AlertDialog alert = builder.create();
					alert.show();
				}
				else
				{
					if (os >= Build.VERSION_CODES.LOLLIPOP)
					{
						Log.i("StatusBar_Lollipop", "Above");
						window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
						window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
					}
					else
					{
						Log.i("StatusBar_Lollipop", "Below");
						window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
					}
					drawerAdapter.setSelectedPosition(position);
					toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
					toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
					drawerList.setItemChecked(position, true);
					drawerList.setSelection(position);
					preferences.edit().putInt("DrawerItem", position).commit();
					trackEvent("SideBar", "Favorites");
					fragment = new FragmentFavoriteDescription();
					SetterGetter.setActivity(this);
					SetterGetter.setContext(this);
					SetterGetter.setThemeColor(toolbarColors[position]);
					drawerLayout.closeDrawer(drawerPanel);
				}
				break;
			
			case 3:
				// Unlike case 1, a count below one here is reset silently and the category list
				// opens anyway.
				if (databaseHelper.countByStatus() < 1)
				{
					databaseHelper.resetStatus();
				}
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				preferences.edit().putInt("DrawerItem", position).commit();
				trackEvent("SideBar", "Categories");
				fragment = new FragmentCategoryList();
				SetterGetter.setActivity(this);
				SetterGetter.setContext(this);
				SetterGetter.setThemeColor(toolbarColors[position]);
				drawerLayout.closeDrawer(drawerPanel);
				break;
				
			case 4:
				// Same silent reset as case 3 before opening this category list; the analytics
				// event is sent before the colours change, which has no effect on the result.
				if (databaseHelper.countByStatus() < 1)
				{
					databaseHelper.resetStatus();
				}
				trackEvent("SideBar", "SpecialShayar");
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				preferences.edit().putInt("DrawerItem", position).commit();
				fragment = new FragmentSpecialShayarCategoryList();
				SetterGetter.setActivity(this);
				SetterGetter.setContext(this);
				SetterGetter.setThemeColor(toolbarColors[position]);
				drawerLayout.closeDrawer(drawerPanel);
				break;

			case 5:
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				preferences.edit().putInt("DrawerItem", position).commit();
				trackEvent("SideBar", "Settings");
				// Settings, like About Us in case 8, sets only the activity on SetterGetter.
				// Context and theme colour keep whatever the last screen set.
				fragment = new FragmentSettings();
				SetterGetter.setActivity(this);
				drawerLayout.closeDrawer(drawerPanel);
				break;
			
			case 6:
				trackEvent("SideBar", "ContactUs");
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				preferences.edit().putInt("DrawerItem", position).commit();
				fragment = new FragmentContactUs();
				SetterGetter.setActivity(this);
				SetterGetter.setContext(this);
				SetterGetter.setThemeColor(toolbarColors[position]);
				drawerLayout.closeDrawer(drawerPanel);
				break;
			
			// Rate-us row: it never stores its own position, so the stored value keeps pointing at
			// the last real screen.
			case 7:
				// Keep the previously selected item shown, then open the store page
				drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
				drawerList.setSelection(preferences.getInt("DrawerItem", 0));
				drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
				// Recursion ends after one level, because none of the cases in this method writes
				// 7 or 9 to "DrawerItem"; the stored screen is rebuilt and replaced in the content
				// frame.
				selectItem(preferences.getInt("DrawerItem", 0));
				try
				{
					// Both branches repeat the restore and call selectItem again, so the stored
					// screen's fragment is replaced a second time before the store page opens or
					// the toast shows.
					if (common.isNetworkAvailable())
					{
						drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
						drawerList.setSelection(preferences.getInt("DrawerItem", 0));
						drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
						selectItem(preferences.getInt("DrawerItem", 0));
						trackEvent("SideBar", "RateUs");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + getPackageName()));
						startActivity(intent);
					}
					else
					{
						drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
						drawerList.setSelection(preferences.getInt("DrawerItem", 0));
						drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
						selectItem(preferences.getInt("DrawerItem", 0));
						common.showToast(getString(R.string.error_network_int), R.drawable.ic_alert_white);
					}
				}
				catch (Exception e)
				{
					common.showToast(getString(R.string.app_not_found), R.drawable.ic_alert_white);
				}
				// fragment is still null in this case, so the error log after the switch fires
				// even though the nested calls already put a screen in place.
				break;
				
			// About-us sets colours and position like the other screens but leaves SetterGetter's
			// context and theme colour at their previous values.
			case 8:
				if (os >= Build.VERSION_CODES.LOLLIPOP)
				{
					Log.i("StatusBar_Lollipop", "Above");
					window.setNavigationBarColor(Color.parseColor(statusBarColors[position]));
					window.setStatusBarColor(Color.parseColor(statusBarColors[position]));
				}
				else
				{
					Log.i("StatusBar_Lollipop", "Below");
					window.getAttributes().flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
				}
				drawerAdapter.setSelectedPosition(position);
				toolbar.setBackgroundColor(Color.parseColor(toolbarColors[position]));
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				drawerList.setItemChecked(position, true);
				drawerList.setSelection(position);
				preferences.edit().putInt("DrawerItem", position).commit();
				trackEvent("SideBar", "AboutUs");
				fragment = new FragmentAboutUs();
				SetterGetter.setActivity(this);
				drawerLayout.closeDrawer(drawerPanel);
				break;
				
			// More-apps row behaves like case 7, restoring the stored screen, but the store URI is
			// a publisher search instead of this app's listing.
			case 9:
				drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
				drawerList.setSelection(preferences.getInt("DrawerItem", 0));
				drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
				selectItem(preferences.getInt("DrawerItem", 0));
				try
				{
					if (common.isNetworkAvailable())
					{
						drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
						drawerList.setSelection(preferences.getInt("DrawerItem", 0));
						drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
						selectItem(preferences.getInt("DrawerItem", 0));
						trackEvent("SideBar", "MoreApps");
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://search?q=pub:ExampleDeveloper"));
						startActivity(intent);
					}
					else
					{
						drawerList.setItemChecked(preferences.getInt("DrawerItem", 0), true);
						drawerList.setSelection(preferences.getInt("DrawerItem", 0));
						drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
						selectItem(preferences.getInt("DrawerItem", 0));
						common.showToast(getString(R.string.error_network_int), R.drawable.ic_alert_white);
					}
				}
				catch (Exception e)
				{
					common.showToast(getString(R.string.app_not_found), R.drawable.ic_alert_white);
				}
				break;
			
			// Positions outside 0 to 9 change nothing and end in the error log below.
			default:
				break;
		}
		// Insert the fragment by replacing any existing fragment
		if (fragment != null)
		{
			// The replace is not added to the back stack, so switching drawer screens leaves
			// nothing for back to pop; onBackPressed finishes the activity instead.
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
		}
		else
		// If fragment fails then log an error
		{
			Log.e("FRAGMENT", "Error in creating fragment");
		}
	}
	
	/**
	 * Asks GCMRegistrar for the stored id. An empty string means not registered, so a registration
	 * request is sent with the sender id from resources. Otherwise the existing id is handed to
	 * GCMIntentService.handleRegistrationId. onCreate wraps this call in a try, so anything the
	 * check calls throw is only printed.
	 */
	private void registerGcm()
	{
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals(""))
		{
			GCMRegistrar.register(this, getString(R.string.sender_id));
		}
		else
		{
			Log.v("Registration", "Already registered, regId: \n" + regId);
			GCMIntentService.handleRegistrationId(this, regId);
		}
	}
	
	/**
	 * Order matters here: the handler must exist before showAd, the title and colour arrays before
	 * the toolbar title and selectItem, and the adapter before selectItem, which calls
	 * setSelectedPosition on it.
	 */
	@Override
	@SuppressLint("Recycle")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		common = new CommonClass(this, this);
		// Opens the private preferences file under this exact name; it holds the "DrawerItem"
		// position that restores the last screen.
		preferences = getSharedPreferences("NotoSansGujarati_Regular.ttf", Context.MODE_PRIVATE);
		window = this.getWindow();
		drawerItems = new ArrayList<>();
		databaseHelper = new DatabaseHelper(this);
		handler = new Handler();
		// Runs the ad runnable immediately on this thread, which loads the first interstitial and
		// schedules the next one two minutes later.
		showAd();
		titles = getResources().getStringArray(R.array.drawer_items);
		toolbarColors = getResources().getStringArray(R.array.category_colors);
		statusBarColors = getResources().getStringArray(R.array.status_bar_colors);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// On first launch "DrawerItem" is absent and defaults to 0, so the first title is shown.
		toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
		setSupportActionBar(toolbar);
		
		drawerPanel = (LinearLayout) findViewById(R.id.drawerPanel);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
		drawerList = (ListView) findViewById(R.id.left_drawer);
		// Exactly ten rows, one per case 0 to 9 in selectItem, each with 0 as its second argument;
		// titles needs at least ten entries or this throws.
		drawerItems.add(new NavDrawerItem(titles[0], 0));
		drawerItems.add(new NavDrawerItem(titles[1], 0));
		drawerItems.add(new NavDrawerItem(titles[2], 0));
		drawerItems.add(new NavDrawerItem(titles[3], 0));
		drawerItems.add(new NavDrawerItem(titles[4], 0));
		drawerItems.add(new NavDrawerItem(titles[5], 0));
		drawerItems.add(new NavDrawerItem(titles[6], 0));
		drawerItems.add(new NavDrawerItem(titles[7], 0));
		drawerItems.add(new NavDrawerItem(titles[8], 0));
		drawerItems.add(new NavDrawerItem(titles[9], 0));
		
		// A tap passes the row position straight to selectItem, so list order must match the
		// switch cases.
		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				selectItem(position);
			}
		});
		
		// Ties the drawer to the toolbar's navigation icon and swaps the title as the drawer opens
		// and shuts.
		drawerToggle = new ActionBarDrawerToggle(ActivityMain.this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close)
		{
			@Override
			@SuppressLint("NewApi")
			public void onDrawerClosed(View view)
			{
				// Restores the title from the stored position, which by now holds the row just
				// chosen in selectItem.
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + titles[preferences.getInt("DrawerItem", 0)] + "</font>"));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				try
				{
					// getCurrentFocus() can return null when no view has focus; the resulting
					// exception is caught and printed, so closing the drawer still completes.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				super.onDrawerClosed(view);
				supportInvalidateOptionsMenu();
			}
			
			@Override
			public void onDrawerOpened(View drawerView)
			{
				// While open, the toolbar shows the app name instead of the current screen's
				// title.
				toolbar.setTitle(Html.fromHtml("<font color='#FFFFFF'>" + getString(R.string.app_name) + "</font>"));
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				try
				{
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				super.onDrawerOpened(drawerView);
				supportInvalidateOptionsMenu();
			}
		};
		
		drawerAdapter = new NavDrawerListAdapter(getApplicationContext(), drawerItems);
		drawerList.setAdapter(drawerAdapter);
		// The framework menu invalidation needs API 11, which the TargetApi annotation on this
		// method covers.
		invalidateOptionsMenu();
		drawerLayout.setDrawerListener(drawerToggle);
		// Syncs the hamburger icon with the drawer's current state; onPostCreate syncs again after
		// state restore.
		drawerToggle.syncState();
		drawerAdapter.setSelectedPosition(preferences.getInt("DrawerItem", 0));
		// Rebuilds the last screen the user chose, with its colours and fragment, using 0 when
		// nothing is stored.
		selectItem(preferences.getInt("DrawerItem", 0));
		
		try
		{
			// Registration is attempted only when no id is stored; exceptions from the check or
			// from registerGcm are printed and startup continues.
			if (GCMIntentService.getStoredRegistrationId(this) == null || GCMIntentService.getStoredRegistrationId(this).length() <= 0)
			{
				registerGcm();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		// Any task GCMIntentService has marked pending is run once the main screen exists.
		if(GCMIntentService.hasPendingTask(this))
		{
			GCMIntentService.runPendingTask(this);
		}
	}
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggles
		if (drawerLayout != null)
		{
			// The null check on drawerLayout is what guards this call on drawerToggle.
			drawerToggle.onConfigurationChanged(newConfig);
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The action bar home/up action should open or close the drawer.
		// ActionBarDrawerToggle will take care of this.
		if (drawerToggle.onOptionsItemSelected(item))
		{
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Creates a new Tracker from the analytics XML on every call, sets the screen name, and sends
	 * one event whose category comes from resources; selectItem passes "SideBar" as the action and
	 * the row name as the label.
	 */
	public void trackEvent(String action, String label)
	{
		Tracker t = GoogleAnalytics.getInstance(this).newTracker(R.xml.analytics);
		t.setScreenName(getString(R.string.category_screen));
		t.send(new HitBuilders.EventBuilder().setCategory(getString(R.string.category_default)).setAction(action).setLabel(label).build());
	}
	
	/**
	 * Starts the ad cycle; later runs come from handler, which was created on the main thread in
	 * onCreate, so the ad is always built and shown there.
	 */
	void showAd()
	{
		adRefresher.run();
	}
	
	@Override
	protected void onDestroy()
	{
		// Stops the two-minute ad refresh, which would otherwise outlive this activity.
		handler.removeCallbacks(adRefresher);
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back finishes the activity, except in a category reader, which returns to its list. An
		// open drawer is closed first, but that does not stop the exit.
		if (drawerLayout.isDrawerOpen(drawerPanel))
		{
			drawerLayout.closeDrawer(drawerPanel);
		}
		// Popping returns from a category reader to its list without finishing; any other content,
		// including an empty frame, falls through to finish.
		if (getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentCategoryDescription)
		{
			getSupportFragmentManager().popBackStack();
			return;
		}
		
		// finish() is called before the default back handling, so the activity closes even if the
		// superclass did not.
		finish();
		super.onBackPressed();
	}
}
