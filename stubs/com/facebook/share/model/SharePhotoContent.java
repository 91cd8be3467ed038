package com.facebook.share.model;

/** Stand-in for the Facebook SDK's photo content: the photo's fields and "ref". */
public final class SharePhotoContent extends ShareContent {

	public static class Builder {

		private final SharePhotoContent content = new SharePhotoContent();

		public Builder addPhoto(SharePhoto photo) {
			// Fields are merged key by key, so a second photo overwrites the first; the SDK keeps
			// a list of photos.
			content.fields.putAll(photo.fields);
			return this;
		}

		public Builder setRef(String ref) {
			content.fields.putString("ref", ref);
			return this;
		}

		public SharePhotoContent build() {
			return content;
		}
	}
}
