package com.bralevia.shayri;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the description screen for the tapped category, or shows a toast when that category has no
 * entries.
 */
class FragmentCategoryList$2 implements AdapterView.OnItemClickListener {
		final FragmentCategoryList parentFragment;

		FragmentCategoryList$2(FragmentCategoryList fragment) {
			parentFragment = fragment;
		}

		@Override
		public void onItemClick(AdapterView parent, View v, int position,
				long id) {
			// A category whose id list is empty is never opened, so the next screen always gets at
			// least one entry.
			if (parentFragment.dbHelper.getIdsByCategoryOrderedByIndex((String) parentFragment.categories.get(position)).size() > 0) {
				FragmentCategoryDescription fragmentCategoryDescription = new FragmentCategoryDescription();
				// Stores activity, context and theme colour in the shared statics again before the
				// next fragment is built.
				SetterGetter.setActivity(parentFragment.activity);
				SetterGetter.setContext((Context) parentFragment.context);
				SetterGetter.setCategory(parentFragment.themeColor);
				Bundle argument = new Bundle();
				// Both the list index and the category name are passed on.
				argument.putInt("category_item", position);
				argument.putString("category_item_text", (String) parentFragment.categories.get(position));
				fragmentCategoryDescription.setArguments(argument);
				FragmentTransaction ft = parentFragment.getFragmentManager().beginTransaction();
				ft.replace(R.id.content_frame, fragmentCategoryDescription);
				// Back returns to this category list.
				ft.addToBackStack(null);
				ft.commit();
			} else {
				parentFragment.common.showToast(parentFragment.getString(R.string.no_category), R.drawable.delete);
			}
		}
	}
