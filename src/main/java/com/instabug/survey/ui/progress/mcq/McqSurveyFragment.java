/*
 * Shows one multiple-choice question with its options in a grid. The question arrives serialized
 * in the arguments, is read in onCreate and is drawn in onViewCreated through showQuestion.
 * showQuestion builds an McqOptionsAdapter and preselects the stored answer. Option clicks write
 * the answer into the question model and notify the AnswerListener. getPageName returns the
 * selected option, or shows a toast and returns null.
 */
package com.instabug.survey.ui.progress.mcq;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.progress.PartialSurveyFragment;

/**
 * Fragment that shows a multiple choice question with its options
 */
public class McqSurveyFragment extends PartialSurveyFragment implements BaseOptionsAdapter.OptionClickListener {

    protected BaseOptionsAdapter adapter;
    protected GridView optionsGrid;

    /**
     * The object built and returned is a ChoiceQuestionFragment. The listener is set on the
     * instance rather than stored in the bundle.
     */
    public static McqSurveyFragment newInstance(boolean shouldChangeContainerHeight, SurveyQuestion question, AnswerListener answerListener) {

        Bundle bundle = new Bundle();
        bundle.putSerializable("question", question);
        bundle.putBoolean("should_change_container_height", shouldChangeContainerHeight);
        ChoiceQuestionFragment choiceQuestionFragment = new ChoiceQuestionFragment();
        choiceQuestionFragment.setArguments(bundle);
        choiceQuestionFragment.setListener(answerListener);
        return choiceQuestionFragment;
    }

    @Override
    public String getPageName() {
        // With no adapter or no selection, the user gets the "survey without answer" toast and
        // null is returned.
        if (adapter != null && adapter.getSelectedOption() != null) {
            return adapter.getSelectedOption();
        } else {
            if (getContext() != null) {
                Toast.makeText(getContext(), getString(R.string.instabug_str_error_survey_without_answer), Toast.LENGTH_SHORT).show();
            }
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.instabug_dialog_mcq_survey;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        super.initViews(view, savedInstanceState);
        questionTextView = view.findViewById(R.id.instabug_text_view_question);
        optionsGrid = view.findViewById(R.id.instabug_survey_mcq_grid_view);
        limitQuestionLines();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the question, adapter and listener fields across
        // configuration changes.
        setRetainInstance(true);

        if (getArguments() != null)
            question = (SurveyQuestion) getArguments().getSerializable("question");
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setFocusableInTouchMode(true);

        // A question is drawn only if one was read from the arguments.
        if (question != null) {
            showQuestion(question);
        }
    }

    /**
     * Shows the given question and its options
     *
     * @param question question to be shown
     */
    public void showQuestion(SurveyQuestion question) {
        // Without an activity or the question view, nothing is drawn and any earlier adapter stays
        // in place.
        if (getLifecycleActivity() != null && questionTextView != null) {
            questionTextView.setText(question.getTitle());
            adapter = new McqOptionsAdapter(getLifecycleActivity(), question, this);
            if (optionsGrid != null)
                optionsGrid.setAdapter((McqOptionsAdapter) adapter);

            // Applied after the grid has its adapter; a null or empty answer leaves the
            // exact-match selection from the adapter's constructor.
            adapter.selectOption(question.getAnswer());
        }
    }

    @Override
    public void onOptionClick(View view, String option) {
        if (question == null) {
            return;
        }
        // The answer is stored on the question model itself, so an adapter rebuilt from it
        // restores the choice.
        question.setAnswer(option);
        if (listener != null)
            listener.onAnswerChanged(question);
    }
}
