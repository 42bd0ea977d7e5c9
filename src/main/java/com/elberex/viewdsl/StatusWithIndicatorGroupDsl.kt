package com.elberex.viewdsl

import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import com.elberex.viewdsl.layouts.ViewGroupDsl

/**
 * Row holding a status label and its indicator side by side, centred vertically.
 */
class StatusWithIndicatorGroupDsl : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return LinearLayout(parent.context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
