/*
 * Stacks a button and a hidden spinner inside one frame, both built in code from the same
 * attributes by prepare, which every constructor calls. showProgress blanks the button text, shows
 * the spinner and makes the frame unclickable; hideProgress reverses this and restores the text
 * kept from setText.
 */
package com.elberex.core.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.annotation.RequiresApi
import com.elberex.core.dp

class ElberexSpinnerButtonView : FrameLayout {

    /**
     * Kept so hideProgress can restore it after showProgress has cleared the button.
     */
    private var text: String = ""
    private var button: ElberexButtonView? = null
    private var progress: ProgressBar? = null

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        prepare(attrs)
    }

    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        prepare(attrs)
    }

    private fun prepare(attrs: AttributeSet?) {

        button = ElberexButtonView(context, attrs)
        progress = ProgressBar(context, attrs)

        // Both children mirror the frame's drawable state, such as pressed or enabled.
        button?.isDuplicateParentStateEnabled = true
        progress?.isDuplicateParentStateEnabled = true

        addView(button)
        // Added after the button, so the spinner draws on top of it.
        addView(progress)

        progress?.visibility = View.GONE

        val padding = dp(4F)
        progress?.setPadding(padding, padding, padding, padding)
    }

    fun setText(value: String) {
        text = value
        button?.text = value
    }

    fun showProgress() {
        isClickable = false
        button?.text = ""
        progress?.visibility = View.VISIBLE
    }

    fun hideProgress() {
        isClickable = true
        button?.text = text
        progress?.visibility = View.GONE
    }

    override fun setVisibility(visibility: Int) {
        // Only child visibility is reset on showing; the clickable flag and button text stay as
        // showProgress or hideProgress left them.
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            button?.visibility = View.VISIBLE
            progress?.visibility = View.GONE
        }
    }
}
