package com.startapp.android.publish;

/** Stand-in for the StartApp SDK's ad, handed to the listeners. */
public class Ad {
}
