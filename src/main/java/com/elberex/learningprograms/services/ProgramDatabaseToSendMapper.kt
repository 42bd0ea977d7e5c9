/*
 * Converts the stored model into the send model. The markers pass through unchanged, and each
 * review is reduced to a FeedbackLightDto with its module, program, user, mark and comment.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.api.response.FeedbackLightDto

class ProgramDatabaseToSendMapper : Mapper<ProgramDatabaseModel, ProgramSendModel> {
    override fun map(from: ProgramDatabaseModel): ProgramSendModel {
        return ProgramSendModel(
            from.isNewIds(),
            from.reviews.map {
                FeedbackLightDto(
                    moduleId = it.moduleId,
                    programId = it.programId,
                    userId = it.userId,
                    mark = it.mark,
                    comment = it.comment
                )
            }
        )
    }
}
