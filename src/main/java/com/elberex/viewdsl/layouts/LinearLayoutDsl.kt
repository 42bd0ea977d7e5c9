/*
 * Creates a LinearLayout on the parent's context and applies the configured orientation when
 * attributes are set.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.annotation.IdRes

class LinearLayoutDsl(@IdRes id: Int = View.NO_ID, val orientation: Int) : ViewGroupDsl(id) {
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        // The cast throws if the view is not a LinearLayout; this class's build always creates
        // one.
        view as LinearLayout
        view.orientation = orientation
    }

    override fun build(parent: ViewGroup): ViewGroup {
        return LinearLayout(parent.context)
    }
}
