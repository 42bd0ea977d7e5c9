/*
 * Carries one program material with its statistic and test questions; the material is the
 * learning-programs MaterialDto, named in full.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class ProgramMaterialResponse(
    val statistic: ProgramMaterialStatisticDto,
    val material: com.elberex.learningprograms.data.api.response.MaterialDto,
    val questions: List<ProgramTestQuestion>
)
