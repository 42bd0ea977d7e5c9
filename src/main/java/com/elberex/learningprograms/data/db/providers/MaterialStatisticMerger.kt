/*
 * Merges an offline statistic into the online (server) statistic for the same program material.
 * The online object is changed in place and returned. Counters keep the larger value, while
 * progress fields are copied from offline only when offline progress is not behind.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.core.utils.MatchedStatisticListMerger
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

class MaterialStatisticMerger : MatchedStatisticListMerger<LearningProgramMaterialStatistic, ProgramMaterialOfflineStatistic>(){

    override fun mergeElements(online: LearningProgramMaterialStatistic, offline: ProgramMaterialOfflineStatistic): LearningProgramMaterialStatistic {
        // Attempts, duration and points take the larger of the two values, so a merge never lowers
        // them; for example, online attempt 3 and offline 2 stay 3.
        online.attempt = Math.max(online.attempt, offline.attempt)

        offline.lastScormAttempt?.let {
            online.lastScormAttempt = it
        }

        online.duration = Math.max(online.duration, offline.duration)
        online.points = Math.max(online.points, offline.points)

        // The offline data is always copied, regardless of which side has more progress.
        online.data = offline.data

        // Offline progress wins only when it is at least as far as the online one
        if (offline.percent >= online.percent) {
            // Ties go to offline: at 50 percent on both sides, the offline status, times and
            // results replace the online ones.
            online.status = offline.status
            online.endTime = offline.endTime
            online.startTime = offline.startTime
            online.percent = offline.percent
            online.results = offline.results
        }

        return online;
    }

}
