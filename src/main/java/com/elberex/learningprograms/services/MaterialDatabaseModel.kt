/*
 * Holds offline statistics read from the database for one send. MaterialDatabaseToSendMapper
 * merges test attempts and interactions into the material records, and passes isCheckedIds and
 * longreadPageStatistic through unchanged.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic

class MaterialDatabaseModel(
        val materialsStatistic: List<LearningProgramMaterialStatistic>,
        val failedMaterialIds: List<Int>,
        val interactionsStatistic: List<InteractionOfflineStatistic>,
        val testsStatistic: List<LearningProgramTestAttempt>,
        val isCheckedIds: List<Int>,
        val longreadPageStatistic: List<LongreadPageStatistic>,
)
