/*
 * Maps learning program sections to the ids of the materials they hold, reading only the materials
 * column of the sections whose ids are given.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsSectionProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
        DaoExtender<Int, LearningProgramSection>(daoProvider, LearningProgramSection::class.java) {

    /**
     * Each section's materialLight list becomes its material ids, and these are joined in section
     * order with duplicates kept. Any Throwable, not only SQLException, is caught and gives an
     * empty list.
     */
    fun getMaterialIds(sectionIds: List<Int>): List<Int> {
        return try {
            dao.queryBuilder()
                    .selectColumns(LearningProgramSection.COLUMN_MATERIALS_IDS)
                    .run {
                        where().`in`(LearningProgramSection.COLUMN_ID, sectionIds)
                        query().flatMap { section -> section.materialLight.map { it.id } }
                    }
        } catch (e: Throwable) {
            e.printStackTrace()
            listOf()
        }
    }
}
