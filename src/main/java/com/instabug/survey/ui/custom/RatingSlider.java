/*
 * Draws five star images in a row and keeps a float rating from 0 to 5. Taps reach each star's
 * click listener. A drag is intercepted and handled in onTouchEvent, which previews the star under
 * the finger and reports it when the finger lifts. Only user input, through rateByUser, notifies
 * the listener; setRating updates the stars silently.
 */
package com.instabug.survey.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.instabug.library.Instabug;
import com.instabug.library.util.AttrResolver;
import com.instabug.survey.R;

/** Five stars: a tap on a star, or a drag across them, sets the rating to that star. */
public class RatingSlider extends LinearLayout {
    public static final int STARS = 5;

    public interface RatingChangeListener {
        void onRatingChanged(RatingSlider slider, float rating, boolean fromUser);
    }

    private final ImageView[] stars = new ImageView[STARS];
    /**
     * Kept in 0..5 by setRating; 0 shows every star empty.
     */
    private float rating;
    private RatingChangeListener listener;

    public RatingSlider(Context context) {
        this(context, null);
    }

    public RatingSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // Each star is a 44dp square, for example 88px at density 2.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics());
        for (int i = 0; i < STARS; i++) {
            // Star index i stands for rating i + 1.
            final int value = i + 1;
            ImageView star = new ImageView(context);
            star.setContentDescription(String.valueOf(value));
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    rateByUser(value);
                }
            });
            addView(star, new LayoutParams(size, size));
            stars[i] = star;
        }
        showRating(false);
    }

    public void setOnRatingBarChangeListener(RatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    /** Sets the rating (0 to 5) without telling the listener; animate pops the filled stars. */
    public void setRating(float rating, boolean animate) {
        // For example, 7 becomes 5, -1 becomes 0, and 3.5 stays 3.5.
        this.rating = Math.max(0f, Math.min(STARS, rating));
        showRating(animate);
    }

    private void rateByUser(float value) {
        setRating(value, true);
        if (listener != null) {
            // The listener gets the clamped rating, with fromUser always true.
            listener.onRatingChanged(this, rating, true);
        }
    }

    private void showRating(boolean animate) {
        int idle = AttrResolver.resolveAttributeColor(getContext(), R.attr.instabug_survey_mcq_radio_icon_color);
        for (int i = 0; i < STARS; i++) {
            // A star is filled when its index is below the rating: 3 fills indices 0 to 2, and so
            // does 2.5.
            boolean filled = i < rating;
            stars[i].setImageResource(filled ? R.drawable.ibg_survey_ic_star_filled : R.drawable.ibg_survey_ic_star_empty);
            stars[i].setColorFilter(filled ? Instabug.getPrimaryColor() : idle);
            stars[i].setSelected(filled);
            // Only filled stars pop, growing from 80% to full size in 150 ms.
            if (animate && filled) {
                stars[i].setScaleX(0.8f);
                stars[i].setScaleY(0.8f);
                stars[i].animate().scaleX(1f).scaleY(1f).setDuration(150).start();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Only moves are taken from the children, so a tap stays a click on its star while a drag
        // comes here.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(event);
        }
        int star = starAt(event.getX());
        // Star 0, left of the first star, changes nothing, but the event is still consumed.
        if (star > 0) {
            // Lifting the finger commits the rating and notifies the listener; down and move only
            // preview the star and tell nobody.
            if (action == MotionEvent.ACTION_UP) {
                rateByUser(star);
            } else if (star != rating) {
                setRating(star, false);
            }
        }
        return true;
    }

    /** The star (1 to 5) under x, 0 left of the first one. */
    private int starAt(float x) {
        // Scans from the last star down and returns the first whose left edge is at or left of x.
        // For example, an x between the left edges of stars 3 and 4 gives 3, and any x past the
        // last star's left edge gives 5.
        for (int i = STARS - 1; i >= 0; i--) {
            if (x >= stars[i].getLeft()) {
                return i + 1;
            }
        }
        return 0;
    }
}
