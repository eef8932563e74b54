package com.bralevia.shayri;

import android.view.View;

/**
 * The floating button opens the copy and share popup menu.
 */
class FragmentDescription$2 implements View.OnClickListener {
		final FragmentDescription parentFragment;

		FragmentDescription$2(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public void onClick(View v) {
			parentFragment.showPopupMenu(v);
		}
	}
