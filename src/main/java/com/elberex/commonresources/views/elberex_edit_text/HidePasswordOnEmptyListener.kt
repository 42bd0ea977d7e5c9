/*
 * A TextWatcher for a password field. Whenever the text becomes empty, it masks the text and hides
 * the right-hand action. After the field has been empty once, or after showActionOnce(true),
 * non-empty text shows the action again. The wrapper re-sets its text when a watcher is added, so
 * the first callback runs on registration.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

class HidePasswordOnEmptyListener(val view: ElberexEditText) : TextWatcher {

    private var enablePasswordToggle = false

    override fun afterTextChanged(input: Editable?) {}

    override fun beforeTextChanged(input: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(input: CharSequence, start: Int, before: Int, count: Int) {
        if (!enablePasswordToggle && input.isEmpty())
            enablePasswordToggle = true

        if (input.isEmpty()) {
            hidePassword()
            view.hideActionRight()
        } else if (enablePasswordToggle)
            view.showActionRight()
    }

    fun hidePassword() {
        view.isSelected = false
        // The password variation bit is ORed in through the wrapper's inputType setter, which
        // keeps the cursor position; isSelected false marks the text as hidden.
        view.inputType = view.inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }

    fun showActionOnce(show: Boolean) {
        enablePasswordToggle = show
        if (show)
            view.showActionRight()
        else
            view.hideActionRight()
    }

}
