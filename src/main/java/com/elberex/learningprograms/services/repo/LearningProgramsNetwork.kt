package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LongreadPageFileDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticDto
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.api.response.MaterialScormStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialQuestionSectionDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialTestQuestionDto
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto

/**
 * Everything one network load of the module brought, as the server sent it.
 */
class LearningProgramsNetwork(
    val learningPrograms: List<LearningProgramDto>,
    val programStatistics: List<ProgramStatisticDto>,
    val materials: List<MaterialDto>,
    val materialStatistics: List<ProgramMaterialStatisticDto>,
    val scormStatistics: List<MaterialScormStatisticDto>,
    val questions: List<ProgramMaterialTestQuestionDto>,
    val questionSections: List<ProgramMaterialQuestionSectionDto>,
    val longreadPagesStatistic: List<LongreadPageStatisticDto>,
    val longreadPageFiles: List<LongreadPageFileDto>
)
