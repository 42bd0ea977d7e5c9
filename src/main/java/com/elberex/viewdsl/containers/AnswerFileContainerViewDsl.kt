/*
 * Inflates the answer file item layout and offers three slots: image, top text and bottom. Each is
 * a FrameGroupByIdDsl bound to the matching container id and passed to initView with the caller's
 * init block.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerFileContainerViewDsl : ViewGroupDsl() {

    /**
     * The root of the inflated layout must be a ViewGroup, or the cast throws.
     */
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_answer_file_container) as ViewGroup
    }

    fun imageContainer(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.image_container), init)
    }

    fun textTopContainer(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.text_top_container), init)
    }

    fun bottomContainer(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.bottom_container), init)
    }
}
