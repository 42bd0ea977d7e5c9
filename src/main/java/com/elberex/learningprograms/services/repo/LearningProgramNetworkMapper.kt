/*
 * Converts one network payload of learning programs into database entities, building each table's
 * rows from the matching network list and flattening every program's sections into one list.
 * Questions and question sections are grouped by test id so that each material of type test can be
 * checked by its own id. A test lacking either one loses its update time and sends the matching
 * analytics event, so one map call can emit several events. The constructor's moduleId is stamped
 * onto program statistics and longread page statistics.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.MaterialScormStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService

internal class LearningProgramNetworkMapper(val moduleId: Int) : Mapper<LearningProgramsNetwork, LearningProgramsDatabase> {

    /**
     * Resolved from the application assembly once, when the mapper is constructed, and shared by
     * every later map call.
     */
    private val analyticsTracker = BaseApp.getApplication().getAssembly().getInstance(LearningProgramsAnalyitcService::class.java)

    override fun map(from: LearningProgramsNetwork): LearningProgramsDatabase {
        val programs = from.learningPrograms.map { LearningProgram(it) }
        val sections = from.learningPrograms.map { program -> program.sections.map { LearningProgramSection(it) } }.flatten()
        val statistics = from.programStatistics.map { LearningProgramStatistic(it, moduleId) }
        // Lookups below key by material id, so a question belongs to a test only when its testId
        // equals that id; a missing key yields null, which isNullOrEmpty treats as empty.
        val questionsMap = from.questions
            .groupBy {
                it.testId
            }
        val sectionsMap = from.questionSections
            .groupBy {
                it.testId
            }
        val materials = from.materials
                .map { material ->
                    val learningProgramMaterial = LearningProgramMaterial(material)
                    // Only materials typed exactly "test" are checked; every other material passes
                    // through unchanged.
                    if (learningProgramMaterial.type == "test") {
                        // A test missing its questions or sections gets a zero update time
                        if (questionsMap[learningProgramMaterial.id].isNullOrEmpty() ||
                                sectionsMap[learningProgramMaterial.id].isNullOrEmpty()) {
                            learningProgramMaterial.updatedAt = 0
                        }
                        // Each missing part sends its own event: a test with questions but no
                        // sections gets updatedAt 0 and only the no-sections event.
                        if (questionsMap[learningProgramMaterial.id].isNullOrEmpty()) {
                            analyticsTracker.sendLPLoadNoQuestionsEvent()
                        }
                        if (sectionsMap[learningProgramMaterial.id].isNullOrEmpty()) {
                            analyticsTracker.sendLPLoadNoSectionsEvent()
                        }
                    }
                    learningProgramMaterial
                }
        val questions = from.questions.map { ProgramMaterialTestQuestion(it) }
        val questionSections = from.questionSections.map { ProgramMaterialQuestionSection(it) }
        val materialsStatistics = from.materialStatistics.map { LearningProgramMaterialStatistic(it) }
        val longreadPagesStatistics = from.longreadPagesStatistic.map { LongreadPageStatistic(moduleId, it) }
        val longreadPages = from.longreadPageFiles.map { ProgramMaterialLongreadPage(it) }
        val scorm = from.scormStatistics.map { MaterialScormStatistic(it) }

        // Arguments are positional, so this order must match the LearningProgramsDatabase
        // constructor.
        return LearningProgramsDatabase(programs, statistics, sections, materials, scorm, questions, questionSections,
                materialsStatistics, longreadPagesStatistics, longreadPages)
    }
}
