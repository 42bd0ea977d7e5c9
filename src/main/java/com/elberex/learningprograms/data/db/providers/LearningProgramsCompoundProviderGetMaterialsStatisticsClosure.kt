/*
 * Predicate over offline material statistics. When an online statistic has the same id, it
 * reconciles the two and reports whether online progress is at least as high. Reconciling mutates
 * both objects. Offline interactions become the union with the online ones. Attempt and points
 * take the maximum of the two sides. Online takes the offline data and status, and takes the
 * offline last SCORM attempt when that is non-null.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic

internal class LearningProgramsCompoundProviderGetMaterialsStatisticsClosure(private val onlineSet: Set<LearningProgramMaterialStatistic>) : (ProgramMaterialOfflineStatistic) -> Boolean {
    override fun invoke(offline: ProgramMaterialOfflineStatistic): Boolean {
        val isBetter: Boolean? = onlineSet.firstOrNull { statistic -> statistic.id == offline.id }
            ?.let { updateStatisticPhaseOne(it, offline) }
        // When no online statistic matches, isBetter is null, so the result is false.
        return isBetter == true
    }

    private fun updateStatisticPhaseOne(online: LearningProgramMaterialStatistic, offline: ProgramMaterialOfflineStatistic): Boolean {
        offline.interactions.apply {
            // Removing before adding means online entries replace equal offline ones instead of
            // being duplicated.
            removeAll(online.interactions)
            addAll(online.interactions)
        }

        val maxAttempt = Math.max(online.attempt, offline.attempt)
        val maxPoints = Math.max(online.points, offline.points)

        offline.attempt = maxAttempt
        offline.points = maxPoints


        online.attempt = maxAttempt
        online.points = maxPoints
        offline.lastScormAttempt?.let { online.lastScormAttempt = it }
        online.data = offline.data
        online.status = offline.status


        // For example, online percent 80 against offline 60 returns true, and 50 against 60
        // returns false.
        return online.percent >= offline.percent
    }
}
