/*
 * Both methods first cancel any running animation on the view, so show and hide can follow each
 * other quickly.
 */
package com.instabug.survey.ui;

import android.view.View;

/** Fades survey views in and out. */
public final class SurveyViewUtils {
    private static final long DURATION = 200;

    private SurveyViewUtils() {
    }

    public static void show(View view) {
        // Cancelling keeps a pending hide from making the view invisible after this shows it,
        // since its end action runs only when the animation ends normally.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION).start();
    }

    public static void hide(final View view) {
        view.animate().cancel();
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.INVISIBLE);
                // Alpha goes back to 1 so that a later plain setVisibility(VISIBLE) shows the view
                // at full opacity.
                view.setAlpha(1f);
            }
        }).start();
    }
}
