/*
 * Creates a new FrameLayout on the parent's context to serve as a container for DSL children.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup
import android.widget.FrameLayout

class FrameGroupDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return FrameLayout(parent.context).apply {
            // The frame fills the parent's width and wraps its height, so it grows with its
            // children.
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
