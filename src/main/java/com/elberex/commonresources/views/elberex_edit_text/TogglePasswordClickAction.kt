/*
 * Flips the password variation bit on a clicked ElberexEditText and marks the field selected
 * exactly when that bit is clear, that is, when the text is shown.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.text.InputType
import android.view.View

class TogglePasswordClickAction : View.OnClickListener {

    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.apply {
            inputType = inputType xor InputType.TYPE_TEXT_VARIATION_PASSWORD
            isSelected = inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD == 0
        }
    }

}
