/*
 * Base fragment for a star-rating question: the question text above a RatingSlider, with the
 * question's answer kept as an integer string that follows the slider. newInstance builds a
 * RatingBaseFragment with the question and height flag in its arguments and sets the listener on
 * it directly. onCreate restores the question and retains the instance, and initViews finds the
 * views and registers this fragment for rating changes. onViewCreated binds the text and any saved
 * rating.
 */
package com.instabug.survey.ui.starrating;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.custom.RatingSlider;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.progress.PartialSurveyFragment;

public abstract class StarRatingQuestionFragment extends PartialSurveyFragment
        implements RatingSlider.RatingChangeListener {
    protected RatingSlider ratingBar;

    static public StarRatingQuestionFragment newInstance(boolean shouldChangeFragmentHeight, SurveyQuestion question, AnswerListener listener) {
        Bundle bd = new Bundle();
        bd.putSerializable("question", question);
        bd.putSerializable("should_change_container_height", shouldChangeFragmentHeight);

        RatingBaseFragment frag = new RatingBaseFragment();
        frag.setArguments(bd);
        frag.setListener(listener);
        return frag;
    }

    /**
     * A saved answer such as "4" is shown on the slider as 4.0f. A null or empty answer leaves the
     * slider unchanged, and Float.valueOf throws on text that is not a number.
     */
    private void bindRating(SurveyQuestion question) {
        if (question.getAnswer() != null &&
                !question.getAnswer().isEmpty() &&
                ratingBar != null) {
            ratingBar.setRating(Float.valueOf(question.getAnswer()), false);
        }
    }

    @Override
    public String getPageName() {
        // Truncates the rating to an int, so 3.7 gives "3". The result is null before the slider
        // is found.
        return ratingBar == null ? null : (int) ratingBar.getRating() + "";
    }

    @Override
    protected int getLayout() {
        return R.layout.instabug_star_rating_question;
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        questionTextView = (TextView) rootView.findViewById(R.id.instabug_text_view_question);
        ratingBar = (RatingSlider) rootView.findViewById(R.id.ib_ratingbar);
        if(ratingBar != null) ratingBar.setOnRatingBarChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (getArguments() != null) {
            question = (SurveyQuestion) getArguments().getSerializable("question");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (question != null) {
            bindQuestion(question);
        }
    }

    protected void bindQuestion(SurveyQuestion question) {
        // With no question view, neither the text nor the rating is bound.
        if (questionTextView == null) return;
        questionTextView.setText(formatText(question.getQuestion()));
        bindRating(question);
    }

    @Override
    public void onRatingChanged(RatingSlider ratingBar, float rating, boolean fromUser) {
        if (question == null) return;

        // A rating of 1 or more is stored truncated, so 4.5 becomes "4". Anything below 1, such as
        // 0, clears the answer to null, leaving the question unanswered.
        if (rating >= (float) 1) {
            question.setAnswer((int) rating + "");
        } else {
            question.setAnswer((String) null);
        }

        // The listener hears every change, a cleared answer included. fromUser is not checked
        // here.
        if (listener != null)
            listener.onAnswerUpdated(question);
    }

    protected String formatText(String text) {
        // In case you need to format the text before displaying
        return text;
    }
}
