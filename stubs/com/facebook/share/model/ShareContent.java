package com.facebook.share.model;

import android.os.Bundle;

/** Stand-in for the Facebook SDK's shared content: its fields, as the share sends them. */
public abstract class ShareContent {

	public final Bundle fields = new Bundle();
}
