/*
 * Builds its view by inflating a layout resource against the parent. The class is open so that
 * text elements can inflate their own layouts and then fill in the content.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.elberex.commonresources.inflate
import com.elberex.viewdsl.ViewDsl

open class InflatebleViewDsl(
    @LayoutRes private val resourceId: Int
) : ViewDsl() {
    override fun build(parent: ViewGroup): View {
        return parent.inflate(resourceId)
    }
}
