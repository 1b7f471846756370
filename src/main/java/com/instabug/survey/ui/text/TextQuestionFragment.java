/*
 * Abstract fragment for a free-text survey question. onCreate reads the question from the
 * arguments and retains the instance, initViews finds and sizes the question text and answer
 * field, and onViewCreated binds the question. Binding sets the title through the
 * formatQuestionText hook, sets the hint, and fills in any saved answer. It also registers this
 * fragment as the field's TextWatcher 300 ms later. Because populateAnswer runs right after the
 * delayed task is posted, restoring a saved answer does not reach afterTextChanged. After that,
 * each edit writes the full text into the question and notifies the listener. onDestroyView
 * removes the watcher and any pending task.
 */
package com.instabug.survey.ui.text;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.instabug.survey.R;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.progress.AnswerListener;
import com.instabug.survey.ui.progress.PartialSurveyFragment;
import com.instabug.survey.utils.KeyboardUtils;

public abstract class TextQuestionFragment extends PartialSurveyFragment implements TextWatcher {
    protected EditText answerInput;
    private Runnable pendingListenerTask;

    /**
     * The factory builds a TextQuestionBaseFragment because this class is abstract. The listener
     * is set on the instance, not stored in the Bundle.
     */
    public static TextQuestionFragment newTextInstance(boolean shouldResizeNPSContainer, SurveyQuestion question, @NonNull AnswerListener listener) {
        Bundle args = new Bundle();
        args.putSerializable("question", question);
        args.putBoolean("should_change_container_height", shouldResizeNPSContainer);
        TextQuestionBaseFragment fragment = new TextQuestionBaseFragment();
        fragment.setArguments(args);
        fragment.setListener(listener);
        return fragment;
    }

    /**
     * Sets the answer if exist to the edittext.
     */
    private void populateAnswer(SurveyQuestion question) {
        // Only a non-empty saved answer is written to the field; a null or "" answer leaves the
        // field as it is.
        if (question.getAnswer() != null && !question.getAnswer().isEmpty() && answerInput != null) {
            answerInput.setText(question.getAnswer());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made before a question is loaded are ignored.
        if (question == null) return;

        // The whole current text replaces the answer on every change, and the listener is told
        // each time.
        question.setAnswer(s.toString());
        if (listener != null) {
            listener.onAnswerChanged(question);
        }
    }

    /**
     * Returns the typed answer, or null when it is blank.
     *
     * @return String
     */
    @Nullable
    @Override
    public String getPageName() {
        // Whitespace-only text counts as blank, so "  " gives null, while " hi " is returned
        // untrimmed.
        if (answerInput != null && !answerInput.getText().toString().trim().equals("")) {
            return answerInput.getText().toString();
        }
        return null;
    }

    @Override
    protected int getLayout() {
        return R.layout.instabug_dialog_text_survey;
    }

    /**
     * Focuses the input field and shows the keyboard.
     */
    public void focusAnswerField() {
        // Without a host activity the keyboard cannot be shown, so the field is not focused
        // either.
        if (getLifecycleActivity() == null) {
            return;
        }

        if (answerInput != null) {
            //noinspection ConstantConditions
            answerInput.requestFocus();
            KeyboardUtils.showKeyboard(getLifecycleActivity(), answerInput);
        }
    }

    /**
     * Finds the fragment's views.
     *
     * @param rootView the root view
     */
    @Override
    protected void initViews(View rootView, Bundle savedInstanceState) {
        super.initViews(rootView, savedInstanceState);
        questionTextView = (TextView) rootView.findViewById(R.id.instabug_text_view_question);
        answerInput = (EditText) rootView.findViewById(R.id.instabug_edit_text_answer);
        //noinspection ConstantConditions
        answerInput.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.question_answer_text_height);
        //noinspection ConstantConditions
        ((RelativeLayout.LayoutParams) answerInput.getLayoutParams()).bottomMargin = 10;
        limitQuestionLines();

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the question and listener fields across configuration
        // changes.
        setRetainInstance(true);
        if (getArguments() != null) {
            this.question = (SurveyQuestion) getArguments().getSerializable("question");
        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared so that afterTextChanged stops reporting once the fragment is
        // destroyed.
        listener = null;
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // preventing memory leaks
        if (answerInput != null) {
            // The watcher is detached when the view is destroyed.
            answerInput.removeTextChangedListener(this);
            if (pendingListenerTask != null) {
                // Cancelling the delayed task stops it from attaching the watcher to a view that
                // no longer exists.
                answerInput.removeCallbacks(pendingListenerTask);
                pendingListenerTask = null;
                answerInput = null;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.setFocusableInTouchMode(true);

        // Binding happens only when a question was read from the arguments in onCreate.
        if (question != null) {
            bindQuestion(question);
        }
    }

    public void bindQuestion(SurveyQuestion question) {
        // Nothing is bound until initViews has found both views.
        if (questionTextView != null && answerInput != null) {
            String questionText = formatQuestionText(question.getTitle());
            questionTextView.setText(questionText);
            answerInput.setHint(getString(R.string.instabug_str_hint_enter_your_answer));

            pendingListenerTask = new Runnable() {
                @Override
                public void run() {
                    // answerInput may have been cleared by onDestroyView before the delayed task
                    // runs.
                    if (answerInput == null) return;
                    answerInput.addTextChangedListener(TextQuestionFragment.this);
                }
            };
            // The watcher is attached 300 ms after binding, once the saved answer has already been
            // set.
            answerInput.postDelayed(pendingListenerTask, 300);

            populateAnswer(question);
        }
    }

    /**
     * Formats the question title before it is displayed; subclasses may override it.
     *
     * @param questionText the question title
     * @return the title to display
     */
    protected String formatQuestionText(String questionText) {
        // By default the title is shown unchanged.
        return questionText;
    }
}
