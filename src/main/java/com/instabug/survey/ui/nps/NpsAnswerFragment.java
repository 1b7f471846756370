package com.instabug.survey.ui.nps;

/** The NPS question screen: a picked score becomes the question's answer and goes to the listener. */
public class NpsAnswerFragment extends NpsQuestionFragment {
}
