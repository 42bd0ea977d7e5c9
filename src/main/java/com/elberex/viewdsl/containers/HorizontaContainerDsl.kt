/*
 * Inflates a horizontal layout and offers left and right slots bound to R.id.left_layout and
 * R.id.right_layout. Each slot wraps a FrameGroupByIdDsl, hands it with the caller's init block to
 * initView, and returns it.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class HorizontaContainerDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_horizontal_center_vertical_layout) as ViewGroup
    }

    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.left_layout), init)
    }

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.right_layout), init)
    }
}
