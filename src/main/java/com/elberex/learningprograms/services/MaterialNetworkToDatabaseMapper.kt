/*
 * Builds a MaterialDatabaseModel from a MaterialNetworkModel, converting each material statistic
 * DTO through the LearningProgramMaterialStatistic constructor.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic

class MaterialNetworkToDatabaseMapper: Mapper<MaterialNetworkModel, MaterialDatabaseModel>{
    override fun map(from: MaterialNetworkModel): MaterialDatabaseModel {
        // The third and fourth arguments are always empty, and the remaining lists are the input's
        // own instances rather than copies.
        return   MaterialDatabaseModel(
                from.materialsStatistic.map { LearningProgramMaterialStatistic(it) },
                from.failedMaterialIds,
                emptyList(),
                emptyList(),
                from.isCheckedIds,
                from.longreadPagesStatistic
        )
    }
}
