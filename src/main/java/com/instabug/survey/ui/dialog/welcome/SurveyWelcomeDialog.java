/*
 * Concrete welcome dialog, and the only type that BaseWelcomeFragment.newInstance builds. It adds
 * a partial close button that closes the survey through SurveyActivity, sends touches on the
 * dialog container to SurveyInteractions, and colors the take survey button with Instabug's
 * primary color.
 */
package com.instabug.survey.ui.dialog.welcome;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.instabug.library.Instabug;
import com.instabug.survey.R;
import com.instabug.survey.ui.SurveyActivity;
import com.instabug.survey.ui.gestures.SurveyInteractions;

/**
 * take survey dialog that appears when a survey shown to the user.
 */
public class SurveyWelcomeDialog extends BaseWelcomeFragment implements View.OnTouchListener, SurveyInteractions.SurveyActionListener{

    public void onCloseClicked(){
        dismissSurvey();
    }


    @Override
    protected void initViews(View rootView, Bundle savedBundle) {
        // The base binds the views and texts first. Then the close button and the dialog container
        // are wired to this fragment, each only if the layout has it.
        super.initViews(rootView, savedBundle);

        ImageView partial_close_btn = findViewById(R.id.survey_partial_close_btn);
        LinearLayout container = findViewById(R.id.instabug_dialog_survey_container);
        if (container != null) {
            container.setOnTouchListener(this);
        }
        if (partial_close_btn != null) {
            partial_close_btn.setOnClickListener(this);
        }
    }

    @Override
    public void onSurveyLoaded() {

    }

    @Override
    public void onClick(View v) {
        // The base handles the take survey button first, so this override only adds the close
        // button.
        super.onClick(v);
        if (v.getId() == R.id.survey_partial_close_btn) {
            onCloseClicked();
        }
    }

    @Override
    public void dismissSurvey() {
        // Requires the host activity to be a SurveyActivity. Nothing happens when the fragment is
        // detached or has no survey.
        if (getLifecycleActivity() != null &&
                survey != null) {
            ((SurveyActivity) getLifecycleActivity()).closeSurvey(survey);
        }
    }

    @Override
    protected int getButtonColor() {
        return Instabug.getPrimaryColor();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every touch on the container is passed to SurveyInteractions, and returning true
        // consumes it.
        SurveyInteractions.handleTouch(view, event, true, true, this);
        return true;
    }
}
