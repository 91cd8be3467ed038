package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Stand-in for Google+'s +1 button (not available here): a plain view that keeps the URL it was
 * initialised with and, when tapped, starts the +1 of that URL for the given request code.
 */
public class PlusOneButton extends View {

	public PlusOneButton(Context context) {
		super(context);
	}

	public void initialize(final String url, final int activityRequestCode) {
		// A tap just views the URL; Google+'s button records a +1.
		setOnClickListener(view -> ((Activity) getContext())
				.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), activityRequestCode));
	}
}
