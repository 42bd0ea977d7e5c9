package com.elberex.info.data.requests.get

import com.elberex.core.data.api.UpdatedAtDto

/**
 * Every category, subcategory and material the user may see, each with its update time; what
 * the device holds beyond these lists is deleted.
 */
class InfoAllDataUpdateDto(
    val categories: List<UpdatedAtDto>?,
    val subcategories: List<UpdatedAtDto>?,
    val materials: List<UpdatedAtDto>?
)
