package com.elberex.learningprograms.services.repo

import com.elberex.core.data.api.UpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageStatisticUpdatedAtDto
import com.elberex.learningprograms.data.api.response.LongreadPageUpdateDto

/**
 * The server's update times of every item of the module, as one update check fetched them.
 */
class LearningProgramsNetworkUpdatedAt(
    val learningPrograms: List<UpdatedAtDto>,
    val learningProgramStatistics: List<UpdatedAtDto>,
    val materials: List<UpdatedAtDto>,
    val materialStatistics: List<UpdatedAtDto>,
    val longreadPagesStatistics: List<LongreadPageStatisticUpdatedAtDto>,
    val longreadPages: List<LongreadPageUpdateDto>
)
