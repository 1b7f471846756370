// Stand-in for com.google.android.gms.tasks.OnCompleteListener (play-services-tasks).
// This is a stand-in; drop it if the real play-services-tasks comes in (e.g. with firebase-messaging/iid).
package com.google.android.gms.tasks;

/** Called when a {@link Task} completes, successfully or not. */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
