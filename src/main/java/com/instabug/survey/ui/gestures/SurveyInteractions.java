/*
 * Drags a card vertically by the raw touch position. All screens share one static drag record, so
 * only one card follows the finger at a time. Screens clear that record as they resume or are
 * destroyed, so a drag never carries over to another screen.
 */
package com.instabug.survey.ui.gestures;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the collapsed survey card and the welcome dialog follow the finger downwards. A welcome
 * dialog dragged down past a threshold is dismissed; any other card springs back (its own
 * gesture detector turns the swipe into an action).
 */
public final class SurveyInteractions {
    /** Drag distance, as a share of the card's height, that dismisses the welcome dialog. */
    private static final float DISMISS_SHARE = 0.3f;

    /** Actions a survey screen offers to swipes and drags. */
    public interface SurveyActionListener {
        default void navigateBack() {
        }

        default void showSurvey() {
        }

        default void dismissSurvey() {
        }
    }

    /**
     * Static and shared by every screen: the card touched on down, and the raw Y where the drag
     * began.
     */
    private static View draggedView;
    private static float downY;

    private SurveyInteractions() {
    }

    public static void handleTouch(View view, MotionEvent event, boolean isPartial, boolean isWelcome,
                                   SurveyActionListener listener) {
        // Full question cards don't follow the finger.
        if (!isPartial && !isWelcome) {
            return;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggedView = view;
                // Raw Y is used so that moving the card itself doesn't shift the coordinates the
                // drag is measured in.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (draggedView == view) {
                    // Clamped at 0, so dragging up leaves the card in place.
                    view.setTranslationY(Math.max(0f, event.getRawY() - downY));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // An up or cancel for a card other than the one pressed is ignored.
                if (draggedView != view) {
                    break;
                }
                float dragged = Math.max(0f, event.getRawY() - downY);
                draggedView = null;
                // For example, a welcome card 400px high is dismissed past 120px: a 150px drag
                // dismisses it, and a 100px drag springs back. A cancel always springs back, and a
                // height of 0 never dismisses.
                if (isWelcome && event.getActionMasked() == MotionEvent.ACTION_UP
                        && view.getHeight() > 0 && dragged > view.getHeight() * DISMISS_SHARE) {
                    listener.dismissSurvey();
                } else {
                    view.animate().translationY(0f).setDuration(150).start();
                }
                break;
            default:
                break;
        }
    }

    /** A new survey screen is showing: no drag carries over to it. */
    public static void onFragmentResumed() {
        draggedView = null;
    }

    /** A survey screen went away: forget the card it was dragging. */
    public static void onFragmentDestroyed() {
        draggedView = null;
    }
}
