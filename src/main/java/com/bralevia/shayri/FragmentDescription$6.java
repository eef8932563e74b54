package com.bralevia.shayri;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

/**
 * Copy takes the text shown on screen. WhatsApp, email and Google+ send the text with its
 * category, while Twitter and SMS send the text alone.
 */
class FragmentDescription$6 implements PopupMenu.OnMenuItemClickListener {
		final FragmentDescription parentFragment;

		FragmentDescription$6(FragmentDescription fragment) {
			parentFragment = fragment;
		}

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()) {
			case R.id.action_copy:
				parentFragment.trackEvent("Action", "Copy");
				parentFragment.common.copyToClipboard(parentFragment.contentView.getText().toString()
						.trim());
				break;
			case R.id.action_WhatsApp:
				parentFragment.trackEvent("Share", "WhatsApp");
				parentFragment.common.shareOnWhatsApp(parentFragment.shareText);
				break;
			case R.id.action_Message:
				parentFragment.trackEvent("Share", "Message");
				parentFragment.common.sendSms(parentFragment.messageText);
				break;
			case R.id.action_Email:
				parentFragment.trackEvent("Share", "Email");
				parentFragment.common.sendEmail(parentFragment.shareText);
				break;
			case R.id.action_Twitter:
				parentFragment.trackEvent("Share", "Twitter");
				parentFragment.common.shareOnTwitter(parentFragment.quoteText);
				break;
			case R.id.action_GooglePlus:
				parentFragment.trackEvent("Share", "GooglePlus");
				parentFragment.common.shareOnGooglePlus(parentFragment.shareText);
				break;
			default:
				break;
			}
			// Returning false reports every item as not handled, including the ones acted on
			// above.
			return false;
		}
	}
