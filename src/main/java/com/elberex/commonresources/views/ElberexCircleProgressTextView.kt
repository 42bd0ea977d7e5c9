/*
 * Pairs a text label with an ElberexCircularProgressView inside a LinearLayout inflated from a
 * layout, and shows a percentage as text. Style attributes are passed to the progress view at
 * construction. setProgress writes the text at once, while setProgressAnimated counts it through
 * textViewAnimator, whose update listener writes each frame. Values of zero or below hide the
 * label instead of showing 0%.
 */
package com.elberex.commonresources.views

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.elberex.commonresources.R

class ElberexCircleProgressTextView : LinearLayout {
    private var textView: TextView? = null
    private var progress: ElberexCircularProgressView? = null

    /**
     * Created with a single 0 so it holds an int value. Each update call formats the animated
     * value as the label text.
     */
    private val textViewAnimator: ValueAnimator = ValueAnimator.ofInt(0).apply {
        addUpdateListener {
            setProgressString(it.animatedValue as Int)
        }
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) :
            this(context, attrs, R.attr.circleProgressTextViewStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    /**
     * The views are found right after inflation and kept in nullable fields; every method skips
     * its work when the text view is missing.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        LayoutInflater.from(context).inflate(R.layout.view_elberex_circle_progress_text, this, true).also {
            textView = it.findViewById(R.id.text)
            progress = it.findViewById(R.id.progress)
        }

        applyAttrs(attrs, defStyleAttr, defStyleRes)
    }

    fun applyAttrs(attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        progress?.applyAttrs(attrs, defStyleAttr, defStyleRes)
    }

    /**
     * Only the label changes here; this class passes no value to the circular view.
     */
    fun setProgress(value: Int) {
        textView?.let {
            if (value <= 0) {
                it.visibility = View.GONE
            } else {
                setProgressString(value)
                it.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Starts from the animator's last animated value, so a call made mid-animation continues from
     * the number currently shown. Going from 40 to 75, for example, shows 40%, 41% and so on up to
     * 75%.
     */
    fun setProgressAnimated(value: Int) {
        textView?.let {
            if (value <= 0) {
                it.visibility = View.GONE
            } else {
                val currentValue : Int = textViewAnimator.animatedValue as Int
                textViewAnimator.pause()
                textViewAnimator.setIntValues(currentValue, value)
                textViewAnimator.start()
                it.visibility = View.VISIBLE
            }
        }
    }

    private fun setProgressString(value: Int) {
        textView?.text = "$value%"
    }
}
