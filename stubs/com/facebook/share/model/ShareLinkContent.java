package com.facebook.share.model;

import android.net.Uri;

/** Stand-in for the Facebook SDK's link content: fields "link", "title", "description". */
public final class ShareLinkContent extends ShareContent {

	public static class Builder {

		private final ShareLinkContent content = new ShareLinkContent();

		public Builder setContentTitle(String title) {
			content.fields.putString("title", title);
			return this;
		}

		public Builder setContentDescription(String description) {
			content.fields.putString("description", description);
			return this;
		}

		public Builder setContentUrl(Uri url) {
			content.fields.putString("link", String.valueOf(url));
			return this;
		}

		/**
		 * Every build returns this same object, not a new one as in the SDK.
		 */
		public ShareLinkContent build() {
			return content;
		}
	}
}
