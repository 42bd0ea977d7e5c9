package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

/**
 * A node of the layout DSL: build makes the bare view, buildWithAttrs makes it and applies the
 * attributes collected on the node.
 */
interface ElementDsl {
    fun build(parent: ViewGroup): View

    fun buildWithAttrs(viewGroup: ViewGroup): View
}
