/*
 * Inflates a dedicated title layout, sets its text during build and applies an optional line limit
 * in applyAttrs.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleHighViewDsl(
    val text: String?,
    var maxLines: Int = -1
) : InflatebleViewDsl(R.layout.dsl_title_text_high) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // Zero and the default -1 keep the layout's limit. A value such as 2 caps the title at two
        // lines.
        if (maxLines > 0) {
            // This throws if the inflated root is not a TextView, whereas build only checks the
            // type.
            view as TextView
            view.maxLines = maxLines
        }
    }

    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            // A root that is not a TextView keeps its layout text.
            if (this is TextView) {
                text = this@TitleHighViewDsl.text
            }
        }
    }
}
