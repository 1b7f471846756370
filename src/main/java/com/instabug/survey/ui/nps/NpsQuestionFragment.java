/*
 * Base fragment for an Nps question: it shows the question text and an NpsView, and stores the
 * selected score in the question as a string. onCreate restores the question from the arguments
 * and retains the instance. initViews finds the views and registers this fragment as the NpsView's
 * selection listener. onViewCreated then binds the text and any score already stored. Subclasses
 * can override formatText to change how the question text is displayed.
 */
package com.instabug.survey.ui.nps;

import android.os.Bundle;
import android.view.View;

import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.custom.NpsScoreSelector;
import com.instabug.survey.ui.custom.NpsView;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.progress.PartialSurveyFragment;

public abstract class NpsQuestionFragment extends PartialSurveyFragment implements
        NpsScoreSelector.NpsSelectionListener {

    protected NpsView npsView;

    /**
     * Builds the concrete NpsAnswerFragment. The listener is set on the object itself, not in the
     * arguments bundle, so it is not part of the saved arguments.
     */
    static public NpsAnswerFragment newInstance(boolean shouldChangeFragmentHeight, SurveyQuestion question, AnswerListener listener) {
        NpsAnswerFragment frag =  new NpsAnswerFragment();
        Bundle bd = new Bundle();
        bd.putBoolean("should_change_container_height", shouldChangeFragmentHeight);
        bd.putSerializable("question", question);
        frag.setArguments(bd);
        frag.setListener(listener);
        return frag;
    }
    @Override
    public void onScoreSelected(int score) {
        // A score of 7, for example, is stored as the string "7", and the listener is then told
        // the question was answered.
        if (question == null) return;
        question.setAnswer(String.valueOf(score));
        listener.onAnswered(question);
    }

    @Override
    public String getPageName() {
        return question == null ? null : question.getAnswer();
    }

    @Override
    protected int getLayout() {
        return R.layout.instabug_dialog_nps_survey;
    }

    @Override
    protected void initViews(View rootview, Bundle savedInstanceState) {
        super.initViews(rootview, savedInstanceState);
        questionTextView = rootview.findViewById(R.id.instabug_text_view_question);
        npsView = rootview.findViewById(R.id.instabug_survey_nps_layout);
        if(npsView != null) npsView.setOnSelectionListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object, and so the listener set by
        // newInstance, across configuration changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            question = (SurveyQuestion) getArguments().getSerializable("question");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindQuestion(question);
    }

    void bindQuestion(SurveyQuestion question) {
        if (question == null) return;
        if (questionTextView != null) {
            questionTextView.setText(formatText(question.getQuestion()));
        }
        // Only a non-empty answer is restored to the view. parseInt expects an integer string like
        // those onScoreSelected writes, such as "7" becoming 7.
        if (npsView != null && question.getAnswer() != null &&
                question.getAnswer().length() > 0) {
            npsView.setScore(Integer.parseInt(question.getAnswer()));
        }
    }

    protected String formatText(String text) {
        // In case you need to format the text before displaying
        return text;
    }

}
