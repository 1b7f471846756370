/*
 * Drives a four-question custom survey through SurveyActivity under Robolectric. Before each
 * action it prints the screen's visible texts and the progress bar. Every clicking helper also
 * idles the main looper, so the next screen's fragment transaction and layout are done before show
 * reads the view tree. The path runs from the welcome screen to the first-question card, then
 * through three full-survey steps. At the end it prints whether the activity is finishing, the
 * submitted flag, the result code and each question's stored answer. Nothing is asserted, so the
 * printed output is the result.
 */
package com.instabug.survey

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import com.instabug.survey.models.Survey
import com.instabug.survey.models.SurveyQuestion
import com.instabug.survey.ui.SurveyActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The survey screens (README): a survey with a multiple-choice, an NPS, a star-rating and a text
 * question, shown through SurveyActivity and answered through the screens' own views; prints each
 * screen and, at the end, the answers the survey holds.
 */
@RunWith(RobolectricTestRunner::class)
class SurveyExample {

    @Test
    fun run() {
        // Questions without choices pass null, and only the multiple-choice one carries options;
        // its "A friend" label is what clickText taps later.
        val survey = Survey(1, Survey.TYPE_CUSTOM, listOf(
            SurveyQuestion(1, SurveyQuestion.TYPE_MCQ, "How did you hear about us?", listOf("Search", "A friend", "An ad")),
            SurveyQuestion(2, SurveyQuestion.TYPE_NPS, "How likely are you to recommend us?", null),
            SurveyQuestion(3, SurveyQuestion.TYPE_STAR_RATING, "How do you rate the app?", null),
            SurveyQuestion(4, SurveyQuestion.TYPE_TEXT, "What should we improve?", null)))
        // Turns on the welcome screen, so the first screen shown holds the take-survey button
        // pressed next.
        survey.setShowWelcomeScreen(true)
        // setup() takes the activity through create, start and resume, so its views exist before
        // the first show.
        val activity = Robolectric.buildActivity(SurveyActivity::class.java,
            SurveyActivity.newIntent(RuntimeEnvironment.getApplication(), survey)).setup().get()

        show(activity, "welcome"); click(activity, R.id.ib_welcome_survey_take_survey)
        show(activity, "first question"); clickText(activity, "A friend")
        show(activity, "full survey, step 1"); click(activity, R.id.instabug_btn_submit)
        show(activity, "step 2"); clickText(activity, "9"); click(activity, R.id.instabug_btn_submit)
        show(activity, "step 3")
        // The rating star is matched by its content description "4" rather than by visible text.
        clickDescription(activity, "4"); click(activity, R.id.instabug_btn_submit)
        show(activity, "step 4")
        // Setting the text directly needs no keyboard; the submit click that follows reads the
        // field's content.
        activity.findViewById<EditText>(R.id.instabug_edit_text_answer).setText("Faster checkout, please")
        click(activity, R.id.instabug_btn_submit)

        val held = activity.survey
        // resultCode comes from the shadow because Activity has no getter for the result set with
        // setResult.
        println("FINISHED ${activity.isFinishing}, submitted ${held.isSubmitted}, result ${shadowOf(activity).resultCode}")
        held.questions.forEach { println("ANSWER ${it.title} -> ${it.answer}") }
    }

    /**
     * Runs every main-looper task due within the next 500 ms of Robolectric's paused clock,
     * letting posted fragment commits and delayed work finish.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    private fun show(activity: SurveyActivity, name: String) {
        idle()
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        val progress = activity.findViewById<ProgressBar?>(R.id.survey_step_progressbar)
        // findViewById may return null on screens without the bar, hence the nullable type;
        // progress is printed only while the bar is shown.
        val step = if (progress?.isShown == true) " [progress ${progress.progress}/${progress.max}]" else ""
        println("SCREEN $name$step: " + texts.joinToString(" | "))
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // isShown also checks ancestors, so a hidden view's whole subtree is skipped and covered
        // screens add no texts.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString().trim()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }

    private fun click(activity: SurveyActivity, id: Int) {
        activity.findViewById<View>(id).performClick(); idle()
    }

    private fun clickText(activity: SurveyActivity, text: String) {
        // The !! fails the run with a NullPointerException when no shown TextView has exactly this
        // text.
        find(activity.window.decorView) { it is TextView && it.text.toString() == text }!!.performClick(); idle()
    }

    private fun clickDescription(activity: SurveyActivity, description: String) {
        find(activity.window.decorView) { it.contentDescription == description }!!.performClick(); idle()
    }

    private fun find(view: View, match: (View) -> Boolean): View? {
        if (view.isShown && match(view)) return view
        // Depth-first with children in order, so the first match wins and a duplicate label
        // further down is never reached.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), match)?.let { return it }
        return null
    }
}
