/*
 * Inflates the header layout and exposes a left and a right slot, each a FrameGroupByIdDsl bound
 * to the id of the same name and set up with the caller's block through initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class HeaderContainerDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_header_more) as ViewGroup
    }

    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.left), init)
    }

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.right), init)
    }
}
