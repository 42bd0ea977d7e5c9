/*
 * Combines a CheckBox with a separate TextView label inflated from a layout, so tapping the label
 * also toggles the box. isChecked, text and the change listener all delegate to the inner views,
 * which are looked up lazily only after init has inflated the layout.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import com.elberex.commonresources.R

class ElberexCheckBox : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    var isChecked: Boolean
        get() {
            return checkBoxFrame.isChecked
        }
        set(value) {
            checkBoxFrame.isChecked = value
        }

    private val checkBoxFrame: CheckBox by lazy { findViewById<CheckBox>(R.id.checkbox_frame) }
    private val checkBoxText: TextView by lazy { findViewById<TextView>(R.id.checkbox_text) }

    /**
     * Passes the flag to both the box and the label. The label's click handler reads the box's
     * flag to decide whether a tap toggles.
     */
    override fun setEnabled(enabled: Boolean) {
        checkBoxFrame.isEnabled = enabled
        checkBoxText.isEnabled = enabled
    }

    private fun init(attrs: AttributeSet?) {
        inflate(context, R.layout.view_elberex_checkbox, this)
        // Toggling through isChecked fires the box's change listener, so label taps are reported
        // the same way as direct taps on the box.
        checkBoxText.setOnClickListener {
            if (checkBoxFrame.isEnabled) {
                checkBoxFrame.isChecked = !checkBoxFrame.isChecked
            }
        }
    }

    var text: CharSequence?
        get() = checkBoxText.text
        set(value) {
            checkBoxText.text = value
        }

    /**
     * The listener is attached to the inner CheckBox, and the lambda is converted to its
     * OnCheckedChangeListener.
     */
    fun setOnCheckedChangeListener(listener: (CompoundButton, Boolean) -> Unit) {
        checkBoxFrame.setOnCheckedChangeListener(listener)
    }
}
