/*
 * Inflates the date item layout and exposes its single date slot as a FrameGroupByIdDsl bound to
 * R.id.date_container, configured by the caller's block through initView.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class DateViewGroupDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_date_container) as ViewGroup
    }

    fun date(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.date_container), init)
    }
}
