/*
 * Takes an existing group, found by id among the parent's descendants, as the container instead of
 * creating a new one.
 */
package com.elberex.viewdsl.layouts

import android.view.ViewGroup

import androidx.annotation.IdRes

class FrameGroupByIdDsl(
    @IdRes private val groupId: Int
) : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.findViewById(groupId)
    }
}
