/*
 * Base fragment for a rate-us page: a tinted thank-you image, a title and a message, animated in
 * after the first layout. newInstance creates a RateUsAppStoreFragment that carries only the
 * poll's first question, and onCreate restores that question and retains the instance. initViews
 * looks up the three views, tints the image, its background and the title, and schedules the
 * animations. On every resume, showThankYou fills in the title and message from the survey's
 * thank-you texts, falling back to a string resource and the question text. getImageTint,
 * getTitleColor and tintDrawable let subclasses change the colours.
 */
package com.instabug.survey.ui.ratususe;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.instabug.library.Instabug;
import com.instabug.library.util.Colorizer;
import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.progress.PartialSurveyFragment;

public abstract class RateUsQuestionFragment extends PartialSurveyFragment{

    /**
     * Both are set in initViews and used there without null checks, so the layout must contain
     * these views.
     */
    private TextView titleView;
    private ImageView thankYouImage;

    public RateUsQuestionFragment() {
    }

    /**
     * Only the first question goes into the arguments, not the survey, and get(0) needs a
     * non-empty list.
     */
    public static RateUsAppStoreFragment newInstance(Survey poll, AnswerListener listener) {
        RateUsAppStoreFragment frag =  new RateUsAppStoreFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("question", poll.getQuestions().get(0));
        frag.setArguments(bd);
        frag.setListener(listener);
        return frag;
    }

    /**
     * Loads three animations. The title starts 300 ms and the question text 400 ms after their
     * start call, so the image appears first and the two texts follow in that order.
     */
    private void animateViews() {
        if (getContext() == null) return;
        final Animation imgAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fade_in_scale);
        final Animation titleAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fly_in);
        final Animation questionAnim = AnimationUtils.loadAnimation(getContext(), R.anim.ib_srv_anim_fly_in);
        titleAnim.setStartOffset(300);
        questionAnim.setStartOffset(400);
        // Start animations after first layout pass
        titleView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on the first layout pass, so the animations run once
                // per view creation. The question view is checked only at this point.
                titleView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (questionTextView == null) return;
                thankYouImage.startAnimation(imgAnim);
                titleView.startAnimation(titleAnim);
                questionTextView.startAnimation(questionAnim);
            }
        });
    }

    @Override
    public String getPageName() {
        return question == null ? null : question.getAnswer();
    }

    @Override
    protected int getLayout() {
        return R.layout.survey_rate_us_fragment;
    }

    protected int getImageTint() {
        return Instabug.getPrimaryColor();
    }

    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);

        questionTextView = rootView.findViewById(R.id.txt_rate_us_question);
        titleView = rootView.findViewById(R.id.txt_rate_us_title);
        thankYouImage = rootView.findViewById(R.id.instabug_img_thanks);

        // The image is tinted with getImageTint and its background drawable with tintDrawable, so
        // a subclass can change the two independently.
        thankYouImage.setColorFilter(getImageTint());

        // Tint drawable
        if (getContext() != null) {
            Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.ibg_survey_ic_thanks_background);
            if (d != null) {
                thankYouImage.setBackgroundDrawable(tintDrawable(d));
            }
        }

        // Tint title
        titleView.setTextColor(getTitleColor());
        animateViews();
    }

    protected int getTitleColor() {
        return Instabug.getPrimaryColor();
    }

    /**
     * Runs on every resume, so the texts are set again each time the fragment comes back. It does
     * nothing if the survey, the question view or the question is missing.
     */
    void showThankYou() {
        if (survey == null || questionTextView == null || question == null) return;

        // A null thank-you title falls back to the built-in string, and a null thank-you message
        // falls back to the question's own text.
        if(survey.getThankYouTitle() != null){
            titleView.setText(survey.getThankYouTitle());
        }else{
            titleView.setText(R.string.instabug_custom_survey_thanks_title);
        }
        if(survey.getThankYouMessage() != null){
            questionTextView.setText(survey.getThankYouMessage());
        }else{
            questionTextView.setText(question.getQuestion());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the listener set by newInstance across configuration
        // changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            question = (SurveyQuestion) getArguments().getSerializable("question");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        showThankYou();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The default uses the primary colour through Colorizer, and subclasses can replace it.
     */
    protected Drawable tintDrawable(Drawable d) {
        return Colorizer.getPrimaryColorTintedDrawable(d);
    }

}
