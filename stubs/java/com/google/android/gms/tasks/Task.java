// Stand-in for com.google.android.gms.tasks.Task (play-services-tasks).
// This is a stand-in; drop it if the real play-services-tasks comes in (e.g. with firebase-messaging/iid).
// Instances come from Tasks.forResult / Tasks.forException, which the real library has too.
package com.google.android.gms.tasks;

import android.app.Activity;

/** Result of an asynchronous call. */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result; throws if the task failed. */
    public abstract TResult getResult();

    /** The failure, or null if the task succeeded. */
    public abstract Exception getException();

    /** The listener runs on the main thread once the task is complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    /** As {@link #addOnCompleteListener(OnCompleteListener)}; the activity scopes the listener. */
    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
