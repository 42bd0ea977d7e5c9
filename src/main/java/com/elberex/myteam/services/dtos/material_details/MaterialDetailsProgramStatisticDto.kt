/*
 * Wraps the list of per-material statistics reported for a learning program.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto

class MaterialDetailsProgramStatisticDto(
    val materials: List<ProgramMaterialStatisticDto>
)
