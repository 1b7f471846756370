// Stand-in for com.facebook.GraphResponse (Facebook Android SDK).
// This is a stand-in: the Graph API is not reachable here, so every response carries an error and no data.
package com.facebook;

import org.json.JSONObject;

/** Response to a {@link GraphRequest}. */
public final class GraphResponse {
    /**
     * Read only by toString; the SDK's getError has no counterpart here.
     */
    private final String errorMessage;

    GraphResponse(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /** The response body; null, since the request could not be made. */
    public JSONObject getJSONObject() {
        return null;
    }

    @Override
    public String toString() {
        return "{Response: responseCode: 0, graphObject: null, error: " + errorMessage + "}";
    }
}
