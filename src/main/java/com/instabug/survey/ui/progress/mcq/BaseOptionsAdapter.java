/*
 * List adapter for one question's answer choices, where each row shows one option string and at
 * most one row is drawn as selected. Subclasses supply the colours and icons through abstract
 * hooks, and this class decides which set a row gets. Clicking a row's text or icon updates
 * selectedPosition, redraws the list and passes the option string to the OptionClickListener. The
 * constructor restores the selection from the question's stored answer, and selectOption can set
 * it afterwards.
 */
package com.instabug.survey.ui.progress.mcq;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.instabug.library.Instabug;
import com.instabug.library.InstabugColorTheme;
import com.instabug.library.util.AttrResolver;
import com.instabug.library.util.DrawableUtils;
import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;

/**
 * This is the adapter For MCQs the option choices
 */
public abstract class BaseOptionsAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    protected Context context;
    private SurveyQuestion question;
    private OptionClickListener listener;
    /**
     * Index of the selected option, or -1 when none is selected.
     */
    private int selectedPosition = -1;

    /**
     * Constructs a new Adapter
     *
     * @param activity          context to be used
     * @param question          Question model object to get choices from
     * @param optionClickListener listener to fire the clicks to
     */
    public BaseOptionsAdapter(Activity activity, SurveyQuestion question, OptionClickListener optionClickListener) {
        this.context = activity;
        this.inflater = LayoutInflater.from(activity);
        this.question = question;
        // Restores the row whose text exactly matches the question's current answer.
        restoreSelection(question);
        this.listener = optionClickListener;
    }

    @Override
    public int getCount() {
        // A null question or a null option list gives zero rows.
        return question != null && question.getOptions() != null ? question.getOptions().size() : 0;
    }

    @Override
    public String getItem(int position) {
        // When the option list is missing, the literal text "null" is returned rather than a null
        // reference.
        if (question.getOptions() == null) {
            return "null";
        }
        return question.getOptions().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OptionViewHolder holder;
        View view;
        if (convertView == null) { // if it's not recycled, initialize some attributes
            // The holder caches the row's three views in the view tag, so recycled rows skip the
            // findViewById lookups.
            holder = new OptionViewHolder();
            view = inflater.inflate(R.layout.instabug_survey_mcq_item, null);
            holder.container = view.findViewById(R.id.mcq_item);
            holder.textView = view.findViewById(R.id.survey_optional_answer_textview);
            holder.icon = view.findViewById(R.id.selector_img);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (OptionViewHolder) convertView.getTag();
        }

        if (question.getOptions() != null)
            holder.textView.setText(question.getOptions().get(position));

        // Each bind sets the background, text colour and icon, so a recycled row never keeps the
        // previous row's selection look.
        if (position == selectedPosition) {
            bindSelectedItem(holder);
        } else {
            bindUnselectedItem(holder);
        }

        // Listeners are rebuilt on every bind so they carry this row's current position and
        // option; with no listener, rows are not clickable here.
        if (listener != null && question.getOptions() != null) {
            holder.textView.setOnClickListener(createClickListener(question.getOptions().get(position), position));
            holder.icon.setOnClickListener(createClickListener(question.getOptions().get(position), position));
        }

        return view;
    }

    /**
     * Restore selection with the selected option von the question
     *
     * @param question model to get selected option from
     */
    private void restoreSelection(SurveyQuestion question) {
        if (question.getOptions() == null) {
            return;
        }

        for (int i = 0; i < question.getOptions().size(); i++) {
            // Exact, case-sensitive match, and the first match wins. selectOption below matches
            // case-insensitively instead.
            if (question.getAnswer() != null && question.getAnswer().equals(question.getOptions().get(i))) {
                selectedPosition = i;
                break;
            }
        }
    }

    private View.OnClickListener createClickListener(final String option, final int position) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is updated before the listener runs, so the listener already sees
                // the new selected option.
                selectPosition(position);
                listener.onOptionClick(view, option);
            }
        };
    }

    private void selectPosition(int position) {
        selectedPosition = position;
        // Redrawing every row makes the previously selected row rebind as unselected.
        notifyDataSetChanged();
    }

    /**
     * Returns the selected option value
     */
    public String getSelectedOption() {

        // No selection gives null; McqSurveyFragment.getPageName treats that as an unanswered
        // question.
        if (selectedPosition == -1)
            return null;

        return getItem(selectedPosition);
    }

    /**
     * Selects an option with given name
     *
     * @param option option value to be selected
     */
    public void selectOption(String option) {
        // A null or empty option leaves the current selection unchanged.
        if (option == null || option.isEmpty()) {
            return;
        }
        // Case-insensitive, first match wins. No redraw is requested, so rows show the new
        // selection the next time they are bound.
        for (int i = 0; i < getCount(); i++) {
            if (option.equalsIgnoreCase(getItem(i))) {
                selectedPosition = i;
                return;
            }
        }
    }

    /**
     * Binds the selected item
     *
     * @param holder OptionViewHolder that represents the item
     */
    private void bindSelectedItem(OptionViewHolder holder) {
        // The selected colour gets alpha 25 of 255 (about 10% opacity) in the light theme and 50
        // (about 20%) in other themes.
        if (Instabug.getTheme() == InstabugColorTheme.InstabugColorThemeLight) {
            DrawableUtils.setColor(holder.container, ColorUtils.setAlphaComponent(getSelectedColor(holder), 25));
        } else {
            DrawableUtils.setColor(holder.container, ColorUtils.setAlphaComponent(getSelectedColor(holder), 50));
        }
        holder.textView.setTextColor(getSelectedTextColor(holder));
        applySelectedIcon(holder);
    }

    protected abstract int getSelectedColor(OptionViewHolder holder);

    protected abstract int getSelectedTextColor(OptionViewHolder holder);

    /**
     * Binds the unselected item
     *
     * @param holder OptionViewHolder that represents the item
     */
    private void bindUnselectedItem(OptionViewHolder holder) {
        DrawableUtils.setColor(holder.container, getUnselectedBackgroundColor(holder));
        // Unselected text colour comes from a theme attribute, not from a subclass hook.
        holder.textView.setTextColor(AttrResolver.resolveAttributeColor(context, R.attr.instabug_survey_mcq_text_color));
        applyUnselectedIcon(holder);
    }

    protected abstract int getUnselectedBackgroundColor(OptionViewHolder holder);

    protected abstract void applySelectedIcon(OptionViewHolder holder);

    protected abstract void applyUnselectedIcon(OptionViewHolder holder);

    /**
     * Click listener for the option choice
     */
    public interface OptionClickListener {

        /**
         * Fires when option is clicked
         *
         * @param view   clicked view
         * @param option value of the option
         */
        void onOptionClick(View view, String option);
    }

    /**
     * Views of one row, kept in the row's tag for reuse.
     */
    protected static class OptionViewHolder {
        LinearLayout container;
        TextView textView;
        ImageView icon;
    }

}
