/*
 * Runs the contact form against ContactServer on port 8089, which records each received form as a
 * map in ContactServer.messages. Each test opens drawer position 6, fills the three fields and
 * sends. It then waits until no dialog is showing before checking the toast, the fields and the
 * server's record. messages is static, so tests measure it against its size at the start.
 */
package com.bralevia.shayri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import contactserver.ContactServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Contact us against the contact server's stand-in on this machine's loopback. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {

	private HttpServer server;
	private ActivityMain main;

	@Before
	public void openContactUs() throws Exception {
		// The server starts before the app, so it is listening before any send.
		server = ContactServer.start(8089);
		main = App.start();
		App.open(main, 6);
	}

	@After
	public void stopServer() {
		// server is null when a test has already stopped it.
		if (server != null) {
			server.stop(0);
		}
	}

	private void fill(String name, String email, String message) {
		((EditText) main.findViewById(R.id.et_name)).setText(name);
		((EditText) main.findViewById(R.id.et_email)).setText(email);
		((EditText) main.findViewById(R.id.et_message)).setText(message);
	}

	private void send() throws InterruptedException {
		App.click(main, R.id.btn_send);
		// The null case covers sends that open no dialog, such as a blank field or no network.
		App.await(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void filledFormIsSentAndClearedAndABadEmailIsToldBack() throws Exception {
		int kept = ContactServer.messages.size();
		fill("Asha", "asha@example.com", "સરસ શાયરી");
		send();
		assertEquals(App.string(R.string.contact_success), App.toast());
		assertEquals("", App.text(main, R.id.et_name));
		assertEquals(kept + 1, ContactServer.messages.size());
		// The non-ASCII message arrives unchanged after URL encoding as UTF-8 and decoding on the
		// server.
		assertEquals("સરસ શાયરી", ContactServer.messages.get(kept).get("message"));

		// An address without "@" passes the form's blank check. The send still ends with
		// contact_error_email and leaves the typed address in place.
		fill("Asha", "asha.example.com", "Hello");
		send();
		assertEquals(App.string(R.string.contact_error_email), App.toast());
		assertEquals("asha.example.com", App.text(main, R.id.et_email));
	}

	@Test
	public void emptyFieldOrNoNetworkIsToldAndNothingIsSent() throws Exception {
		int kept = ContactServer.messages.size();
		// " " trims to empty, so the empty-field toast appears and the name stays.
		fill("Asha", "asha@example.com", " ");
		send();
		assertEquals(App.string(R.string.contact_error_empty_field), App.toast());
		assertEquals("Asha", App.text(main, R.id.et_name));

		fill("Asha", "asha@example.com", "Hello");
		// The network is removed only after the fields are filled, because the network check runs
		// only when no field is blank.
		App.disconnect(main);
		send();
		assertEquals(App.string(R.string.error_network_int), App.toast());
		// Neither attempt reached the server.
		assertEquals(kept, ContactServer.messages.size());
	}

	@Test
	public void unreachableServerIsNotTakenForSuccess() throws Exception {
		// With the server stopped, the connection fails. The toast must not be success, and the
		// message must stay in its field.
		server.stop(0);
		server = null;
		fill("Asha", "asha@example.com", "Hello");
		send();
		assertNotEquals(App.string(R.string.contact_success), App.toast());
		assertEquals("Hello", App.text(main, R.id.et_message));
	}
}
