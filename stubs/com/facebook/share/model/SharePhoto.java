package com.facebook.share.model;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for the Facebook SDK's shared photo: fields "bitmap", "image_url", "user_generated",
 * "caption".
 */
public final class SharePhoto {

	final Bundle fields = new Bundle();

	public static class Builder {

		private final SharePhoto photo = new SharePhoto();

		public Builder setBitmap(Bitmap bitmap) {
			photo.fields.putParcelable("bitmap", bitmap);
			return this;
		}

		public Builder setImageUrl(Uri imageUrl) {
			photo.fields.putString("image_url", String.valueOf(imageUrl));
			return this;
		}

		public Builder setUserGenerated(boolean userGenerated) {
			photo.fields.putBoolean("user_generated", userGenerated);
			return this;
		}

		public Builder setCaption(String caption) {
			photo.fields.putString("caption", caption);
			return this;
		}

		/**
		 * Every build returns this same photo, which later setters still change, unlike the SDK's
		 * builder.
		 */
		public SharePhoto build() {
			return photo;
		}
	}
}
