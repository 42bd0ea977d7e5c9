/*
 * Holds tags in memory, replacing equal entries on add and handing out copies ordered by id.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.bean.Tag
import javax.inject.Singleton

@Singleton
class TagsCache() {

    private val cache = ArrayList<Tag>()

    fun add(items: List<Tag>) {
        // Removing before adding puts the new instances in place of equal old ones, as decided by
        // Tag's equals.
        cache.removeAll(items)
        cache.addAll(items)
    }

    fun getList() : List<Tag> {
        // Returns a new list each call, highest id first.
        return cache.sortedByDescending { it.id }
    }

}
