/*
 * Radio-style look for multiple-choice options: selected rows use the Instabug primary colour for
 * the icon tint and the translucent background. Unselected rows take their icon tint, text colour
 * and background from theme attributes.
 */
package com.instabug.survey.ui.progress.mcq;

import android.app.Activity;

import com.instabug.library.Instabug;
import com.instabug.library.util.AttrResolver;
import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;

public class McqOptionsAdapter extends BaseOptionsAdapter {

    public McqOptionsAdapter(Activity activity, SurveyQuestion question, OptionClickListener optionClickListener) {
        super(activity, question, optionClickListener);
    }

    @Override
    protected void applySelectedIcon(OptionViewHolder holder) {
        // Tints the icon with the primary colour, then swaps in the selected drawable.
        holder.icon.setColorFilter(Instabug.getPrimaryColor());
        holder.icon.setImageResource(R.drawable.ibg_survey_ic_mcq_selected);
    }

    @Override
    protected void applyUnselectedIcon(OptionViewHolder holder) {
        holder.icon.setColorFilter(AttrResolver.resolveAttributeColor(context, R.attr.instabug_survey_mcq_radio_icon_color));
        holder.icon.setImageResource(R.drawable.ibg_survey_ic_mcq_unselected);
    }

    @Override
    protected int getSelectedTextColor(OptionViewHolder holder) {
        return AttrResolver.resolveAttributeColor(context, R.attr.instabug_survey_mcq_text_color_selected);
    }

    /**
     * The base adapter lowers this colour to alpha 25 or 50 before using it as the row background.
     */
    @Override
    protected int getSelectedColor(OptionViewHolder holder) {
        return Instabug.getPrimaryColor();
    }

    @Override
    protected int getUnselectedBackgroundColor(OptionViewHolder holder) {
        return AttrResolver.resolveAttributeColor(context, R.attr.instabug_survey_mcq_unselected_bg);
    }
}
