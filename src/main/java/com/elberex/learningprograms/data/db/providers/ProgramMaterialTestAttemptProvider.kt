/*
 * Removes stored test attempts whose statistic_id is in a given set of ids.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramMaterialTestAttemptProvider @Inject constructor(
    daoProvider: LearnProgramsDaoProvider
) : DaoExtender<Int, LearningProgramTestAttempt>(
    daoProvider,
    LearningProgramTestAttempt::class.java
) {

    /**
     * Unlike the other providers, this method does not catch SQLException. It lets the exception
     * reach the caller, and the annotation declares it for Java callers.
     */
    @Throws(SQLException::class)
    fun deleteByMaterialIds(ids: Set<Int>) {
        dao.deleteBuilder().run {
            where().`in`("statistic_id", ids)
            delete()
        }
    }
}
