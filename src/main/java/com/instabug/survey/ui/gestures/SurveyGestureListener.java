/*
 * Given to a GestureDetector, it reports taps and sorts flings by their dominant axis, calling one
 * SwipeCallbacks method for each accepted gesture. Flings that are too short or too slow are
 * ignored.
 */
package com.instabug.survey.ui.gestures;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Turns flings into swipe directions and single taps into taps. */
public class SurveyGestureListener extends GestureDetector.SimpleOnGestureListener {
    /**
     * The distance is in the events' pixel coordinates; the velocity is as GestureDetector reports
     * it, in pixels per second.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;

    public interface SwipeCallbacks {
        void onSwipeLeft();

        void onSwipeRight();

        void onSwipeUp();

        void onSwipeDown();

        void onTap();
    }

    private final SwipeCallbacks callbacks;

    public SurveyGestureListener(SwipeCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true on down is what makes GestureDetector keep reporting the rest of the
        // gesture.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        callbacks.onTap();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
        if (start == null) {
            return false;
        }
        float dx = end.getX() - start.getX();
        float dy = end.getY() - start.getY();
        // The larger movement picks the axis, and only that axis is checked. For example, dx = 150
        // and dy = 40 is horizontal: with velocityX 80 it is rejected, and with 300 it is a right
        // swipe.
        if (Math.abs(dx) > Math.abs(dy)) {
            if (Math.abs(dx) < SWIPE_DISTANCE || Math.abs(velocityX) < SWIPE_VELOCITY) {
                return false;
            }
            if (dx > 0) {
                callbacks.onSwipeRight();
            } else {
                callbacks.onSwipeLeft();
            }
        } else {
            if (Math.abs(dy) < SWIPE_DISTANCE || Math.abs(velocityY) < SWIPE_VELOCITY) {
                return false;
            }
            if (dy > 0) {
                callbacks.onSwipeDown();
            } else {
                callbacks.onSwipeUp();
            }
        }
        return true;
    }
}
