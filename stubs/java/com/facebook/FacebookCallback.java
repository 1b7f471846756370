// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK).
// This is a stand-in: Facebook's services are not reachable here.
package com.facebook;

/** Outcome of a Facebook operation such as login. */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
