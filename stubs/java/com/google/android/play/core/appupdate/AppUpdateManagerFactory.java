// Stand-in for com.google.android.play.core.appupdate.AppUpdateManagerFactory (Play Core library).
// This is a stand-in: Google Play is not reachable here, so it always reports that no update is
// available and never downloads or installs anything.
package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new NoUpdateManager();
    }

    /** Reports UPDATE_NOT_AVAILABLE; registered listeners are kept but never called. */
    private static final class NoUpdateManager implements AppUpdateManager {
        private static final String TAG = "AppUpdateManager";
        private final List<InstallStateUpdatedListener> listeners = new ArrayList<>();

        @Override
        public Task<AppUpdateInfo> getAppUpdateInfo() {
            return new DoneTask<>(new AppUpdateInfo(UpdateAvailability.UPDATE_NOT_AVAILABLE, InstallStatus.UNKNOWN),
                    true);
        }

        @Override
        public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity,
                int requestCode) {
            Log.d(TAG, "startUpdateFlowForResult: no update available, flow not started");
            return false;
        }

        /** Nothing was downloaded, so the returned task fails and success listeners are not called. */
        @Override
        public Task<Void> completeUpdate() {
            Log.d(TAG, "completeUpdate: no downloaded update to install");
            return new DoneTask<>(null, false);
        }

        @Override
        public void registerListener(InstallStateUpdatedListener listener) {
            if (listener != null && !listeners.contains(listener)) listeners.add(listener);
        }

        @Override
        public void unregisterListener(InstallStateUpdatedListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Already complete when made, and an unsuccessful one carries no exception. Only success
     * listeners can be added, while the real Task also takes failure and completion listeners and
     * answers isSuccessful and getResult.
     */
    private static final class DoneTask<R> extends Task<R> {
        private final R result;
        private final boolean successful;

        DoneTask(R result, boolean successful) {
            this.result = result;
            this.successful = successful;
        }

        @Override
        public Task<R> addOnSuccessListener(final OnSuccessListener<? super R> listener) {
            if (successful && listener != null) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSuccess(result);
                    }
                });
            }
            return this;
        }
    }
}
