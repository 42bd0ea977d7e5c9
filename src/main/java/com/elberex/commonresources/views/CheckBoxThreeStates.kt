/*
 * Checkbox with three states (unchecked, checked and indeterminate) held in an Int and shown by
 * swapping the button drawable. Every constructor starts it indeterminate. Each checked-change
 * event moves indeterminate or unchecked to checked, and checked to unchecked. Every assignment to
 * state redraws the icon through the setter.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox
import com.elberex.commonresources.R

class CheckBoxThreeStates : AppCompatCheckBox {

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }

    private fun init() {

        state = INDETERMINATE
        updateCheckBox()
        setOnCheckedChangeListener { _, _ ->
            state = if (state == INDETERMINATE || state == UNCHECKED) {
                CHECKED
            } else {
                UNCHECKED
            }
            updateCheckBox()
        }

    }

    var state: Int = INDETERMINATE
        set(value) {
            field = value
            updateCheckBox()
        }

    private fun updateCheckBox() {
        // Any value other than the three constants falls back to the indeterminate drawable.
        val drawableId = when (state) {
            UNCHECKED -> R.drawable.ic_checkbox_unchecked
            CHECKED -> R.drawable.ic_checkbox_cheked_secondary
            INDETERMINATE -> R.drawable.ic_checkbox_indeterminate_secondary
            else -> R.drawable.ic_checkbox_indeterminate_secondary
        }
        setButtonDrawable(drawableId)
    }

    /**
     * The new state is derived from the argument, not from the current state. Passing CHECKED or
     * any unknown value gives UNCHECKED, while UNCHECKED or INDETERMINATE gives CHECKED.
     */
    fun toggleState(state : Int) {
        when(state) {
            UNCHECKED -> this.state = CHECKED
            INDETERMINATE -> this.state = CHECKED
            CHECKED -> this.state = UNCHECKED
            else -> this.state = UNCHECKED
        }
        updateCheckBox()
    }

    companion object {
         const val UNCHECKED = 0
         const val CHECKED = 1
         const val INDETERMINATE = -1
    }
}
