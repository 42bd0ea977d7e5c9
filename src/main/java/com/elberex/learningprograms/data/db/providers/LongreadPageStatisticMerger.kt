/*
 * Combines server and offline longread page statistics by pairing entries on uuid and keeping the
 * higher percent.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.matched
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

class LongreadPageStatisticMerger {

    //srv - server statistic
    //db - db offline statistic
    private fun merge(srv: LongreadPageStatistic?, db: LongreadPageStatistic?): LongreadPageStatistic? {
        // A missing server entry yields null, and mergeList's mapNotNull then drops that pair.
        if (srv == null) return null

        var dbIsApplied = false

        db?.let {
            // Percent only rises: server 40 with offline 70 gives 70, while server 80 with offline
            // 70 keeps 80. The server object is changed in place and returned.
            if (db.percent >= srv.percent) {
                srv.percent = db.percent
            }
            dbIsApplied = true
        }

        if (!dbIsApplied && db != null) {
            LongreadPageStatistic(db.materialId, db.uuid, db.percent, db.updatedAt)
        }

        return srv
    }

    fun mergeList(online: List<LongreadPageStatistic>, offline: List<LongreadPageStatistic>): List<LongreadPageStatistic> {
        //no matching needed without server entries
        if (online.isEmpty()) return offline
        // Each pair from matched goes through merge, and pairs for which merge returns null are
        // left out of the result.
        return online.matched(offline) { a, b -> a.uuid == b.uuid }
                .mapNotNull { merge(it.first, it.second) }
    }
}
