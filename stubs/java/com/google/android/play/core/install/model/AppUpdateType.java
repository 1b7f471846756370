// Stand-in for com.google.android.play.core.install.model.AppUpdateType (Play Core library).
// This is a stand-in: Google Play is not reachable here. Values are those of the real library.
package com.google.android.play.core.install.model;

public final class AppUpdateType {
    /**
     * Only FLEXIBLE is defined; the real class also has IMMEDIATE, which is 1.
     */
    public static final int FLEXIBLE = 0;

    private AppUpdateType() {
    }
}
