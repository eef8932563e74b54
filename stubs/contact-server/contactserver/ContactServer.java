/*
 * Stand-in for the app's contact server, a plain JDK HTTP server on this machine.
 * GET /contact?name=..&email=..&message=.. checks the fields, keeps each message it accepts
 * (in memory and appended to contact-messages.txt) and answers as ContactUsTask reads it:
 * {"errorcode":0,"data":"{\"user_id\":\"<id>\"}"}, errorcode 101 when a field is empty and 102
 * when the email address is not one.
 * Run: java stubs/contact-server/contactserver/ContactServer.java [port]
 * (port 8089 by default, the one that the app's contact_url setting names)
 */
package contactserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactServer {

	public static final List<Map<String, String>> messages = new ArrayList<>();

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/contact", ContactServer::handle);
		server.start();
		return server;
	}

	static void handle(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(pair.substring(0, equals),
						URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8).trim());
			}
		}
		String answer;
		if (fields.getOrDefault("name", "").isEmpty() || fields.getOrDefault("email", "").isEmpty()
				|| fields.getOrDefault("message", "").isEmpty()) {
			answer = "{\"errorcode\":101}";
		} else if (!fields.get("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			answer = "{\"errorcode\":102}";
		} else {
			int userId;
			synchronized (messages) {
				messages.add(fields);
				userId = messages.size();
			}
			try (Writer out = new FileWriter("contact-messages.txt", StandardCharsets.UTF_8, true)) {
				out.write(userId + "\t" + fields.get("name") + "\t" + fields.get("email") + "\t"
						+ fields.get("message").replace('\n', ' ') + "\n");
			}
			answer = "{\"errorcode\":0,\"data\":\"{\\\"user_id\\\":\\\"" + userId + "\\\"}\"}";
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
