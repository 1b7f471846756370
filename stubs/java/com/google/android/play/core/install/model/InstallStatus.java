// Stand-in for com.google.android.play.core.install.model.InstallStatus (Play Core library).
// This is a stand-in: Google Play is not reachable here. Values are those of the real library.
package com.google.android.play.core.install.model;

public final class InstallStatus {
    /**
     * Only three statuses here; the real class also has PENDING, DOWNLOADING, INSTALLING, FAILED
     * and CANCELED, among others.
     */
    public static final int UNKNOWN = 0;
    public static final int INSTALLED = 4;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
