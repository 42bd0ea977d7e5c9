/*
 * Shows a labelled answer status as a FrameLayout whose state flags drive its background selector
 * and whose single TextView shows the matching label. Every constructor runs prepare, which
 * inflates the layout, reads label strings from XML attributes and resets to the not-answered
 * status. Callers then switch status through the setStatus overloads, setTextCustom or
 * setCustomStatus; each ends in setStatus, which reapplies flags and text from the stored status
 * and label fields.
 */
package com.elberex.certification.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.certification.R

class StatusView : FrameLayout {
    companion object {
        const val STATUS_NOT_ANSWERED = 0
        const val STATUS_CORRECT = 1
        const val STATUS_WRONG = 2
        const val STATUS_CUSTOM = 3
    }

    /**
     * Starts at -1, which matches no constant, until prepare calls clearStatus.
     */
    private var status: Int = -1
    private var textView: TextView? = null
    private var textNotAnswered: String? = null
    private var textCorrect: String? = null
    private var textWrong: String? = null
    private var textCustom: String? = null

    constructor(context: Context) : super(context) {
        prepare(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        prepare(context, attrs)
    }

    constructor(
            context: Context,
            attrs: AttributeSet?,
            defStyleAttr: Int,
            defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(context, attrs)
    }

    private fun prepare(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.drawable.sl_certification_drawable_status_background)
        textView = inflate(context, R.layout.layout_certification_status, this).findViewById(R.id.title)

        // Only the three answer labels come from attributes; textCustom stays null until
        // setTextCustom, and an unset attribute leaves its label null.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.StatusView, 0, 0)
        try {
            textCorrect = typedArray.getString(R.styleable.StatusView_textCorrect)
            textWrong = typedArray.getString(R.styleable.StatusView_textWrong)
            textNotAnswered = typedArray.getString(R.styleable.StatusView_textNotAnswered)
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading a string throws.
            typedArray.recycle()
        }
        clearStatus()
    }

    fun setStatus(correct: Boolean) {
        setStatus(if (correct) STATUS_CORRECT else STATUS_WRONG)
    }

    fun setStatus(correct: Boolean, text: String?) {
        setCustomStatus(if (correct) STATUS_CORRECT else STATUS_WRONG, text)
    }

    fun clearStatus() {
        setStatus(STATUS_NOT_ANSWERED)
    }

    /**
     * Always reapplies flags and text, even when the status is unchanged; a value outside the four
     * constants is stored but changes neither flags nor text.
     */
    fun setStatus(status: Int) {
        if (this.status != status) {
            this.status = status
        }
        statusChanged()
        textChanged()
    }

    fun setTextCustom(res: Int) = setTextCustom(context.getString(res))

    fun setTextCustom(text: String?) {
        textCustom = text
        setStatus(STATUS_CUSTOM)
    }

    /**
     * Runs setStatus first so its text is then replaced by the given text, e.g. setStatus(true,
     * "Well done") shows the correct-state flags with that text.
     */
    fun setCustomStatus(status: Int, text: String?) {
        setStatus(status)
        textView!!.text = text
    }

    fun getTextCorrect(): String? = textCorrect
    fun getTextWrong(): String? = textWrong

    private fun textChanged() {
        when (status) {
            STATUS_NOT_ANSWERED -> textView!!.text = textNotAnswered
            STATUS_CORRECT -> textView!!.text = textCorrect
            STATUS_WRONG -> textView!!.text = textWrong
            STATUS_CUSTOM -> textView!!.text = textCustom
        }
    }

    /**
     * The four states differ in flags: not answered is enabled only, correct is activated and
     * selected, wrong is activated only, custom is selected and enabled.
     */
    private fun statusChanged() {
        when (status) {
            STATUS_NOT_ANSWERED -> {
                this.isActivated = false
                this.isSelected = false
                this.isEnabled = true
                textView!!.text = textNotAnswered
            }
            STATUS_CORRECT -> {
                this.isActivated = true
                this.isSelected = true
                this.isEnabled = false
                textView!!.text = textCorrect
            }
            STATUS_WRONG -> {
                this.isSelected = false
                this.isActivated = true
                this.isEnabled = false
                textView!!.text = textWrong
            }
            STATUS_CUSTOM -> {
                this.isActivated = false
                this.isSelected = true
                this.isEnabled = true
                textView!!.text = textCustom
            }
        }
    }
}
