/*
 * Kotlin DSL that builds an EntityComponentAdapter: inside componentAdapter { }, writing +provider
 * registers that HolderProvider, and the configured adapter is returned once the block has run.
 */
package com.elberex.core.data.components

@DslMarker
private annotation class ComponentAdapterDsl

@ComponentAdapterDsl
class KComponentAdapter {
    private val adapter: EntityComponentAdapter = EntityComponentAdapter()
    operator fun EntityComponentAdapter.HolderProvider.unaryPlus() {
        adapter.addHolder(this)
    }

    operator fun invoke(): EntityComponentAdapter {
        return adapter
    }
}

fun componentAdapter(block: KComponentAdapter.() -> Unit): EntityComponentAdapter =
    KComponentAdapter().apply(block).invoke()
