/*
 * Holds a label and, on build, creates an Android Button showing it, using the parent's context.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.Button

class ButtonDsl(
    val text: String
) : ViewDsl() {

    override fun build(parent: ViewGroup): View {
        // Only the parent's context is used; this method does not add the button to parent.
        val button = Button(parent.context)
        button.text = text
        return button
    }

}
