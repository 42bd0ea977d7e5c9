/*
 * A text element that inflates a layout, by default a plain text layout, and fills it with text
 * and an optional text appearance. A line limit is applied later in applyAttrs. All properties are
 * vars, so an init block can change them before building.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.annotation.StyleRes
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.TextViewCompat

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

open class TextViewDsl(
    var text: String?,
    var maxLines: Int = -1,
    @StyleRes var style: Int = ResourcesCompat.ID_NULL,
    @LayoutRes layoutId: Int = R.layout.dsl_text
) : InflatebleViewDsl(layoutId) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // Only a positive value is applied. The default -1, and also 0, leave the inflated
        // layout's own limit. For example, maxLines = 3 caps the view at three lines.
        if (maxLines > 0) {
            // Unlike build, this path casts without checking, so a non-TextView layout with a
            // positive limit throws here.
            view as TextView
            view.maxLines = maxLines
        }
    }

    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            // If the layout's root is not a TextView, both the text and the style are skipped.
            if (this is TextView) {
                text = this@TextViewDsl.text
                // ID_NULL means no style was chosen, so the layout's own appearance stays.
                if (style != ResourcesCompat.ID_NULL) {
                    TextViewCompat.setTextAppearance(this, style)
                }
            }
        }
    }
}
