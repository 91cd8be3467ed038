package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Stand-in for a Play Games snapshot metadata change (Play Games is not available here): what a
 * commit sets; a field left null keeps the saved one.
 */
public class SnapshotMetadataChange {

	String description;
	Bitmap cover;

	/**
	 * Offers no played-time or progress setters, which Play Games' Builder has.
	 */
	public static class Builder {
		private final SnapshotMetadataChange change = new SnapshotMetadataChange();

		public Builder setDescription(String description) {
			change.description = description;
			return this;
		}

		public Builder setCoverImage(Bitmap cover) {
			change.cover = cover;
			return this;
		}

		public SnapshotMetadataChange build() {
			return change;
		}
	}
}
