package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's app options: only the user id. */
public class AdColonyAppOptions {

	String userId;

	public AdColonyAppOptions setUserID(String id) {
		userId = id;
		return this;
	}
}
