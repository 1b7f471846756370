/*
 * Picks a survey's first screen from its type and first question. It commits that screen into the
 * same container the welcome and progress screens use, replacing whatever is there.
 */
package com.instabug.survey.ui;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.instabug.survey.R;
import com.instabug.survey.models.Survey;
import com.instabug.survey.models.SurveyQuestion;
import com.instabug.survey.ui.mcq.McqQuestionFragment;
import com.instabug.survey.ui.nps.survey.SurveyNpsFragment;
import com.instabug.survey.ui.rating.RatingFragment;
import com.instabug.survey.ui.text.store.StoreRatingFragment;

/** Puts a survey's entry screen, the card for its first question, into the survey container. */
public final class SurveyFragmentNavigator {
    private SurveyFragmentNavigator() {
    }

    public static void showSurvey(FragmentManager fragmentManager, Survey survey) {
        // An empty survey gets no screen; this also keeps entryFragment from reading index 0 of an
        // empty list.
        if (survey.getQuestions().isEmpty()) {
            return;
        }
        fragmentManager.beginTransaction()
                .replace(R.id.instabug_fragment_container, entryFragment(survey))
                .commit();
    }

    /**
     * Store-rating surveys and surveys opening on a text question get the text entry card; the
     * others a card that answers their first question in place.
     */
    static Fragment entryFragment(Survey survey) {
        // The survey type is checked before any question, so a store-rating survey that opens on a
        // star question still gets the text entry card.
        if (survey.isStoreRatingSurvey()) {
            return StoreRatingFragment.newInstanceForFirstQuestion(survey);
        }
        switch (survey.getQuestions().get(0).getType()) {
            case SurveyQuestion.TYPE_MCQ:
                return McqQuestionFragment.newInstance(survey);
            case SurveyQuestion.TYPE_NPS:
                return SurveyNpsFragment.newInstance(survey);
            case SurveyQuestion.TYPE_STAR_RATING:
                return RatingFragment.newInstance(survey);
            // Covers TYPE_TEXT and any type value not listed above.
            default:
                return StoreRatingFragment.newInstanceForFirstQuestion(survey);
        }
    }
}
