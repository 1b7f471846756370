// Stand-in for com.google.android.play.core.install.InstallState (Play Core library).
// This is a stand-in: Google Play is not reachable here, so no install state is ever reported.
package com.google.android.play.core.install;

/** State of an update download/install; see {@code InstallStatus}. */
public abstract class InstallState {
    public abstract int installStatus();
}
