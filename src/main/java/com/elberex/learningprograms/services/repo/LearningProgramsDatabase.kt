/*
 * Holds in-memory lists of learning programs with their statistics, sections, materials, questions
 * and longread pages. It also holds downloadables whose files are to be deleted and a list of
 * deleted items. Each list defaults to empty and is changed by reassigning its field, and
 * emptiness is judged from learningPrograms alone.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.downloadable.Downloadable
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

/**
 * Each field is a var of read-only List type, so updates replace the whole list rather than adding
 * to it.
 */
class LearningProgramsDatabase(
    var learningPrograms: List<LearningProgram> = emptyList(),
    var learningProgramStatistics: List<LearningProgramStatistic> = emptyList(),
    var learningProgramSections: List<LearningProgramSection> = emptyList(),
    var learningProgramMaterials: List<LearningProgramMaterial> = emptyList(),
    var scormStatistics: List<MaterialScormStatistic> = emptyList(),
    var learningProgramQuestions: List<ProgramMaterialTestQuestion> = emptyList(),
    var learningProgramQuestionSections: List<ProgramMaterialQuestionSection> = emptyList(),
    var learningProgramMaterialStatistics: List<LearningProgramMaterialStatistic> = emptyList(),
    var longreadPageStatistic : List<LongreadPageStatistic> = emptyList(),
    var longreadPageFiles: List<ProgramMaterialLongreadPage> = emptyList(),
    var deleteFilesMaterials: List<Downloadable> = emptyList(),
    var deletedItems: List<Any?> = emptyList()
) {
    /**
     * Only learningPrograms is checked, so zero programs with five materials still gives true.
     */
    val isEmpty: Boolean
        get() = learningPrograms.isEmpty()

    /**
     * Plain negation of isEmpty, so the same learningPrograms-only rule applies.
     */
    val isNotEmpty: Boolean
        get() = !isEmpty
}
