/*
 * Builds the About Us screen. It hides the soft keyboard, records one screen view with Analytics
 * and shows a banner ad only after it loads.
 */
package com.bralevia.shayri;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FragmentAboutUs extends Fragment
{
  Activity activity;

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    View v = inflater.inflate(R.layout.frg_about_us, container, false);

    // The host activity comes from SetterGetter rather than getActivity, so it must be set before
    // this view is created.
    this.activity = SetterGetter.getActivity();

    InputMethodManager inputManager = (InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);

    try
    {
      // getCurrentFocus returns null when no view has focus; the resulting exception is caught and
      // logged.
      inputManager.hideSoftInputFromWindow(this.activity.getCurrentFocus().getWindowToken(), 0);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    try
    {
      Tracker trackerAbout = GoogleAnalytics.getInstance(this.activity).newTracker(R.xml.tracker);

      trackerAbout.setScreenName(this.activity.getString(R.string.name_screen_about_us));
      trackerAbout.send(new HitBuilders.AppViewBuilder().build());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    final AdView adView1 = (AdView)v.findViewById(R.id.adView1);
    adView1.loadAd(new AdRequest.Builder().build());
    adView1.setAdListener(new AdListener()
    {
      @Override
      public void onAdLoaded()
      {
        super.onAdLoaded();
        adView1.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAdFailedToLoad(int errorCode)
      {
        super.onAdFailedToLoad(errorCode);
        adView1.setVisibility(View.GONE);
      }
    });

    // The banner starts hidden; the listener shows it once an ad loads and keeps it gone on
    // failure.
    adView1.setVisibility(View.GONE);

    setHasOptionsMenu(true);

    // Registers the whole root view for a context menu, which opens on long press.
    registerForContextMenu(v);

    return v;
  }
}
