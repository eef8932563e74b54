/*
 * Shows a settings screen where the reader picks text alignment, line spacing, style and size,
 * with a sample text that changes as each choice is made. onCreateView inflates the layout, hides
 * the soft keyboard and logs a screen view. For each setting it first applies the stored value to
 * the preview and the controls, and only then attaches the listener that writes new choices back.
 * Every choice is committed at once to the "FontSettingPref" preferences under FontSize,
 * FontAlignment, TextLineSpacing and TextStyle. The description screen reads those same keys to
 * style its body text.
 */
package com.bralevia.shayri;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class FragmentSettings extends Fragment {

	/**
	 * These widget fields are assigned in onCreateView and used by the listeners created there, so
	 * they hold nothing before the view exists.
	 */
	RadioGroup alignmentGroup, spacingGroup, styleGroup;
	RadioButton alignLeftButton, alignCenterButton, alignRightButton;
	RadioButton spacing1Button, spacing2Button, spacing3Button;
	RadioButton styleBoldButton, styleItalicButton, styleBoldItalicButton,
			styleNormalButton;
	TextView previewText;
	SeekBar fontSizeSeekBar;
	/**
	 * Opened on each onCreateView from the activity that SetterGetter returns; every listener
	 * writes through this one instance.
	 */
	SharedPreferences prefs;
	Activity activity;

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_settings,
				container, false);
		activity = SetterGetter.getActivity();

		final InputMethodManager inp = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus returns null when no view has focus, so the chained call can throw; the
		// catch lets the screen open with the keyboard left as it was.
		try {
			inp.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(), 0);
		} catch (final Exception e) {
			e.printStackTrace();
		}
		// Analytics failures are printed and ignored so the screen still opens; each visit builds
		// a new tracker from R.xml.analytics and sends one screen view.
		try {

			// Get tracker.
			final Tracker t = GoogleAnalytics.getInstance(activity)
					.newTracker(R.xml.analytics);
			// Set screen name.
			t.setScreenName(activity.getString(R.string.title_settings));

			// Send a screen view.
			t.send(new HitBuilders.AppViewBuilder().build());
		} catch (final Exception e1) {
			e1.printStackTrace();
		}

		setHasOptionsMenu(true);

		registerForContextMenu(view);
		prefs = activity.getSharedPreferences("FontSettingPref",
				Context.MODE_PRIVATE);

		previewText = (TextView) view.findViewById(R.id.textPreview);
		// The size defaults to 35 when nothing is stored and is applied in raw pixels
		// (COMPLEX_UNIT_PX), so the same number looks smaller on denser screens.
		previewText
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, prefs.getFloat(
						"FontSize", 35.0F));
		previewText.setGravity(prefs.getInt("FontAlignment",
				Gravity.CENTER));
		// setLineSpacing adds 1 px and multiplies line height by the stored factor, so a stored 2
		// gives about double-height lines plus one pixel.
		previewText.setLineSpacing(1, prefs.getInt("TextLineSpacing", 1));
		// The stored int is a Typeface style constant applied to the default font; a missing key
		// gives NORMAL.
		previewText.setTypeface(Typeface.DEFAULT,
				prefs.getInt("TextStyle", Typeface.NORMAL));

		alignmentGroup = (RadioGroup) view.findViewById(R.id.alignmentGroup);
		alignLeftButton = (RadioButton) view.findViewById(R.id.alignmentLeft);
		alignCenterButton = (RadioButton) view
				.findViewById(R.id.alignmentCenter);
		alignRightButton = (RadioButton) view.findViewById(R.id.alignmentRight);

		// The buttons are restored before the listener is attached, so this does not write back to
		// the preferences. A missing key reads as CENTER, as in the preview above, and checks
		// Center. A stored value matching none of the three leaves no button checked.
		if (prefs.getInt("FontAlignment", Gravity.CENTER) == Gravity.LEFT) {
			alignLeftButton.setChecked(true);
			alignCenterButton.setChecked(false);
			alignRightButton.setChecked(false);
		} else if (prefs.getInt("FontAlignment", Gravity.CENTER) == Gravity.CENTER) {
			alignLeftButton.setChecked(false);
			alignCenterButton.setChecked(true);
			alignRightButton.setChecked(false);
		} else if (prefs.getInt("FontAlignment", Gravity.RIGHT) == Gravity.RIGHT) {
			alignLeftButton.setChecked(false);
			alignCenterButton.setChecked(false);
			alignRightButton.setChecked(true);
		}
		alignmentGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {

						// Gravity constants are stored unchanged, so the description screen can
						// pass the stored int straight to setGravity.
						switch (checkedId) {
						case R.id.alignmentLeft:
							previewText.setGravity(Gravity.LEFT);
							prefs.edit()
									.putInt("FontAlignment", Gravity.LEFT)
									.commit();
							break;

						case R.id.alignmentCenter:
							previewText
									.setGravity(Gravity.CENTER);
							prefs.edit()
									.putInt("FontAlignment",
											Gravity.CENTER)
									.commit();
							break;

						case R.id.alignmentRight:
							previewText.setGravity(Gravity.RIGHT);
							prefs.edit()
									.putInt("FontAlignment", Gravity.RIGHT)
									.commit();
							break;
						}
					}
				});

		spacingGroup = (RadioGroup) view.findViewById(R.id.spacingGroup);
		spacing1Button = (RadioButton) view.findViewById(R.id.spacingLine1);
		spacing2Button = (RadioButton) view.findViewById(R.id.spacingLine2);
		spacing3Button = (RadioButton) view.findViewById(R.id.spacingLine3);

		// As with alignment, this restore runs before the listener is attached. A missing key
		// reads as 1 and checks the first button, and a stored value other than 1, 2 or 3 checks
		// none.
		if (prefs.getInt("TextLineSpacing", 1) == 1) {
			spacing1Button.setChecked(true);
			spacing2Button.setChecked(false);
			spacing3Button.setChecked(false);
		} else if (prefs.getInt("TextLineSpacing", 2) == 2) {
			spacing1Button.setChecked(false);
			spacing2Button.setChecked(true);
			spacing3Button.setChecked(false);
		} else if (prefs.getInt("TextLineSpacing", 3) == 3) {
			spacing1Button.setChecked(false);
			spacing2Button.setChecked(false);
			spacing3Button.setChecked(true);
		}
		spacingGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {

						// The multiplier stored is the one applied to the preview, so spacingLine1
						// to spacingLine3 map to factors 1 to 3.
						switch (checkedId) {
						case R.id.spacingLine1:
							previewText.setLineSpacing(1, 1);
							prefs.edit().putInt("TextLineSpacing", 1).commit();
							break;

						case R.id.spacingLine2:
							previewText.setLineSpacing(1, 2);
							prefs.edit().putInt("TextLineSpacing", 2).commit();
							break;

						case R.id.spacingLine3:
							previewText.setLineSpacing(1, 3);
							prefs.edit().putInt("TextLineSpacing", 3).commit();
							break;
						}
					}
				});

		styleGroup = (RadioGroup) view.findViewById(R.id.styleGroup);
		styleBoldButton = (RadioButton) view.findViewById(R.id.styleBold);
		styleItalicButton = (RadioButton) view.findViewById(R.id.styleItalic);
		styleBoldItalicButton = (RadioButton) view
				.findViewById(R.id.styleBoldItalic);
		styleNormalButton = (RadioButton) view.findViewById(R.id.styleNormal);

		// A missing TextStyle reads as NORMAL and checks Normal; each later branch compares the
		// stored style with one constant, so an unknown value leaves all four unchecked.
		if (prefs.getInt("TextStyle", Typeface.NORMAL) == Typeface.NORMAL) {
			styleBoldButton.setChecked(false);
			styleItalicButton.setChecked(false);
			styleBoldItalicButton.setChecked(false);
			styleNormalButton.setChecked(true);
		} else if (prefs.getInt("TextStyle", Typeface.BOLD) == Typeface.BOLD) {
			styleBoldButton.setChecked(true);
			styleItalicButton.setChecked(false);
			styleBoldItalicButton.setChecked(false);
			styleNormalButton.setChecked(false);
		} else if (prefs.getInt("TextStyle", Typeface.ITALIC) == Typeface.ITALIC) {
			styleBoldButton.setChecked(false);
			styleItalicButton.setChecked(true);
			styleBoldItalicButton.setChecked(false);
			styleNormalButton.setChecked(false);
		} else if (prefs.getInt("TextStyle", Typeface.BOLD_ITALIC) == Typeface.BOLD_ITALIC) {
			styleBoldButton.setChecked(false);
			styleItalicButton.setChecked(false);
			styleBoldItalicButton.setChecked(true);
			styleNormalButton.setChecked(false);
		}
		styleGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(final RadioGroup group,
							final int checkedId) {

						switch (checkedId) {
						case R.id.styleBold:
							previewText.setTypeface(Typeface.DEFAULT,
									Typeface.BOLD);
							prefs.edit().putInt("TextStyle", Typeface.BOLD)
									.commit();
							break;

						case R.id.styleItalic:
							previewText.setTypeface(Typeface.DEFAULT,
									Typeface.ITALIC);
							prefs.edit().putInt("TextStyle", Typeface.ITALIC)
									.commit();
							break;

						case R.id.styleBoldItalic:
							previewText.setTypeface(Typeface.DEFAULT,
									Typeface.BOLD_ITALIC);
							prefs.edit()
									.putInt("TextStyle", Typeface.BOLD_ITALIC)
									.commit();
							break;

						case R.id.styleNormal:
							previewText.setTypeface(Typeface.DEFAULT,
									Typeface.NORMAL);
							prefs.edit().putInt("TextStyle", Typeface.NORMAL)
									.commit();
							break;
						}
					}
				});

		fontSizeSeekBar = (SeekBar) view.findViewById(R.id.fontSize);

		// The stored float is truncated to the bar's integer progress, so 35.0 gives 35. This runs
		// before the listener is attached, so it does not write the size back.
		fontSizeSeekBar.setProgress((int) prefs.getFloat("FontSize",
				35.0F));
		fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(final SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(final SeekBar seekBar,
					final int progress, final boolean fromUser) {
				// Progress is used directly as a pixel size, whether or not the user moved the
				// bar. Dragging to 20 or 100 changes neither the preview nor the stored size,
				// while 21 and 99 are applied and committed, each step of a drag on its own.
				float fontSize = progress;
				// Only sizes strictly between 20 and 100 px are applied
				if (fontSize > 20.0F
						&& fontSize < 100.0F) {
					previewText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
							fontSize);
					prefs.edit().putFloat("FontSize", fontSize).commit();
				}
			}
		});
		return view;
	}
}
