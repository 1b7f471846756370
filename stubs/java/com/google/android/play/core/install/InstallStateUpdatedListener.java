// Stand-in for com.google.android.play.core.install.InstallStateUpdatedListener (Play Core library).
// This is a stand-in: Google Play is not reachable here, so the listener is never called.
package com.google.android.play.core.install;

public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
