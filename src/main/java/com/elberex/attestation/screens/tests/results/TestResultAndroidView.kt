/*
 * The presenter builds the result by calling these setters, and each one only shows, hides or
 * fills a view. The views are looked up lazily through root, so none may be touched before the
 * layout is inflated. The score and threshold lines are each shared by two setters, so the last
 * call decides what they show.
 */
package com.elberex.attestation.screens.tests.results

import android.view.View
import android.widget.TextView
import com.elberex.attestation.R
import com.elberex.core.view.ElberexButton
import com.elberex.screens.android.screen.base.AndroidView

/**
 * The result of a finished test: the score (percent or points) with its text, the attempts left,
 * a note when the time ran out or the result waits for the network, and the buttons to try again,
 * see the answers, or leave.
 */
class TestResultAndroidView : AndroidView<TestResultPresenter>() {

    /**
     * bindView reads the buttons through root, not through its view parameter, so root must
     * already hold the inflated layout when bindView runs.
     */
    private val result: TextView by lazy { root.findViewById(R.id.result) }
    private val resultText: TextView by lazy { root.findViewById(R.id.result_text) }
    /**
     * Holds either the pass percent or the maximum points, whichever of showPercent and showPoints
     * ran last.
     */
    private val threshold: TextView by lazy { root.findViewById(R.id.threshold) }
    private val timeOver: TextView by lazy { root.findViewById(R.id.time_over) }
    private val syncText: TextView by lazy { root.findViewById(R.id.sync_text) }
    private val userInfo: TextView by lazy { root.findViewById(R.id.user_info) }
    private val buttonAgain: ElberexButton by lazy { root.findViewById(R.id.button_again) }
    private val buttonDetails: ElberexButton by lazy { root.findViewById(R.id.button_details) }
    private val buttonEnd: ElberexButton by lazy { root.findViewById(R.id.button_end) }
    private val link: TextView by lazy { root.findViewById(R.id.link) }

    override fun getLayoutId(): Int = R.layout.screen_test_result

    override fun bindView(view: View) {
        buttonAgain.setOnClickListener { presenter.onAgainClick() }
        buttonDetails.setOnClickListener { presenter.onDetailsClick() }
        buttonEnd.setOnClickListener { presenter.onEndClick() }
        link.setOnClickListener { presenter.onLinkClick() }
    }

    /**
     * Shares the result line with setPointResult and setThanksResult; the last of them wins.
     */
    fun setPercentResult(percent: Int) {
        result.visibility = View.VISIBLE
        result.text = context.getString(R.string.tests_result_percent_text, percent)
    }

    fun setPointResult(points: Int) {
        result.visibility = View.VISIBLE
        // The points choose the plural form and also fill the number, e.g. 1 and 5 take different
        // forms of the same text.
        result.text = context.resources.getQuantityString(R.plurals.common_point_number_text, points, points)
    }

    /**
     * After open questions the result waits for a reviewer, so a thank-you takes the score's place.
     */
    fun setThanksResult() {
        result.visibility = View.VISIBLE
        result.setText(R.string.tests_result_thanks_text)
    }

    fun hidePoints() {
        result.visibility = View.GONE
    }

    fun showPercent(percentGood: Int) {
        threshold.visibility = View.VISIBLE
        threshold.text = context.getString(R.string.tests_result_percent_good_text, percentGood)
    }

    fun showPoints(maxScores: Int) {
        threshold.visibility = View.VISIBLE
        threshold.text = context.getString(R.string.tests_result_max_points_text, maxScores)
    }

    fun showResultText(text: String?, turnsCount: Int, currentTurn: Int) {
        resultText.visibility = View.VISIBLE
        // Attempts left never go below 0: with 3 turns and turn 1 it reads 2 left, and turn 4
        // gives 0 and the no-attempts text.
        val left = (turnsCount - currentTurn).coerceAtLeast(0)
        // A null or empty text is dropped, leaving only the attempts line; otherwise the text
        // comes first, with a line break before the attempts.
        resultText.text = listOfNotNull(
            text?.takeIf { it.isNotEmpty() },
            if (left > 0) context.resources.getQuantityString(R.plurals.common_d_attempts_left_text, left, left)
            else context.getString(R.string.common_no_attempts_left_text)
        ).joinToString("\n")
    }

    /**
     * Hides the threshold as well, so the score stands without its pass mark.
     */
    fun hideResultText() {
        resultText.visibility = View.GONE
        threshold.visibility = View.GONE
    }

    fun showOpenQuestionResultText() {
        resultText.visibility = View.VISIBLE
        // Replaces the text, attempts line included, with the under-review message, and leaves the
        // threshold as it was.
        resultText.setText(R.string.common_test_results_under_check_text)
    }

    fun showTimeOverText() {
        timeOver.visibility = View.VISIBLE
    }

    fun hideTimeOverText() {
        timeOver.visibility = View.GONE
    }

    fun showSyncText() {
        syncText.visibility = View.VISIBLE
        syncText.setText(R.string.tests_result_sync_text)
    }

    /**
     * Shares syncText with showSyncText; whichever runs last sets the message.
     */
    fun showOpenQuestionSyncText() {
        syncText.visibility = View.VISIBLE
        syncText.setText(R.string.tests_result_open_question_sync_text)
    }

    fun setLastCompleteDateAndUserId(userId: Int, date: String) {
        // Only fills the text, with the user id and the date in the format string; the view's
        // visibility is not changed here.
        userInfo.text = context.getString(R.string.tests_result_user_info_text, userId, date)
    }

    fun showAgain() {
        buttonAgain.visibility = View.VISIBLE
    }

    fun hideAgain() {
        buttonAgain.visibility = View.GONE
    }

    fun showDetails() {
        buttonDetails.visibility = View.VISIBLE
    }

    fun hideDetails() {
        buttonDetails.visibility = View.GONE
    }
}
