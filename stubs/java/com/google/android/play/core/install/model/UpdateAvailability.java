// Stand-in for com.google.android.play.core.install.model.UpdateAvailability (Play Core library).
// This is a stand-in: Google Play is not reachable here. Values are those of the real library.
package com.google.android.play.core.install.model;

public final class UpdateAvailability {
    /**
     * The real class also has UNKNOWN, which is 0, and DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS,
     * which is 3.
     */
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
