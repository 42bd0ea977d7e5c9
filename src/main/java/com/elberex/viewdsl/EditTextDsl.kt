/*
 * Builds an input field from the dsl_input_view layout and copies text, hint, trailing icon, click
 * action and error onto it. Constructor values only seed mutable properties, so a caller can
 * change them before build, which reads them when it runs.
 */
package com.elberex.viewdsl

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class EditTextDsl(text: String? = null,
                  hint: String? = null,
                  error: String? = null,
                  action: View.OnClickListener? = null,
                  actionDrawable: Drawable? = null) :
    InflatebleViewDsl(resourceId = R.layout.dsl_input_view) {

    var text: String? = text
    var hint: String? = hint
    var error: String? = error
    var action: View.OnClickListener? = action
    var actionDrawable: Drawable? = actionDrawable

    override fun build(parent: ViewGroup): View {
        val view = super.build(parent)
        // Only an ElberexEditText root receives the values; any other inflated view is returned
        // untouched.
        when (view) {
            is ElberexEditText -> {
                // Each null property is skipped, so the widget keeps whatever the layout already
                // gave it.
                text?.let { view.text = it }
                hint?.let { view.hint = it }
                actionDrawable?.let { view.setDrawableRight(it) }
                action?.let { view.setActionRight(it) }
                error?.let { view.setError(it) }
            }
        }
        return view
    }
}
