/*
 * Lists SCORM material statistics, reading only their id and updated-at columns.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MaterialScormStatisticProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, MaterialScormStatistic>(daoProvider, MaterialScormStatistic::class.java) {

    /**
     * There is no try/catch here, so an SQLException from the query reaches the caller instead of
     * becoming an empty list.
     */
    fun getUpdatedList(): List<MaterialScormStatistic> {
        return dao.queryBuilder()
            .selectColumns(MaterialScormStatistic.COLUMN_ID, MaterialScormStatistic.COLUMN_UPDATED_AT)
            .query()
    }
}
