package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.TextWatcher

/**
 * Shows the right-hand action only while the field has text, e.g. the clear button.
 */
class HideActionOnEmptyInputListener(val view: ElberexEditText) : TextWatcher {

    override fun afterTextChanged(input: Editable?) {}

    override fun beforeTextChanged(input: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(input: CharSequence?, start: Int, before: Int, count: Int) {
        if (input.isNullOrEmpty()) view.hideActionRight() else view.showActionRight()
    }
}
