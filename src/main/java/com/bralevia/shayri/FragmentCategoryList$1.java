package com.bralevia.shayri;

import android.view.View;

import com.google.android.gms.ads.AdListener;

/**
 * Makes the banner visible only after an ad loads, and hides it again on any load failure.
 */
class FragmentCategoryList$1 extends AdListener {
		final FragmentCategoryList parentFragment;

		FragmentCategoryList$1(FragmentCategoryList fragment) {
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
