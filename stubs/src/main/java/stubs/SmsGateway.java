/*
 * Stand-in for the SMS gateway that Layout.sendSms posts its form to, which cannot be had here.
 * It "sends" each SMS by printing the phone number, the carrier and the text it was given, and
 * answers the sender. Run: java -cp stubs/target/classes stubs.SmsGateway PORT, then start the
 * program with the setting that README.md names.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class SmsGateway {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				String form = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
				// the text parameter comes twice; the last one is the message
				Map params = new HashMap();
				String[] pairs = form.split("&");
				for (int i = 0; i < pairs.length; i++) {
					int eq = pairs[i].indexOf('=');
					if (eq > 0) {
						params.put(URLDecoder.decode(pairs[i].substring(0, eq), "UTF-8"),
								URLDecoder.decode(pairs[i].substring(eq + 1), "UTF-8"));
					}
				}
				String sent = "SMS to " + params.get("mobile_user_id") + " carrier " + params.get("carrier")
						+ ":\n" + params.get("text");
				System.out.println(sent);
				byte[] answer = sent.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, answer.length);
				OutputStream out = exchange.getResponseBody();
				out.write(answer);
				out.close();
			}
		});
		server.start();
		System.out.println("SMS gateway stand-in on port " + server.getAddress().getPort());
	}
}
