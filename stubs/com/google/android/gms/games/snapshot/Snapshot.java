package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

import java.io.IOException;

/**
 * Stand-in for a Play Games snapshot (Play Games is not available here): a copy of the saved
 * version it was opened from, which it remembers. It is its own contents and metadata.
 */
public class Snapshot {

	final String name;
	final Snapshot base;
	private byte[] data = new byte[0];
	private long modified;
	String description;
	Bitmap cover;

	Snapshot(String name, Snapshot base) {
		this.name = name;
		this.base = base;
		if (base != null) {
			data = base.data;
			modified = base.modified;
			description = base.description;
			cover = base.cover;
		}
	}

	public Snapshot getSnapshotContents() {
		return this;
	}

	public Snapshot getMetadata() {
		return this;
	}

	public void writeBytes(byte[] content) {
		data = content.clone();
		modified = System.currentTimeMillis();
	}

	/**
	 * Never fails here, though Play Games' readFully can throw IOException.
	 */
	public byte[] readFully() throws IOException {
		return data.clone();
	}

	public long getLastModifiedTimestamp() {
		return modified;
	}
}
