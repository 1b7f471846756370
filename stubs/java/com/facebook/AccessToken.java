// Stand-in for com.facebook.AccessToken (Facebook Android SDK).
// This is a stand-in: Facebook login is not reachable here, so there is never a current access token.
package com.facebook;

/** A Facebook user access token. */
public final class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;

    /**
     * Unlike the SDK's constructor, this one takes no permissions or expiry dates.
     */
    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    /** Always null: nobody can log in to Facebook here. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:ACCESS_TOKEN_REMOVED applicationId:" + applicationId + " userId:" + userId + "}";
    }
}
