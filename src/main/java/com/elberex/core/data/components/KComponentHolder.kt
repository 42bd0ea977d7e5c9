/*
 * Collects a view type, a layout resource, an init block and a bind block, then turns them into a
 * HolderProvider whose createView inflates the layout, whose init runs the init block and whose
 * bind runs the bind block for each data item.
 */
package com.elberex.core.data.components

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData

class KComponentHolder {
    private var type: Int = 0
    /**
     * Without a layout call, the provider inflates R.layout.item_empty and both blocks do nothing.
     */
    private var layoutId: Int = R.layout.item_empty
    private var layoutInit: ComponentHolder.() -> Unit = {}
    private var bindFunction: ComponentHolder.(data: ComponentData) -> Unit = {}

    fun type(type: Int) = this.apply { this.type = type }

    fun layout(layoutId: Int, init: ComponentHolder.() -> Unit): KComponentHolder {
        this.layoutId = layoutId
        this.layoutInit = init
        return this
    }

    fun bind(block: ComponentHolder.(actualData: ComponentData) -> Unit): KComponentHolder {
        bindFunction = block
        return this
    }

    operator fun invoke(): EntityComponentAdapter.HolderProvider {
        // The type is read once when the provider is built, while layoutId and both blocks are
        // read from this builder each time a callback runs.
        return object : EntityComponentAdapter.HolderProvider(type) {

            override fun createView(parent: ViewGroup): View {
                return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
            }

            override fun init(holder: ComponentHolder) {
                layoutInit.invoke(holder)
            }

            override fun bind(holder: ComponentHolder, actualData: ComponentData) {
                bindFunction.invoke(holder, actualData)
            }
        }
    }

}
