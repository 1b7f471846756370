// Stand-in for com.google.android.play.core.tasks.Task (Play Core library).
// This is a stand-in: Google Play services are not reachable here.
package com.google.android.play.core.tasks;

/** Result of an asynchronous Play Core call. */
public abstract class Task<ResultT> {
    /** The listener runs on the main thread, and only if the task succeeds. */
    public abstract Task<ResultT> addOnSuccessListener(OnSuccessListener<? super ResultT> listener);
}
