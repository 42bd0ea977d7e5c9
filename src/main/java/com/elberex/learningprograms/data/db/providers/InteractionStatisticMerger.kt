/*
 * Merges online and offline interaction statistics, with offline values winning. mergeList pairs
 * the two lists using matched and a predicate that tests for equal ids, then merge resolves each
 * pair. When both sides are present, merge copies the offline duration, points, status and type
 * onto the online object. When only offline is present, it builds a new InteractionStatistic from
 * it. When only online is present, the online object is returned as is.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.InteractionStatistic

class InteractionStatisticMerger {

    /**
     * Mutates the online object in place and returns that same instance.
     */
    fun mergeElements(online: InteractionStatistic, offline: InteractionOfflineStatistic): InteractionStatistic {
        online.duration = offline.duration
        online.points = offline.points
        online.status = offline.status
        online.type = offline.type

        return online
    }

    fun merge(online: InteractionStatistic?, offline: InteractionOfflineStatistic?): InteractionStatistic? {
        if (online != null && offline != null) {
            mergeElements(online, offline)
        }
        // When both sides are null, the result is null.
        return when {
            online == null -> offline?.run {
                InteractionStatistic(
                        materialId = materialId,
                        id = id,
                        status = status,
                        points = points,
                        type = type,
                        duration = duration)
            }
            else -> online
        }
    }

    fun mergeList(online: List<InteractionStatistic>, offline: List<InteractionOfflineStatistic>): List<InteractionStatistic> {
        val result = ArrayList<InteractionStatistic>()

        val pairs = online.matched(offline) { online, offline ->
            online?.id == offline?.id
        }

        pairs.forEach { pair ->
            val merged = merge(pair.first, pair.second)
            // Null merge results are skipped, so the output can be shorter than the number of
            // pairs.
            merged?.let { result.add(merged) }
        }
        return result
    }

}
