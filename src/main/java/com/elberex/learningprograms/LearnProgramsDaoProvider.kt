/*
 * Defines the learning-programs database through the base DAO provider by giving its name, version
 * and the entity classes that make up its tables. It also offers one direct lookup of a program's
 * name by id through the DAO query builder. The lookup returns null when no row matches, when the
 * row is not a LearningProgram, or when the query throws a SQLException, which is only printed.
 * Callers must therefore treat null as covering both a missing program and a failed query.
 */
package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.learningprograms.data.db.tables.InteractionOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramTestAttempt
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.learningprograms.data.db.tables.LongreadPageOfflineStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadLastPageWatch
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.learningprograms.data.db.tables.ProgramOfflineReview
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.screens.android.di.AppContext
import java.sql.SQLException
import javax.inject.Inject

/**
 * The schema version comes from DatabaseVersions.LearningPrograms, so changes to the table classes
 * go together with that value.
 */
class LearnProgramsDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "learn_programs_module", null, DatabaseVersions.LearningPrograms) {

    /**
     * Every entity class the base provider should manage for this database; a class left out of
     * this array gets no table here.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            LearningProgram::class.java,
            LearningProgramsIsNewBean::class.java,
            LearningProgramMaterial::class.java,
            ProgramMaterialOfflineStatistic::class.java,
            LearningProgramMaterialStatistic::class.java,
            MaterialScormStatistic::class.java,
            LearningProgramSection::class.java,
            ProgramMaterialTestQuestion::class.java,
            LearningProgramTestAttempt::class.java,
            ProgramMaterialVideoSettings::class.java,
            InteractionOfflineStatistic::class.java,
            MaterialCheckedBean::class.java,
            LearningProgramStatistic::class.java,
            ProgramMaterialQuestionSection::class.java,
            ProgramMaterialLongreadPage::class.java,
            ProgramReview::class.java,
            ProgramOfflineReview::class.java,
            LongreadPageStatistic::class.java,
            LongreadPageOfflineStatistic::class.java,
            ProgramMaterialLongreadLastPageWatch::class.java
        )
    }

    fun getLearningProgramName(idLearnProgram: Int): String? {
        try {
            val learningPrograms =
                getDao(LearningProgram::class.java).queryBuilder().where().eq("id", idLearnProgram)
                    .queryForFirst()
            return if (learningPrograms != null) {
                (learningPrograms as? LearningProgram)?.name
            } else {
                null
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return null
    }

}
