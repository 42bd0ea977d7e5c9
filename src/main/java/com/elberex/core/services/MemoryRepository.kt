/*
 * Keeps an insertion-ordered map from keys to value lists in memory. A key stays present only
 * while its list is non-empty, because remove and toggle drop keys whose lists become empty.
 */
package com.elberex.core.services

open class MemoryRepository<K, V> {
    private val items = LinkedHashMap<K, MutableList<V>>()

    private fun getValues(id: K): MutableList<V> {
        // Creates an empty list on a miss, so callers must drop the key again if it stays empty,
        // as remove and toggle do.
        return items.getOrPut(id) {
            mutableListOf()
        }
    }

    /**
     * Delete item by [id]. When [item] specified, remove it instead of all items.
     */
    fun remove(id: K, item: V? = null) {
        val values = getValues(id)
        if (item != null) {
            values.remove(item)
        } else {
            values.clear()
        }

        if (values.isEmpty()) {
            items.remove(id)
        }
    }

    fun add(id: K, value: V) {
        getValues(id).add(value)
    }

    fun toggle(id: K, value: V) {
        getValues(id).apply {
            if (contains(value)) {
                remove(value)
            } else {
                add(value)
            }

            if (isEmpty()) {
                items.remove(id)
            }
        }
    }

    fun fetch(): Map<K, List<V>> {
        // Returns the backing map itself, so later changes show through.
        return items
    }

    fun clear() {
        items.clear()
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    open fun hasValue(id: K, item: V): Boolean {
        return items[id]?.contains(item) ?: false
    }

    fun hasKey(id: K): Boolean {
        return items[id]?.run {
            !isEmpty()
        } ?: false
    }
}
