package com.adcolony.sdk;

/** Stand-in for the AdColony SDK's zone, handed to a request that was not filled. */
public class AdColonyZone {
}
