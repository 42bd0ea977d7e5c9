/*
 * Wraps a RadioButton and a separate TextView from an inflated layout so that both act as one
 * checkable row. Tapping the text checks the button when it is enabled, and the checked state,
 * text and change listener are passed through to the inner views.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.elberex.commonresources.R

class ElberexRadioButton : FrameLayout {
    /**
     * These lazy lookups only work after init has inflated the layout, which each constructor does
     * first.
     */
    private val radioButtonFrame: RadioButton by lazy {
        findViewById<RadioButton>(R.id.view_elberex_radiobutton_rb_frame).also {
            it.isClickable = true
            it.isFocusable = false
        }
    }
    private val radioButtonText: TextView by lazy {
        findViewById(R.id.view_elberex_radiobutton_tv_text)
    }

    var isChecked: Boolean
        get() = radioButtonFrame.isChecked
        set(value) {
            radioButtonFrame.isChecked = value
        }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    override fun setEnabled(enabled: Boolean) {
        // Only the two children change; the frame's own enabled state is not updated.
        radioButtonFrame.isEnabled = enabled
        radioButtonText.isEnabled = enabled
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_radiobutton, this)
        radioButtonText.setOnClickListener {
            if (radioButtonFrame.isEnabled) {
                // Tapping the text only checks the button and never unchecks it, as with a normal
                // radio button.
                isChecked = true
            }
        }
    }

    var text: CharSequence?
        get() = radioButtonText.text
        set(value) {
            radioButtonText.text = value
        }

    fun setOnCheckedChangeListener(listener: (CompoundButton?, Boolean) -> Unit) {
        // Replaces any earlier listener on the inner button; it also fires when isChecked is set
        // in code.
        radioButtonFrame.setOnCheckedChangeListener { buttonView, isChecked ->
            listener(buttonView, isChecked)
        }
    }
}
