/*
 * Bottom bar for a question page: it holds three navigation Buttons and a status line. The status
 * line's text, visibility, text colour and the bar's background follow the current Status and an
 * optional score. setStatus and setScores each store their value and then recompute everything in
 * invalidateStatus, so they can be called in either order. Each Button wraps a TextView from the
 * inflated layout and collects edits. It writes them to the view in one posted runnable, so edits
 * take effect on a later frame rather than at once.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import com.elberex.certification.R

class CheckLayout : FrameLayout {

    /**
     * None hides the status line; Answered shows its text without a score; Correct and Wrong
     * append the score when one is set.
     */
    enum class Status {
        None,
        Answered,
        Correct,
        Wrong
    }

    /**
     * Resource ids read by invalidateStatus; they are only assigned here.
     */
    private var correctStringRes: Int =
        R.string.common_interrups_result_correct_button
    private var wrongStringRes: Int =
        R.string.common_inter_result_not_correct_button
    private var answeredStringRes: Int =
        R.string.common_test_answer_given_text

    private var correctColorRes: Int = R.color.correct
    private var wrongColorRes: Int = R.color.wrong
    private var answeredColorRes: Int = R.color.backgr
    /**
     * Text colour for Correct and Wrong, while statusTextColor serves None and Answered.
     */
    private var checkedStatusTextColor: Int = R.color.highEmphasisLight
    private var noneStatusBackgroundRes: Int = R.drawable.sh_overlay_background
    private var statusTextColor: Int = R.color.highEmphasis

    /**
     * Exposed so callers configure navigation through the chaining Button methods.
     */
    val nextButton: Button
    val prevButton: Button
    val finishButton: Button
    private val statusTextView: TextView

    /**
     * Null leaves the score part out of the status text.
     */
    private var scores: Int? = null

    private var status: Status = Status.None

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        inflate(context, R.layout.layout_certification_check_navigation, this)

        // The wrapper holds the pending state; the TextView shows it only after apply.
        nextButton = Button(findViewById<TextView>(R.id.button_continue))
        prevButton = Button(findViewById<TextView>(R.id.button_back))
        finishButton = Button(findViewById<TextView>(R.id.button_finish))
        statusTextView = findViewById<TextView>(R.id.status)
    }

    fun setScores(scores: Int?) {
        this.scores = scores
        invalidateStatus()
    }

    fun setStatus(status: Status) {
        this.status = status
        invalidateStatus()
    }

    private fun invalidateStatus() {
        when (status) {
            Status.None -> {
                statusTextView.visibility = View.GONE
                // isShown returns the Button's requested visibility, so a show or hide not yet
                // applied already decides the background here.
                if (finishButton.isShown()) {
                    setBackgroundResource(answeredColorRes)
                } else {
                    setBackgroundResource(noneStatusBackgroundRes)
                }
                statusTextView.setTextColor(ContextCompat.getColor(context, statusTextColor))

            }
            Status.Answered -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, answeredStringRes, null)
                setBackgroundResource(answeredColorRes)
                statusTextView.setTextColor(ContextCompat.getColor(context, statusTextColor))
            }
            Status.Correct -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, correctStringRes, scores)
                setBackgroundResource(correctColorRes)
                statusTextView.setTextColor(ContextCompat.getColor(context, checkedStatusTextColor))
            }
            Status.Wrong -> {
                statusTextView.visibility = View.VISIBLE
                setResultText(statusTextView, wrongStringRes, scores)
                setBackgroundResource(wrongColorRes)
                statusTextView.setTextColor(ContextCompat.getColor(context, checkedStatusTextColor))
            }
        }
    }

    /**
     * Example: scores 3 turns the string into "s, +3"; with null the plain string is shown.
     */
    private fun setResultText(view: TextView, resId: Int, scores: Int?) {
        view.text = if (scores != null) {
            formatScores(context.getString(resId), scores)
        } else {
            context.getString(resId)
        }
    }

    private fun formatScores(s: String, scores: Int): String {
        // The plus is added only for positive values; a negative score keeps its own minus sign
        // from %d, and 0 gives "s, 0".
        return String.format("%s, %s%d", s, if (scores > 0) "+" else "", scores)
    }

    /**
     * apply writes every field each time, so any field never edited resets the view to its
     * default: disabled, empty text, visible and no click listener.
     */
    class Button(val view: TextView) {
        internal var active = false
        internal var listener: View.OnClickListener? = null
        internal var styleRes: Int = 0
        internal var text = ""
        internal var visible = true

        /**
         * Starts true, so invalidate called before the first apply still schedules one.
         */
        private var isDraft = true

        /**
         * A single instance, so removeCallbacks can cancel the earlier post.
         */
        private val updateRunnable = Runnable {
            apply()
        }

        // Changes are collected and applied to the view on the next post
        private fun edit(block: Button.() -> Unit): Button {
            isDraft = true
            // Cancelling before reposting means a chain like text("a").active().show() ends in a
            // single apply.
            view.removeCallbacks(updateRunnable)
            block.invoke(this)
            view.post(updateRunnable)
            return this
        }

        fun inactive() = edit {
            active = false
        }

        fun active() = edit {
            active = true
        }

        fun text(value: String) = edit {
            text = value
        }

        fun show() = edit {
            visible = true
        }

        fun hide() = edit {
            visible = false
        }

        fun style(resId: Int) = edit {
            styleRes = resId
        }

        fun apply() {
            view.isEnabled = active
            view.text = text
            view.visibility = if (visible) View.VISIBLE else View.GONE
            // A styleRes of 0 keeps the view's current text appearance.
            if (styleRes != 0) {
                TextViewCompat.setTextAppearance(view, styleRes)
            }
            view.setOnClickListener(listener)
            isDraft = false
        }

        /**
         * Re-schedules a pending apply; once apply has run, it does nothing until the next edit.
         */
        fun invalidate() {
            if (isDraft) {
                view.removeCallbacks(updateRunnable)
                view.post(updateRunnable)
            }
        }

        fun onClick(value: View.OnClickListener) = edit {
            listener = value
        }

        fun isShown() = visible
    }
}
