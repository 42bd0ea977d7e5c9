/*
 * Keeps one in-memory InfoDatabaseData, initially empty; lookups, clearing and adding touch only
 * its categories list.
 */
package com.elberex.info.services.repo

import com.elberex.core.services.repository.MemoryStorage

class InfoMemoryStorage : MemoryStorage<InfoDatabaseData> {

    var cache = InfoDatabaseData()

    override val hasCache: Boolean
        get() = cache.isNotEmpty()

    /**
     * With no ids, returns the cached object itself; otherwise returns a new instance holding only
     * matching categories, with the other lists empty.
     */
    override fun getByIds(vararg ids: Int): InfoDatabaseData {
        return if (ids.isEmpty()) {
            cache
        } else {
            InfoDatabaseData(
                categories = cache.categories
                    .filter { it.id in ids }
                    .toMutableList()
            )
        }
    }

    override fun clear() {
        cache.categories = emptyList()
    }

    /**
     * Upsert by InfoCategory equality: for example, cache [A,B] plus [B,C] becomes [A,B,C].
     */
    override fun add(newData: InfoDatabaseData) {
        val new = cache.categories.toMutableList()

        new.removeAll(newData.categories)
        new.addAll(newData.categories)

        cache.categories = new
    }
}
