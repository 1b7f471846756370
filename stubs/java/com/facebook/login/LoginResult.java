// Stand-in for com.facebook.login.LoginResult (Facebook Android SDK).
// This is a stand-in: Facebook login is not reachable here, so the SDK never produces one.
package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/** Result of a successful Facebook login. */
public final class LoginResult {
    private final AccessToken accessToken;
    /**
     * Unlike the SDK's, the granted and denied sets have no getters here.
     */
    private final Set<String> recentlyGrantedPermissions;
    private final Set<String> recentlyDeniedPermissions;

    public LoginResult(AccessToken accessToken, Set<String> recentlyGrantedPermissions,
            Set<String> recentlyDeniedPermissions) {
        this.accessToken = accessToken;
        this.recentlyGrantedPermissions = recentlyGrantedPermissions;
        this.recentlyDeniedPermissions = recentlyDeniedPermissions;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
