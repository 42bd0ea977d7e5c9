package com.elberex.authorization.screens.verification.info.group

import javax.inject.Singleton

/**
 * The groups picked on the group screens of the verification, by parent group id: the picked
 * group's id and name. Kept while the verification runs so the info screen shows them.
 */
@Singleton
class InfoGroupDropDownRepository {

    private val selected = linkedMapOf<Int, MutableList<Pair<Int, String>>>()

    fun fetch(): Map<Int, List<Pair<Int, String>>> = selected

    fun add(parentId: Int, group: Pair<Int, String>) {
        selected.getOrPut(parentId) { mutableListOf() }.add(group)
    }

    fun remove(parentId: Int) {
        selected.remove(parentId)
    }

    fun clear() {
        selected.clear()
    }
}
