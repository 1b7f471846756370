/*
 * Builds eleven equal-width tappable cells for the scores 0 to 10 in one row. A tap stores the
 * score, recolors every cell and then tells the listener, while setScore changes the highlight
 * silently. Colors come from the survey theme attributes and the Instabug primary color.
 */
package com.instabug.survey.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.Instabug;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.util.DrawableUtils;
import com.instabug.survey.R;

/** The row of NPS scores 0 to 10; a tap picks a score and highlights it. */
public class NpsScoreSelector extends LinearLayout {
    public static final int MAX_SCORE = 10;

    public interface NpsSelectionListener {
        void onScoreSelected(int score);
    }

    /**
     * Index i holds the cell labelled i, so cells[score] is the selected cell.
     */
    private final TextView[] cells = new TextView[MAX_SCORE + 1];
    /**
     * -1 means no score, and applyColors then highlights no cell.
     */
    private int score = -1;
    private NpsSelectionListener listener;

    public NpsScoreSelector(Context context) {
        this(context, null);
    }

    public NpsScoreSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 40dp in pixels; for example, 80 on a display with density 2.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        for (int i = 0; i <= MAX_SCORE; i++) {
            final int value = i;
            TextView cell = new TextView(context);
            cell.setText(String.valueOf(i));
            cell.setGravity(Gravity.CENTER);
            cell.setBackgroundResource(R.drawable.ibg_survey_bg_nps_cell);
            cell.setContentDescription(String.valueOf(i));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The score is stored before the listener runs, so getScore inside the
                    // callback already returns the tapped value.
                    setScore(value);
                    if (listener != null) {
                        listener.onScoreSelected(value);
                    }
                }
            });
            // A width of 0 with weight 1 shares the row equally among the eleven cells.
            addView(cell, new LayoutParams(0, height, 1f));
            cells[i] = cell;
        }
        applyColors();
    }

    public void setOnSelectionListener(NpsSelectionListener listener) {
        this.listener = listener;
    }

    /** Highlights a score without telling the listener; an out-of-range score clears it. */
    public void setScore(int score) {
        // For example, 10 is kept, while 11 or -3 become -1.
        this.score = score >= 0 && score <= MAX_SCORE ? score : -1;
        applyColors();
    }

    public int getScore() {
        return score;
    }

    private void applyColors() {
        int textColor = AttrResolver.resolveAttributeColor(getContext(), R.attr.instabug_survey_mcq_text_color);
        int idleBackground = AttrResolver.resolveAttributeColor(getContext(), R.attr.instabug_survey_mcq_unselected_bg);
        for (int i = 0; i <= MAX_SCORE; i++) {
            // The selected cell gets white text on the primary color; all other cells get the
            // theme's text and idle background colors.
            boolean selected = i == score;
            cells[i].setSelected(selected);
            cells[i].setTextColor(selected ? Color.WHITE : textColor);
            DrawableUtils.setColor(cells[i], selected ? Instabug.getPrimaryColor() : idleBackground);
        }
    }
}
