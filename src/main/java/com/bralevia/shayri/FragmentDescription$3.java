package com.bralevia.shayri;

import android.view.View;
import android.widget.Toast;

/**
 * A long press toasts the button's name. Returning false leaves the long press unconsumed.
 */
class FragmentDescription$3 implements View.OnLongClickListener {
		final FragmentDescription parentFragment;

		FragmentDescription$3(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onLongClick(View v) {
			Toast.makeText(parentFragment.activity, "Next", Toast.LENGTH_LONG).show();
			return false;
		}
	}
