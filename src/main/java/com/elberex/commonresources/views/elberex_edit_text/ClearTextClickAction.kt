package com.elberex.commonresources.views.elberex_edit_text

import android.view.View

/**
 * Empties an ElberexEditText when it is clicked. Other views are ignored.
 */
class ClearTextClickAction : View.OnClickListener {

    override fun onClick(v: View?) {
        (v as? ElberexEditText)?.setText("")
    }
}
