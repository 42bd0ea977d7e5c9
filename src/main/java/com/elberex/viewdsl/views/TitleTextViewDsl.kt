/*
 * Inflates the basic title layout and sets its text. Styling and line limits come from the layout.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleTextViewDsl(val text: String?) : InflatebleViewDsl(R.layout.dsl_title) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            // The text is applied only when the inflated root is a TextView.
            if (this is TextView) {
                text = this@TitleTextViewDsl.text
            }
        }
    }
}
