/*
 * Reads test question sections by material id or by section ids.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestSectionsProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, ProgramMaterialQuestionSection>(
    daoProvider,
    ProgramMaterialQuestionSection::class.java
) {

    /**
     * Filters on the material_id column; on SQLException it prints the stack trace and returns an
     * empty list.
     */
    fun getSectionsByTestId(materialId: Int): List<ProgramMaterialQuestionSection> {
        return try {
            dao.queryBuilder().run {
                where().eq("material_id", materialId)
                query()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            listOf()
        }
    }

    fun getByIds(sectionIds: List<Int>): List<ProgramMaterialQuestionSection> {
        // Section ids are matched against the "id" column through the inherited getListByIds
        // helper.
        return getListByIds(sectionIds, "id")
    }
}
