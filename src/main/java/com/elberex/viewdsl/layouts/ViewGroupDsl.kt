/*
 * Base for container elements that collect child elements and build them into the group view.
 * Children are registered through initView while the tree is described. Later, buildWithAttrs
 * builds the group itself and then builds each child and attaches it in registration order.
 */
package com.elberex.viewdsl.layouts

import android.view.View
import android.view.ViewGroup

import androidx.annotation.IdRes

import com.elberex.viewdsl.ElementDsl
import com.elberex.viewdsl.ViewDsl

abstract class ViewGroupDsl(@IdRes id: Int = View.NO_ID) : ViewDsl() {

    /**
     * The insertion order here becomes the on-screen child order, because buildWithAttrs walks
     * this list front to back.
     */
    private val childs: MutableList<ElementDsl> = mutableListOf()

    /**
     * Runs the init block before registering the child, so the child is fully configured when it
     * is stored. Returns the same instance for further use.
     */
    fun <T : ElementDsl> initView(view: T, init: T.() -> Unit): T {
        view.init()
        childs.add(view)
        return view
    }

    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val parent = super.buildWithAttrs(viewGroup)
        for (child in childs) {
            // Every child is built against the group that was just created, not against the outer
            // parent.
            parent as ViewGroup
            val childView = child.buildWithAttrs(parent)
            // Children that already attached themselves (e.g. inflated into the parent) are not added twice
            if (childView.parent == null) {
                parent.addView(childView)
            }
        }
        return parent
    }
}
