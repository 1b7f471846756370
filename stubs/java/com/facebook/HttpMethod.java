// Stand-in for com.facebook.HttpMethod (Facebook Android SDK).
// This is a stand-in: Facebook's services are not reachable here.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
