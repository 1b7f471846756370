package com.instabug.survey.ui.text;

/** The free-text question screen: every edit becomes the question's answer and goes to the listener. */
public class TextQuestionBaseFragment extends TextQuestionFragment {
}
