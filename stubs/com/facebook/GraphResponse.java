package com.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the Facebook SDK's Graph response: the body the Graph server answered. */
public class GraphResponse {

	/**
	 * There is no getError here, so an error answer is only its body.
	 */
	private final String rawResponse;

	GraphResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	/** The body text, or null when no answer came. */
	public String getRawResponse() {
		return rawResponse;
	}

	/** The body as a JSON object, or null when it is none. */
	public JSONObject getJSONObject() {
		try {
			return rawResponse == null ? null : new JSONObject(rawResponse);
		} catch (JSONException e) {
			return null;
		}
	}
}
