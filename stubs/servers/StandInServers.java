package servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app calls, which can't be had here: the game's timestamp server,
 * the ad server and Facebook's Graph API. One small HTTP server on 127.0.0.1 at a free port; each
 * answer is computed from the request and the data in data.json beside this file, and the scores,
 * photos and feed posts the app sends are kept in memory so that later reads return them.
 * <pre>
 * GET  /timestamp           "server time#event start#interval" in seconds (the current event's start)
 * POST /ads                 the ad settings, their paths made addresses on this server
 * GET  /banner.png, /vast   the banner (a placeholder), a VAST document; GET /click answers a click-through
 * /graph/...                GET me, me/apprequests, me/feed, {app}/scores, {photo}; DELETE {request};
 *                           POST me/scores, me/photos (multipart), me/feed; all need an access_token
 * GET  /photo/{id}          a posted photo, the "source" of GET /graph/{id}
 * </pre>
 */
public class StandInServers {

	private final File dir;
	private final JSONObject data, me, app;
	private final List<JSONObject> requests = new ArrayList<>(), feed = new ArrayList<>();
	private final Map<String, Integer> scores = new LinkedHashMap<>(), clicks = new HashMap<>();
	private final Map<String, byte[]> photos = new HashMap<>();
	private long lastId = 9000000;

	/** Starts the servers on a free port of 127.0.0.1 with the data in dir; returns their base URL. */
	public static String start(File dir) throws Exception {
		StandInServers servers = new StandInServers(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", servers::handle);
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private StandInServers(File dir) throws Exception {
		this.dir = dir;
		data = new JSONObject(Files.readString(new File(dir, "data.json").toPath()));
		me = data.getJSONObject("me");
		app = data.getJSONObject("app");
		JSONArray given = data.getJSONArray("requests");
		for (int i = 0; i < given.length(); i++) {
			JSONObject request = given.getJSONObject(i);
			requests.add(new JSONObject().put("id", request.getString("id"))
					.put("message", request.getString("message")).put("application", app)
					.put("from", person(request.getString("from"))).put("to", person(me.getString("id"))));
		}
	}

	/** An answer: its status, content type and body. */
	private static class Answer {
		final int status;
		final String type;
		final byte[] body;

		Answer(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Answer(JSONObject json) {
			this(200, "application/json", json.toString().getBytes(StandardCharsets.UTF_8));
		}

		Answer(String type, String text) {
			this(200, type, text.getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A request that can't be answered: Graph's error object with the status. */
	private static class Failure extends Exception {
		final int status;

		Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] body = exchange.getRequestBody().readAllBytes();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			params.putAll(form(new String(body, StandardCharsets.ISO_8859_1)));
		}
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
		Answer answer;
		try {
			synchronized (this) {
				answer = answer(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, type, body, base);
			}
		} catch (Exception e) {
			JSONObject error = new JSONObject();
			try {
				// Every error carries code 100 whatever its cause, where Graph's codes vary with
				// the error.
				error.put("error", new JSONObject().put("message", String.valueOf(e.getMessage())).put("code", 100));
			} catch (JSONException never) {
			}
			answer = new Answer(e instanceof Failure ? ((Failure) e).status : 400, "application/json",
					error.toString().getBytes(StandardCharsets.UTF_8));
		}
		exchange.getResponseHeaders().set("Content-Type", answer.type);
		exchange.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
		exchange.getResponseBody().write(answer.body);
		exchange.close();
	}

	private Answer answer(String method, String path, Map<String, String> params, String type, byte[] body,
			String base) throws Exception {
		if (path.equals("/timestamp")) {
			long now = System.currentTimeMillis() / 1000;
			JSONObject event = data.getJSONObject("event");
			long first = event.getLong("first"), interval = event.getLong("interval");
			long start = now < first ? first : first + (now - first) / interval * interval;
			return new Answer("text/plain", now + "#" + start + "#" + interval);
		}
		if (path.equals("/ads") && method.equals("POST")) {
			JSONObject ads = new JSONObject(data.getJSONObject("ads").toString());
			for (Iterator<String> keys = data.getJSONObject("ads").keys(); keys.hasNext();) {
				String key = keys.next();
				if (ads.get(key) instanceof String && ads.getString(key).startsWith("/")) {
					ads.put(key, base + ads.getString(key));
				}
			}
			return new Answer(ads);
		}
		if (path.equals("/banner.png")) {
			return new Answer(200, "image/png", Files.readAllBytes(new File(dir, "banner.png").toPath()));
		}
		if (path.equals("/vast")) {
			JSONObject ad = data.getJSONObject("vast_ad");
			return new Answer("application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><VAST version=\"2.0\">"
					+ "<Ad id=\"1\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>" + ad.getString("title")
					+ "</AdTitle><Creatives><Creative><Linear><Duration>" + ad.getString("duration")
					+ "</Duration><VideoClicks><ClickThrough>" + base + "/click?ad=vast"
					+ "</ClickThrough></VideoClicks></Linear></Creative></Creatives></InLine></Ad></VAST>");
		}
		if (path.equals("/click")) {
			String ad = String.valueOf(params.get("ad"));
			clicks.merge(ad, 1, Integer::sum);
			return new Answer("text/plain", "click " + clicks.get(ad) + " on " + ad);
		}
		if (path.startsWith("/photo/") && photos.containsKey(path.substring(7))) {
			return new Answer(200, "image/jpeg", photos.get(path.substring(7)));
		}
		if (path.startsWith("/graph/")) {
			// Any token passes, even an empty one, since only its presence is checked; Graph
			// validates the token.
			if (params.get("access_token") == null) {
				throw new Failure(400, "An active access token must be used to query information about the current user.");
			}
			return new Answer(graph(method, path.substring(7), params, type, body, base));
		}
		throw new Failure(404, "No such path: " + path);
	}

	private JSONObject graph(String method, String path, Map<String, String> params, String type, byte[] body,
			String base) throws Exception {
		String[] parts = path.split("/");
		switch (method + " " + path) {
		case "GET me":
			JSONObject answer = new JSONObject();
			for (String field : params.getOrDefault("fields", "id,name").split(",")) {
				if (field.equals("friends")) {
					answer.put("friends", list(data.getJSONArray("friends")));
				} else if (me.has(field)) {
					answer.put(field, me.get(field));
				}
			}
			return answer;
		case "GET me/apprequests":
			return list(new JSONArray(requests));
		case "GET me/feed":
			return list(new JSONArray(feed));
		case "POST me/scores":
			scores.put(me.getString("id"), Integer.parseInt(params.get("score")));
			return new JSONObject().put("success", true);
		case "POST me/photos":
			// The photo is taken from the first multipart part whatever its field name, and any
			// other field is dropped; Graph reads the file from a named field and also takes a
			// message with it.
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			String text = new String(body, StandardCharsets.ISO_8859_1);
			int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
			int end = text.indexOf("\r\n" + boundary, start);
			if (start < 4 || end < 0) {
				throw new Failure(400, "No file in the upload");
			}
			String photo = String.valueOf(++lastId);
			photos.put(photo, Arrays.copyOfRange(body, start, end));
			return new JSONObject().put("id", photo);
		case "POST me/feed":
			JSONObject post = new JSONObject().put("id", me.getString("id") + "_" + ++lastId)
					.put("from", person(me.getString("id")));
			for (String field : new String[] {"message", "name", "caption", "description", "picture", "link"}) {
				post.putOpt(field, params.get(field));
			}
			feed.add(0, post);
			return new JSONObject().put("id", post.getString("id"));
		}
		if (method.equals("GET") && parts.length == 2 && parts[1].equals("scores")) {
			List<JSONObject> entries = new ArrayList<>();
			// only this app's scores are kept; another app has none
			if (parts[0].equals(app.getString("id"))) {
				for (Map.Entry<String, Integer> score : scores.entrySet()) {
					entries.add(new JSONObject().put("user", person(score.getKey())).put("score", score.getValue())
							.put("application", app));
				}
			}
			entries.sort((a, b) -> b.optInt("score") - a.optInt("score"));
			return list(new JSONArray(entries));
		}
		if (method.equals("DELETE") && parts.length == 1) {
			for (JSONObject request : requests) {
				if (request.getString("id").equals(path)) {
					requests.remove(request);
					return new JSONObject().put("success", true);
				}
			}
		}
		if (method.equals("GET") && parts.length == 1 && photos.containsKey(path)) {
			// Only id and source are given; Graph's photo object has more fields.
			return new JSONObject().put("id", path).put("source", base + "/photo/" + path);
		}
		throw new Failure(404, "Unsupported " + method + " request: object '" + path + "' does not exist");
	}

	/** Graph's list: the entries under "data", with their count. */
	private static JSONObject list(JSONArray entries) throws JSONException {
		// Every entry comes at once with no paging object, where Graph splits long lists into
		// pages.
		return new JSONObject().put("data", entries)
				.put("summary", new JSONObject().put("total_count", entries.length()));
	}

	/** Me or a friend, as {id, name}. */
	private JSONObject person(String id) throws Exception {
		JSONArray friends = data.getJSONArray("friends");
		for (int i = 0; i < friends.length(); i++) {
			if (friends.getJSONObject(i).getString("id").equals(id)) {
				return friends.getJSONObject(i);
			}
		}
		if (!me.getString("id").equals(id)) {
			throw new Failure(404, "No such person: " + id);
		}
		return new JSONObject().put("id", id).put("name", me.getString("name"));
	}

	private static Map<String, String> form(String encoded) {
		Map<String, String> params = new HashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return params;
	}
}
