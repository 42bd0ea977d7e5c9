/*
 * Singleton DAO access for LearningProgramMaterial rows that adds three narrow queries. These
 * fetch one material's interactions, one material's maximum points, and a batch of materials by
 * id. Each query catches SQLException, prints it and returns a fallback: null, 0 or an empty list.
 * The two single-material queries select one named column, so other fields of the returned object
 * are not loaded from the row.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoInteraction
import com.elberex.objectstore.DaoExtender
import com.j256.ormlite.stmt.QueryBuilder

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningProgramsMaterialProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningProgramMaterial>(daoProvider, LearningProgramMaterial::class.java) {

    fun getInteractions(materialId: Int): List<ProgramMaterialVideoInteraction>? {
        return try {
            // Selecting only the interactions column keeps the fetched row small.
            val builder: QueryBuilder<LearningProgramMaterial, Int> = dao.queryBuilder().selectColumns("interactions")
            builder.where().idEq(materialId)
            val material: LearningProgramMaterial? = builder.queryForFirst()
            // Null when no row has this id or its interactions are null.
            material?.interactions
        } catch (exc: SQLException) {
            exc.printStackTrace()
            null
        }
    }

    fun getMaterialMaxScores(id: Int): Int {
        return try {
            val query = dao.queryBuilder().selectColumns("max_points").where().idEq(id)
            query.queryForFirst().maxPoints
        } catch (exc: SQLException) {
            exc.printStackTrace()
            0
        }
    }

    /**
     * Ids with no matching row are simply absent from the result, and order follows the query, not
     * ids.
     */
    fun getMaterialByIds(ids: List<Int>): List<LearningProgramMaterial> {
        return try {
            dao.queryBuilder().where().`in`(LearningProgramMaterial.COLUMN_ID, ids).query()
        } catch (exc: SQLException) {
            exc.printStackTrace()
            emptyList()
        }
    }

}
