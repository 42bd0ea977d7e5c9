/*
 * Builds an EntityComponentAdapter through a Kotlin DSL: holder blocks and bind register holder
 * providers, while stableIds and type store lambdas that the wrapped adapter consults for each
 * position.
 */
package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

@Suppress("unused")
class KComponentAdapter {
    private var stableIdsProvider: ((ComponentData) -> Long)? = null
    private var typeProvider: ((ComponentData) -> Int)? = null
    /**
     * Each override passes the item at that position to the stored lambda and falls back to the
     * base adapter when no lambda was set.
     */
    private val adapter: EntityComponentAdapter = object : EntityComponentAdapter() {
        override fun getItemId(position: Int): Long =
            stableIdsProvider?.invoke(items[position]) ?: super.getItemId(position)

        override fun getItemViewType(position: Int): Int =
            typeProvider?.invoke(items[position]) ?: super.getItemViewType(position)
    }

    fun holder(block: KComponentHolder.() -> Unit) {
        val holder = KComponentHolder()
        holder.block()
        // The block runs before holder() so the provider is created with the configured type.
        adapter.addHolder(holder())
    }

    fun stableIds(block: (ComponentData) -> Long): KComponentAdapter {
        // Stable ids are turned on at the same moment the id lambda is stored.
        adapter.setHasStableIds(true)
        stableIdsProvider = block
        return this
    }

    fun bind(holderProvider: EntityComponentAdapter.HolderProvider): KComponentAdapter {
        adapter.addHolder(holderProvider)
        return this
    }

    fun type(typeProvider: (ComponentData) -> Int) {
        this.typeProvider = typeProvider
    }

    operator fun invoke(): EntityComponentAdapter = adapter
}

/**
 * Builds a new adapter configured by the block (holders, stable ids, view types).
 */
fun componentAdapter(block: KComponentAdapter.() -> Unit): EntityComponentAdapter =
    KComponentAdapter().apply(block).invoke()
