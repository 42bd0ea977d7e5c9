package com.elberex.core.utils

/**
 * Merges online records with the offline ones kept on the device. Records are paired when they
 * are equal (the beans compare their keys); an offline record without an online one is taken as
 * it is.
 */
abstract class MatchedStatisticListMerger<T, O : T> {

    abstract fun mergeElements(online: T, offline: O): T

    open fun merge(online: T?, offline: O?): T? = when {
        online != null && offline != null -> mergeElements(online, offline)
        else -> online ?: offline
    }

    /**
     * One result per online record, in their order, then the unpaired offline records; pairs
     * that merge to null are left out.
     */
    fun mergeList(online: List<T>, offline: List<O>): List<T> {
        val unpaired = offline.toMutableList()
        val paired = online.map { item ->
            val match = offline.firstOrNull { item == it }
            unpaired.removeAll { item == it }
            item to match
        }
        return (paired + unpaired.map { null to it }).mapNotNull { (on, off) -> merge(on, off) }
    }
}
