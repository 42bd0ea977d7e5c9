/*
 * Inflates the dsl_description layout, applies the base attributes, then caps the line count.
 * After building, it sets the stored text.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.commonresources.views.StatusTextView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class StatusTextViewDsl (var text: String?, val maxLines: Int): InflatebleViewDsl(R.layout.dsl_description) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        view.run {
            // A maxLines of zero or less keeps the layout's own limit. A positive value needs the
            // view to be a StatusTextView, or the cast throws.
            if (maxLines > 0) {
                (this as StatusTextView).maxLines = maxLines
            }
        }
    }

    override fun build(parent: ViewGroup): View {
        // The text is set only when the built view is a TextView. Any other view is returned
        // unchanged.
        return super.build(parent)
            .apply { (this as? TextView)?.run { this.text = this@StatusTextViewDsl.text } }
    }
}
