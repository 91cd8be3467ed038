/*
 * A loopback HTTP server for the tests: answer registers a body per path, every request is
 * recorded in arrival order, and await pumps the main looper while background work finishes.
 */
package com.games.apps.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

/** A small HTTP server of the test's own on 127.0.0.1: answers by path, records each request. */
public class TestServer {

	public final Map<String, byte[]> answers = new ConcurrentHashMap<>();
	/** "METHOD /path?query body", in order. */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	private final HttpServer server;

	public TestServer() throws Exception {
		// Port 0 lets the system pick a free port; url reads the real one back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			// The body is read in full before replying; ISO-8859-1 maps each byte to one character
			// in the record.
			in.transferTo(body);
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
					+ body.toString(StandardCharsets.ISO_8859_1));
			// Lookup uses the path only, so a query string does not change the answer; an unknown
			// path gets 404 with length -1, meaning no body.
			byte[] answer = answers.get(exchange.getRequestURI().getPath());
			exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : answer.length);
			if (answer != null) {
				exchange.getResponseBody().write(answer);
			}
			exchange.close();
		});
		server.start();
	}

	public TestServer answer(String path, String body) {
		// A later answer for the same path replaces the earlier one.
		answers.put(path, body.getBytes(StandardCharsets.UTF_8));
		return this;
	}

	public String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	public void close() {
		server.stop(0);
	}

	/** Runs the main looper until the condition holds (background threads post back to it). */
	public static void await(BooleanSupplier condition) {
		// Gives up after ten seconds, idling the looper and sleeping 20 ms each round so posts
		// from background threads can run.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
