package com.facebook.share.model;

import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's game request content: fields "message", "title", "to",
 * "filters" (the filter's name).
 */
public final class GameRequestContent {

	public final Bundle fields = new Bundle();

	/**
	 * Only APP_NON_USERS is here; the SDK's Filters also has APP_USERS.
	 */
	public enum Filters {
		APP_NON_USERS
	}

	public static class Builder {

		private final GameRequestContent content = new GameRequestContent();

		public Builder setMessage(String message) {
			content.fields.putString("message", message);
			return this;
		}

		public Builder setTitle(String title) {
			content.fields.putString("title", title);
			return this;
		}

		public Builder setTo(String to) {
			content.fields.putString("to", to);
			return this;
		}

		public Builder setFilters(Filters filters) {
			content.fields.putString("filters", filters.name());
			return this;
		}

		/**
		 * Every build returns this same object, which later setters still change; the SDK builds a
		 * new object each time.
		 */
		public GameRequestContent build() {
			return content;
		}
	}
}
