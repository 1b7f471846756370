// Stand-in for com.google.android.play.core.tasks.OnSuccessListener (Play Core library).
// This is a stand-in: Google Play services are not reachable here.
package com.google.android.play.core.tasks;

/** Called with the result of a task that completed successfully. */
public interface OnSuccessListener<ResultT> {
    void onSuccess(ResultT result);
}
