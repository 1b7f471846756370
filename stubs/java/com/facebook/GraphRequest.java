// Stand-in for com.facebook.GraphRequest (Facebook Android SDK).
// This is a stand-in: the Graph API is not reachable here, so every request is answered (on the main
// thread, as the real SDK does) with an error response that holds no data.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

public class GraphRequest {
    private static final String TAG = "GraphRequest";

    /** Called with the response of a request. */
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    /** Called with the JSON object of a "/me" response (null when the request failed) and the response. */
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final HttpMethod httpMethod;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
            Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters != null ? new Bundle(parameters) : new Bundle();
        this.httpMethod = httpMethod != null ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    /** A GET "me" request; the callback gets the response's JSON object and the response. */
    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, null, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /** The Graph API cannot be reached: the callback gets an error response on the main thread. */
    public void executeAsync() {
        // Returns nothing here, where the SDK returns a GraphRequestAsyncTask; the request is only
        // logged.
        Log.d(TAG, httpMethod + " " + graphPath + ": Graph API stand-in, request not sent");
        if (callback == null) return;
        final GraphResponse response = new GraphResponse(accessToken == null
                ? "no access token" : "Graph API is not reachable in this build");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(response);
            }
        });
    }
}
