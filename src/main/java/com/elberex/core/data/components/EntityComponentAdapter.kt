/*
 * Adapter whose row types are supplied at runtime as HolderProvider objects keyed by view type.
 * onCreateViewHolder looks up the provider, wraps the provider's view in a ComposeViewHolder and
 * lets the provider init it; each later bind sends the data back to that same provider. View types
 * with no provider fall back to a provider that inflates an empty layout and binds nothing.
 */
package com.elberex.core.data.components

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class EntityComponentAdapter : ComponentAdapter() {

    private val holders: MutableMap<Int, HolderProvider> = mutableMapOf()

    class ComposeViewHolder(view: View, private val holderProvider: HolderProvider) :
        ComponentHolder(view) {
        override fun refreshState(actualData: ComponentData?) {
            // Null data skips the call, so bind is never handed null from here.
            actualData?.let {
                holderProvider.bind(this, actualData)
            }
        }
    }

    abstract class HolderProvider(val type: Int) {
        abstract fun createView(parent: ViewGroup): View
        abstract fun bind(holder: ComponentHolder, actualData: ComponentData)
        abstract fun init(holder: ComponentHolder)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val holder = holders[type] ?: emptyHolder
        return ComposeViewHolder(holder.createView(parent), holder).also {
            holder.init(it)
        }
    }

    fun addHolder(holderProvider: HolderProvider) {
        // A later provider with the same type replaces the earlier one.
        holders[holderProvider.type] = holderProvider
    }

    // Fallback for view types without a registered provider
    private val emptyHolder = object : HolderProvider(-1) {

        override fun createView(parent: ViewGroup): View {
            return inflateView(parent, R.layout.item_empty)
        }

        override fun bind(
            holder: ComponentHolder,
            actualData: ComponentData
        ) {

        }

        override fun init(holder: ComponentHolder) {

        }

    }
}
