package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK's Graph request: a real HTTP call to the Graph server whose base
 * URL is the system property "facebook.graph.url" (default https://graph.facebook.com), with the
 * request's token as access_token. Parameters go in the query (GET, DELETE) or form-encoded in the
 * body (POST). The callback runs on the main thread.
 */
public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final AccessToken accessToken;
	private final String graphPath;
	private Bundle parameters;
	private final HttpMethod httpMethod;
	private final Callback callback;

	public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters,
			HttpMethod httpMethod, Callback callback) {
		this.accessToken = accessToken;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken,
			final GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, "/me", null, HttpMethod.GET,
				response -> callback.onCompleted(response.getJSONObject(), response));
	}

	public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath,
			Callback callback) {
		return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	public void executeAsync() {
		// A new thread is started for every call here, while the SDK runs its requests on a shared
		// executor.
		new Thread(() -> {
			final GraphResponse response = new GraphResponse(execute());
			new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response));
		}).start();
	}

	/** The body of the answer, or null when there was none (no connection or an empty body). */
	private String execute() {
		try {
			StringBuilder form = new StringBuilder();
			Bundle all = new Bundle(parameters);
			if (accessToken != null) {
				all.putString("access_token", accessToken.getToken());
			}
			for (String key : all.keySet()) {
				form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(key, "UTF-8"))
						.append('=').append(URLEncoder.encode(String.valueOf(all.get(key)), "UTF-8"));
			}
			boolean post = httpMethod == HttpMethod.POST;
			String base = System.getProperty("facebook.graph.url", "https://graph.facebook.com");
			// No Graph API version is put in front of the path here, unlike the SDK, which adds
			// one.
			HttpURLConnection conn = (HttpURLConnection) new URL(base + graphPath
					+ (post ? "" : "?" + form)).openConnection();
			conn.setRequestMethod(httpMethod.name());
			if (post) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				try (OutputStream out = conn.getOutputStream()) {
					out.write(form.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
			InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			in.close();
			return body.size() == 0 ? null : body.toString("UTF-8");
		} catch (Exception e) {
			// Any failure, from a bad URL to a lost connection, leaves only a null body here; in
			// the SDK the response would carry a FacebookRequestError.
			return null;
		}
	}
}
