/*
 * Pairs isNew entries with lightweight feedback DTOs, the form in which program data is sent.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.api.response.FeedbackLightDto
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean

class ProgramSendModel(
    val isNewIds: List<LearningProgramsIsNewBean>,
    val reviews: List<FeedbackLightDto>
)
