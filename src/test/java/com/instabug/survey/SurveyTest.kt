/*
 * Checks SurveyActivity under Robolectric. Answers of every question type must land in the Survey,
 * steps must move forward and back, and each way out must set the expected flags and result code.
 * open builds and resumes the activity with the survey in its intent and then idles the main
 * looper. Every click helper idles again, so assertions see a settled screen. step reads the
 * current step from the fragment in the container.
 */
package com.instabug.survey

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.instabug.survey.models.Survey
import com.instabug.survey.models.SurveyQuestion
import com.instabug.survey.ui.SurveyActivity
import com.instabug.survey.ui.progress.BaseSurveyFragment2
import com.instabug.survey.ui.ratususe.RateUsAppStoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The survey screens: answers reach the Survey, the steps advance and go back, each ending ends. */
@RunWith(RobolectricTestRunner::class)
class SurveyTest {
    /**
     * Set by open, which every test must call before any helper touches the activity.
     */
    private lateinit var activity: SurveyActivity

    private fun open(survey: Survey) {
        activity = Robolectric.buildActivity(SurveyActivity::class.java,
            SurveyActivity.newIntent(RuntimeEnvironment.getApplication(), survey)).setup().get()
        idle()
    }

    /**
     * Advances the paused main looper by 500 ms, running posted work such as fragment
     * transactions.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    private fun click(id: Int) { activity.findViewById<View>(id).performClick(); idle() }
    /**
     * The !! makes a missing view fail the test at once instead of clicking nothing.
     */
    private fun tap(match: (View) -> Boolean) { find(activity.window.decorView, match)!!.performClick(); idle() }
    private fun tapText(text: String) = tap { it is TextView && it.text.toString() == text }
    /**
     * The cast throws unless the container holds a BaseSurveyFragment2, so this is only called
     * while the full-survey steps are on screen.
     */
    private fun step() = (activity.supportFragmentManager.findFragmentById(R.id.instabug_fragment_container) as BaseSurveyFragment2).currentStep
    private fun find(view: View, match: (View) -> Boolean): View? {
        if (view.isShown && match(view)) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }

    /**
     * options defaults to null, the value used for every question type without choices.
     */
    private fun question(id: Long, type: Int, title: String, options: List<String>? = null) = SurveyQuestion(id, type, title, options)

    @Test
    fun eachQuestionTypeIsAnsweredAndTheSurveyIsSubmitted() {
        val survey = Survey(1, Survey.TYPE_CUSTOM, listOf(
            question(1, SurveyQuestion.TYPE_MCQ, "Where from?", listOf("Search", "A friend")),
            question(2, SurveyQuestion.TYPE_NPS, "Recommend us?"),
            question(3, SurveyQuestion.TYPE_STAR_RATING, "Rate us"),
            question(4, SurveyQuestion.TYPE_TEXT, "Improve what?")))
        open(survey)
        tapText("A friend")                                  // the first-question card opens the full survey
        click(R.id.instabug_btn_submit)
        // Steps count from zero: after the multiple-choice answer the survey is on step 1, the
        // score question.
        assertEquals(1, step())
        click(R.id.instabug_btn_submit)                      // no score yet: refused
        assertEquals(1, step())
        // Picking 9 lets the same submit that was refused now advance to step 2.
        tapText("9"); click(R.id.instabug_btn_submit)
        val progress = activity.findViewById<ProgressBar>(R.id.survey_step_progressbar)
        assertEquals(2, step())
        // The bar grows by 100 per question: on step 2 of four questions it holds (2 + 1) × 100 =
        // 300 out of 4 × 100 = 400.
        assertEquals(300 to 400, progress.progress to progress.max)
        // On a later step the close button acts as back, and the chosen score is kept, so the next
        // submit needs no new tap.
        click(R.id.instabug_ic_survey_close)                 // back arrow: the score is still there
        assertEquals(1, step())
        click(R.id.instabug_btn_submit)
        // The star is matched by content description, and submit then moves on to the text
        // question, step 3.
        tap { it.contentDescription == "4" }; click(R.id.instabug_btn_submit)
        val answer = activity.findViewById<EditText>(R.id.instabug_edit_text_answer)
        answer.setText("   "); click(R.id.instabug_btn_submit)  // a blank text answer is refused
        assertEquals(3, step())
        // The refusal is reported by toast while the step stays at 3.
        assertEquals("Please answer the question first", ShadowToast.getTextOfLatestToast())
        answer.setText("Faster checkout"); click(R.id.instabug_btn_submit)

        val held = activity.survey
        // Answers are stored as strings in question order, including the NPS score and the star
        // count.
        assertEquals(listOf("A friend", "9", "4", "Faster checkout"), held.questions.map { it.answer })
        assertTrue(held.isSubmitted && activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun closingTheWelcomeDialogDismissesTheSurvey() {
        // One text question is enough because the welcome dialog is closed before any question
        // shows.
        val survey = Survey(2, Survey.TYPE_CUSTOM, listOf(question(1, SurveyQuestion.TYPE_TEXT, "Anything?")))
        survey.setShowWelcomeScreen(true)
        open(survey)
        click(R.id.survey_partial_close_btn)
        // Closing from the welcome screen marks the survey dismissed rather than submitted and
        // finishes with RESULT_CANCELED.
        assertTrue(activity.survey.isDismissed && activity.isFinishing)
        assertFalse(activity.survey.isSubmitted)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun npsSurveyEndsOnTheRateUsScreen() {
        val survey = Survey(3, Survey.TYPE_NPS, listOf(
            question(1, SurveyQuestion.TYPE_NPS, "Recommend us?"), question(2, SurveyQuestion.TYPE_TEXT, "Why?")))
        // With store rating enabled, the last submit of this NPS survey opens the rate-us fragment
        // instead of finishing.
        survey.isAppStoreRatingEnabled = true
        // The two strings become the rate-us title and question, which are checked below.
        survey.setThankYou("Thanks!", "Rate us on the store")
        open(survey)
        // The score 10 is tapped by its visible label.
        tapText("10"); click(R.id.instabug_btn_submit)
        activity.findViewById<EditText>(R.id.instabug_edit_text_answer).setText("Great app")
        click(R.id.instabug_btn_submit)
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.instabug_fragment_container) is RateUsAppStoreFragment)
        assertEquals("Thanks!", activity.findViewById<TextView>(R.id.txt_rate_us_title).text.toString())
        assertEquals("Rate us on the store", activity.findViewById<TextView>(R.id.txt_rate_us_question).text.toString())
        // The rate-us screen keeps the activity open; after back, the survey is submitted and the
        // activity finishing, with both answers kept.
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.survey.isSubmitted && activity.isFinishing)
        assertEquals(listOf("10", "Great app"), activity.survey.questions.map { it.answer })
    }
}
