package com.elberex.core.services.search.data

import com.elberex.commonresources.data.api.Image

/**
 * One search hit: a program or a material of a module. additionalData carries the user's state
 * of it; flags are 1 for yes, availability 0 means locked.
 */
class SearchItemDto(
    val id: Int,
    val type: String,
    val name: String,
    val image: Image?,
    val moduleId: Int,
    val moduleName: String?,
    val additionalData: AdditionalData?
) {
    class AdditionalData(
        val status: String?,
        val isNew: Int?,
        val isFavorite: Int?,
        val availability: Int?,
        val learningProgramId: Int?,
        val learningProgramName: String?
    )
}

/** The materials search pages return the same hits. */
typealias SearchMaterial = SearchItemDto
