/*
 * Stacks an NpsScoreSelector above a row of two small labels, with the low end at the start and
 * the high end at the end. The listener and the score pass straight through to the selector, which
 * holds the only state.
 */
package com.instabug.survey.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.instabug.library.util.AttrResolver;
import com.instabug.survey.R;

/** An NPS question's answer area: the 0 to 10 score row with its two end labels. */
public class NpsView extends LinearLayout {
    private final NpsScoreSelector selector;

    public NpsView(Context context) {
        this(context, null);
    }

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selector = new NpsScoreSelector(context);
        // Full width, so the eleven score cells spread across the whole view.
        addView(selector, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout labels = new LinearLayout(context);
        labels.setOrientation(HORIZONTAL);
        // Each label takes half the row, and its gravity keeps the text at the outer edge, under
        // the first or the last score.
        labels.addView(label(context, R.string.instabug_survey_nps_not_likely, Gravity.START),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        labels.addView(label(context, R.string.instabug_survey_nps_very_likely, Gravity.END),
                new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private static TextView label(Context context, int text, int gravity) {
        TextView label = new TextView(context);
        label.setText(text);
        label.setGravity(gravity);
        // The 12 is in sp, the unit setTextSize(float) uses.
        label.setTextSize(12);
        label.setTextColor(AttrResolver.resolveAttributeColor(context, R.attr.instabug_survey_mcq_text_color));
        return label;
    }

    public void setOnSelectionListener(NpsScoreSelector.NpsSelectionListener listener) {
        selector.setOnSelectionListener(listener);
    }

    public void setScore(int score) {
        selector.setScore(score);
    }

    public int getScore() {
        return selector.getScore();
    }
}
