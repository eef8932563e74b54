/*
 * Opens the reader from the main screen with the floating button, then drives
 * FragmentDescription.ShareMenuListener with each item of the detail menu. It checks the clipboard
 * after Copy and the intent that each share item starts. The expected strings come from the detail
 * with the first id in index order. Robolectric records every started activity, and each one is
 * taken off in the order the items are clicked.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.PopupMenu;
import android.view.Menu;

import com.bralevia.shayri.miscellaneous.Detail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The floating button's popup: copy to the clipboard and the share intents. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void popupCopiesTheTextAndHandsItToEachApp() {
		ActivityMain main = App.start();
		App.click(main, R.id.fabbuttonMenu);
		FragmentDescription reader = (FragmentDescription) App.screen(main);
		// The expectations assume the click shows this detail: the one whose id is first in
		// getIdsOrderedByIndex.
		Detail shown = App.detail(App.db().getIdsOrderedByIndex().get(0));
		String text = shown.getText().trim();
		// Text, then a newline, a space, a dash and the trimmed category; text "abc" with category
		// "Xyz" gives "abc\n -Xyz".
		String withPoet = text + "\n -" + shown.getCategory().trim();

		// The popup is never shown; it only supplies a Menu, so the listener can be called
		// directly with real MenuItems.
		PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.fabbuttonMenu));
		popup.getMenuInflater().inflate(R.menu.detail, popup.getMenu());
		Menu menu = popup.getMenu();
		FragmentDescription.ShareMenuListener listener = new FragmentDescription.ShareMenuListener(reader);

		listener.onMenuItemClick(menu.findItem(R.id.action_copy));
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		int[] items = { R.id.action_WhatsApp, R.id.action_Twitter, R.id.action_GooglePlus };
		String[] packages = { "com.whatsapp", "com.twitter.android", "com.google.android.apps.plus" };
		// These arrays are aligned by position; Twitter expects the bare text, while WhatsApp and
		// Google+ expect the text with the category line.
		String[] texts = { withPoet, text, withPoet };
		for (int i = 0; i < items.length; i++) {
			listener.onMenuItemClick(menu.findItem(items[i]));
			// getNextStartedActivity removes the intent it returns, so each pass sees only the
			// intent started by its own click.
			Intent share = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals(packages[i], share.getPackage());
			assertEquals(texts[i], share.getStringExtra(Intent.EXTRA_TEXT));
		}

		listener.onMenuItemClick(menu.findItem(R.id.action_Message));
		Intent sms = shadowOf(main).getNextStartedActivity();
		// SMS differs from the other shares: an smsto: data URI with the body in the sms_body
		// extra, not EXTRA_TEXT.
		assertEquals("smsto:", sms.getDataString());
		assertEquals(text, sms.getStringExtra("sms_body"));
		listener.onMenuItemClick(menu.findItem(R.id.action_Email));
		Intent email = shadowOf(main).getNextStartedActivity();
		assertEquals("mailto:", email.getDataString());
		assertEquals(withPoet, email.getStringExtra(Intent.EXTRA_TEXT));
	}
}
