/*
 * Builds its whole layout in code: a spinner beside a TextView inside a padded LinearLayout, with
 * no title bar. The message is empty until setMessageText sets it. setTypeface lets callers use
 * the app's own face.
 */
package com.bralevia.shayri.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain dialog with a progress indicator and a message, shown while work runs.
 */
public class DialogLoading extends Dialog {

	private TextView messageText;

	public DialogLoading(Context context) {
		super(context);
		// requestWindowFeature must run before setContentView, because the platform rejects it
		// once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These paddings are raw pixels, not dp.
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		messageText = new TextView(context);
		messageText.setPadding(32, 0, 0, 0);
		layout.addView(messageText);
		setContentView(layout);
	}

	public void setMessageText(String message) {
		messageText.setText(message);
	}

	public void setTypeface(Typeface typeface) {
		messageText.setTypeface(typeface);
	}
}
