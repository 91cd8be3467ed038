package com.facebook;

/** Stand-in for the Facebook SDK's callback of a login, share or game request. */
public interface FacebookCallback<T> {

	void onSuccess(T result);

	void onCancel();

	void onError(FacebookException error);
}
