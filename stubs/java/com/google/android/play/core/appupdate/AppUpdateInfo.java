// Stand-in for com.google.android.play.core.appupdate.AppUpdateInfo (Play Core library).
// This is a stand-in: Google Play is not reachable here.
package com.google.android.play.core.appupdate;

/** Update availability of the app, as reported by {@link AppUpdateManager#getAppUpdateInfo()}. */
public final class AppUpdateInfo {
    /**
     * Keeps only two values; the real AppUpdateInfo also gives the available version code and the
     * allowed update types.
     */
    private final int updateAvailability;
    private final int installStatus;

    AppUpdateInfo(int updateAvailability, int installStatus) {
        this.updateAvailability = updateAvailability;
        this.installStatus = installStatus;
    }

    /** One of {@code UpdateAvailability}'s values. */
    public int updateAvailability() {
        return updateAvailability;
    }

    /** One of {@code InstallStatus}'s values. */
    public int installStatus() {
        return installStatus;
    }
}
