/*
 * Inflates the answer item layout and exposes four slots inside it. Each slot is a
 * FrameGroupByIdDsl tied to one container id and handed, with its init block, to initView. The
 * slot functions return that child DSL.
 */
package com.elberex.viewdsl.containers

import android.view.ViewGroup
import com.elberex.commonresources.inflate
import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.FrameGroupByIdDsl
import com.elberex.viewdsl.layouts.ViewGroupDsl

class AnswerContainerViewDsl : ViewGroupDsl() {

    /**
     * The cast throws ClassCastException if the layout root is not a ViewGroup.
     */
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_answer_container) as ViewGroup
    }

    fun left(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.image_container), init)
    }

    fun middleStatusAndComment(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.status_and_comment_container), init)
    }

    fun middle(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.text_container), init)
    }

    fun right(init: (FrameGroupByIdDsl.() -> Unit)): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.action_container), init)
    }
}
