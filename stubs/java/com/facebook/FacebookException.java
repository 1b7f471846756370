// Stand-in for com.facebook.FacebookException (Facebook Android SDK).
// This is a stand-in: Facebook's services are not reachable here.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
