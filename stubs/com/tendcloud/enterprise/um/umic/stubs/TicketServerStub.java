/*
 * Tickets and sessions are kept in memory only for the life of the process, and a service ticket
 * is taken out on its first use, whether or not its URL matches.
 */
package com.tendcloud.enterprise.um.umic.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.util.StreamUtils;

/**
 * Stand-in for the sign-in ticket server and the report service behind it, which can't be had
 * here: a plain stand-in, not a rebuild. On localhost:
 * <ul>
 * <li>POST /sso/v1/tickets (username, Base64 password): an account of stubs/um-data.properties
 * (account.&lt;username&gt;=&lt;password&gt;) gets a ticket-granting ticket, else 401;</li>
 * <li>POST /sso/v1/tickets/&lt;TGT&gt; (service): a service ticket for an issued TGT, else 404;</li>
 * <li>/report/...: ?ticket=&lt;service ticket&gt; for that URL opens a session (JSESSIONID), and a
 * request of a session gets a JSON answer made of its account, method and what it sent; else 401.</li>
 * </ul>
 */
public class TicketServerStub {

	private final Properties data;
	private final Map<String, String> grantingTickets = new HashMap<String, String>();
	private final Map<String, String[]> serviceTickets = new HashMap<String, String[]>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final ObjectMapper mapper = new ObjectMapper();

	private TicketServerStub(Properties data) {
		this.data = data;
	}

	public static void start(int port) throws IOException {
		final TicketServerStub stub = new TicketServerStub(UmServerStub.loadData());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/sso/v1/tickets", exchange -> stub.tickets(exchange));
		server.createContext("/report", exchange -> stub.report(exchange));
		server.start();
		System.out.println("ticket server stand-in: http://localhost:" + port + "/sso, service http://localhost:" + port + "/report/report/data");
	}

	private void tickets(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = toMap(URLEncodedUtils.parse(readBody(exchange), StandardCharsets.UTF_8));
		if (path.equals("/sso/v1/tickets")) {
			String username = form.get("username");
			String password = form.get("password") == null ? null
					: new String(Base64.getDecoder().decode(form.get("password")), StandardCharsets.UTF_8);
			if (username == null || password == null || !password.equals(data.getProperty("account." + username))) {
				send(exchange, 401, "");
				return;
			}
			String tgt = "TGT-" + UUID.randomUUID();
			grantingTickets.put(tgt, username);
			send(exchange, 201, "<form action=\"" + baseUrl(exchange) + "/sso/v1/tickets/" + tgt + "\" method=\"POST\"></form>");
		} else {
			String username = grantingTickets.get(path.substring(path.lastIndexOf('/') + 1));
			if (username == null || form.get("service") == null) {
				send(exchange, 404, "");
				return;
			}
			String st = "ST-" + UUID.randomUUID();
			serviceTickets.put(st, new String[] {form.get("service"), username});
			send(exchange, 200, st);
		}
	}

	private void report(HttpExchange exchange) throws IOException {
		String body = readBody(exchange);
		Map<String, String> params = toMap(URLEncodedUtils.parse(exchange.getRequestURI(), StandardCharsets.UTF_8));
		String username = null;
		String[] ticket = serviceTickets.remove(params.remove("ticket"));
		if (ticket != null && ticket[0].equals(baseUrl(exchange) + exchange.getRequestURI().getPath())) {
			String sessionId = UUID.randomUUID().toString();
			sessions.put(sessionId, ticket[1]);
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
			username = ticket[1];
		} else {
			String cookie = exchange.getRequestHeaders().getFirst("Cookie");
			if (cookie != null && cookie.startsWith("JSESSIONID=")) {
				username = sessions.get(cookie.substring("JSESSIONID=".length()));
			}
		}
		if (username == null) {
			send(exchange, 401, "");
			return;
		}
		Map<String, Object> answer = new LinkedHashMap<String, Object>();
		answer.put("account", username);
		answer.put("method", exchange.getRequestMethod());
		String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
		if (contentType != null && contentType.contains("json")) {
			answer.put("json", mapper.readTree(body));
		} else {
			params.putAll(toMap(URLEncodedUtils.parse(body, StandardCharsets.UTF_8)));
			answer.put("params", params);
		}
		exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
		send(exchange, 200, mapper.writeValueAsString(answer));
	}

	private static String baseUrl(HttpExchange exchange) {
		return "http://" + exchange.getRequestHeaders().getFirst("Host");
	}

	private static Map<String, String> toMap(Iterable<NameValuePair> pairs) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (NameValuePair pair : pairs) {
			map.put(pair.getName(), pair.getValue());
		}
		return map;
	}

	private static String readBody(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			return StreamUtils.copyToString(in, StandardCharsets.UTF_8);
		}
	}

	private static void send(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
