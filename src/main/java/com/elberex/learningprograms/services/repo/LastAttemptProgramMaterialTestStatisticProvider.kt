/*
 * Application-wide singleton holding one optional LearningProgramMaterialStatistic, which callers
 * assign directly and reset to null through clearCacheLastAttempt.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

import javax.inject.Singleton

@Singleton
class LastAttemptProgramMaterialTestStatisticProvider {

    var cacheLastAttempt: LearningProgramMaterialStatistic? = null

    fun clearCacheLastAttempt() {
        cacheLastAttempt = null
    }
}
