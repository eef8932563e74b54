/*
 * Sets up the form with one asset typeface and makes this fragment the send button's listener. On
 * each tap, onClick reads and checks the fields before any network work. It builds requestUrl only
 * when every check passes, and only then starts the task. requestUrl and clearInputFields are
 * package-visible, and ContactUsTask receives the fragment itself.
 */
package com.bralevia.shayri;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bralevia.shayri.miscellaneous.CommonClass;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Contact form. Send builds requestUrl from the contact server's address and the encoded fields
 * and hands it to ContactUsTask; an empty field or a missing network is told and nothing is sent.
 */
public class FragmentContactUs extends Fragment implements View.OnClickListener {
	Context context;
	Activity activity;
	Typeface typeface;
	String requestUrl;
	private EditText nameText;
	private EditText emailText;
	private EditText messageText;
	private CommonClass common;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);

		// Context and activity come from SetterGetter, not from this fragment's host. Both must be
		// set before the typeface load and CommonClass below, which use them.
		activity = SetterGetter.getActivity();
		context = SetterGetter.getContext();
		// The face is loaded from the assets each time the view is built. It is then applied to
		// all three fields and the button.
		typeface = Typeface.createFromAsset(context.getAssets(),
				"NotoSansGujarati_Regular.ttf");
		common = new CommonClass(context, activity);

		nameText = (EditText) rootView.findViewById(R.id.et_name);
		emailText = (EditText) rootView.findViewById(R.id.et_email);
		messageText = (EditText) rootView.findViewById(R.id.et_message);
		Button sendButton = (Button) rootView.findViewById(R.id.btn_send);
		nameText.setTypeface(typeface);
		emailText.setTypeface(typeface);
		messageText.setTypeface(typeface);
		sendButton.setTypeface(typeface);
		// This fragment is the only listener set here, so onClick serves the send button alone.
		sendButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// The values are trimmed, so blank input counts as empty. For example, " " trims to length
		// 0 and gives the empty-field toast.
		String name = nameText.getText().toString().trim();
		String email = emailText.getText().toString().trim();
		String message = messageText.getText().toString().trim();
		// The blank check comes before the network check. An empty form sent while offline
		// therefore reports the empty field, not the network.
		if (name.length() == 0 || email.length() == 0 || message.length() == 0) {
			common.showToast(getString(R.string.contact_error_empty_field), R.drawable.ic_alert_white);
		} else if (!common.isNetworkAvailable()) {
			common.showToast(getString(R.string.error_network_int), R.drawable.ic_alert_white);
		} else {
			try {
				// Each value is URL-encoded as UTF-8, so spaces, "&" and non-ASCII text stay
				// inside their own parameter. For example, "a b" becomes "a+b", and a literal "&"
				// becomes "%26".
				requestUrl = getString(R.string.contact_url)
						+ "?name=" + URLEncoder.encode(name, "UTF-8")
						+ "&email=" + URLEncoder.encode(email, "UTF-8")
						+ "&message=" + URLEncoder.encode(message, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// Returning here starts no task and leaves the form as typed.
				return;
			}
			new ContactUsTask(this).execute();
		}
	}

	/**
	 * Empties all three fields. It is package-visible, so code outside this class can reset the
	 * form.
	 */
	void clearInputFields() {
		nameText.setText("");
		emailText.setText("");
		messageText.setText("");
	}
}
