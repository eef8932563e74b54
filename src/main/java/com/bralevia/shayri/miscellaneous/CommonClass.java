/*
 * Gathers helpers bound to one context and one activity. The activity is used only to start the
 * share and send intents. Every share path goes through startShare, which turns a missing target
 * app into an alert toast instead of an uncaught exception. downloadData is static and blocks
 * until the whole body has arrived, so it must run off the main thread, where Android refuses
 * network calls.
 */
package com.bralevia.shayri.miscellaneous;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralevia.shayri.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the screens: the saved date of the splash's weekly check, toasts with an icon,
 * the network state, the clipboard and handing a shayari to other apps.
 */
public class CommonClass {

	private static final String DATE_PREFERENCES = "DatePref";
	private static final String SAVED_DATE = "SavedDate";

	private Context context;
	private Activity activity;

	public CommonClass(Context context, Activity activity) {
		this.context = context;
		this.activity = activity;
	}

	/**
	 * The date is stored exactly as given, and comparing it is left to the caller. getSavedDate
	 * returns "" before the first save.
	 */
	public void saveDate(String date) {
		context.getSharedPreferences(DATE_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putString(SAVED_DATE, date).commit();
	}

	public String getSavedDate() {
		return context.getSharedPreferences(DATE_PREFERENCES, Context.MODE_PRIVATE)
				.getString(SAVED_DATE, "");
	}

	/** A toast that shows the drawable beside the message. */
	public void showToast(String message, int drawable) {
		// makeText only supplies a toast whose view setView then replaces. That is why the message
		// is set again on the new TextView.
		Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		TextView text = new TextView(context);
		text.setText(message);
		text.setTextColor(Color.WHITE);
		text.setGravity(Gravity.CENTER_VERTICAL);
		text.setCompoundDrawablePadding(16);
		// Places the drawable to the left of the text; the 0 values mean no drawable on the other
		// sides.
		text.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
		LinearLayout layout = new LinearLayout(context);
		// An alpha of 220 out of 255 makes the dark grey about 86% opaque.
		layout.setBackgroundColor(Color.argb(220, 33, 33, 33));
		layout.setPadding(24, 16, 24, 16);
		layout.addView(text);
		toast.setView(layout);
		toast.show();
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network. A network that is still
		// connecting also counts as unavailable.
		return info != null && info.isConnected();
	}

	public void copyToClipboard(String text) {
		ClipboardManager clipboard = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText(context.getString(R.string.app_name), text));
	}

	private void startShare(Intent intent) {
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Only a missing target app is caught; any other failure passes to the caller.
			showToast(context.getString(R.string.app_not_found), R.drawable.ic_alert_white);
		}
	}

	private void shareWithApp(String text, String packageName) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// setPackage restricts the intent to that one app. If the app is not installed,
		// startActivity throws and startShare shows app_not_found.
		intent.setPackage(packageName);
		startShare(intent);
	}

	public void shareOnWhatsApp(String text) {
		shareWithApp(text, "com.whatsapp");
	}

	public void shareOnTwitter(String text) {
		shareWithApp(text, "com.twitter.android");
	}

	public void shareOnGooglePlus(String text) {
		shareWithApp(text, "com.google.android.apps.plus");
	}

	public void sendSms(String text) {
		// "smsto:" with no number lets the messaging app ask for the recipient. The text goes in
		// the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		startShare(intent);
	}

	public void sendEmail(String text) {
		// A "mailto:" scheme limits the choice to email apps, and the subject is the app name.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_TEXT, text);
		startShare(intent);
	}

	/** The body of a GET of this url. */
	public static String downloadData(String url) throws IOException {
		// The request is a plain GET. For a status of 400 or above, getInputStream throws
		// IOException, which reaches the caller.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// Copies 4096-byte chunks until read returns -1. The bytes are decoded as UTF-8 only
			// at the end, so a multi-byte character split across two chunks still decodes whole.
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				body.write(buffer, 0, read);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			// Runs even when reading throws, so the connection is always released.
			connection.disconnect();
		}
	}
}
