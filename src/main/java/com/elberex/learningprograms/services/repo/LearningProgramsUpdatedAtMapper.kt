/*
 * Copies the six update timestamps gathered from the network into their database form, field by
 * field, with no conversion.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.core.services.repository.Mapper

/*
 *  Маппер для записи результатов сетевого обновления в БД
 */
class LearningProgramsUpdatedAtMapper : Mapper<LearningProgramsNetworkUpdatedAt, LearningProgramsDatabaseUpdatedAt> {
    override fun map(from: LearningProgramsNetworkUpdatedAt): LearningProgramsDatabaseUpdatedAt {
        // Each field goes to the field of the same name, so a timestamp kind added to both types
        // must also be added here or it is not carried over.
        return LearningProgramsDatabaseUpdatedAt(
            learningPrograms = from.learningPrograms,
            learningProgramStatistics = from.learningProgramStatistics,
            materials = from.materials,
            materialStatistics =  from.materialStatistics,
            longreadPagesStatistics =  from.longreadPagesStatistics,
            longreadPages =  from.longreadPages,
        )
    }
}
