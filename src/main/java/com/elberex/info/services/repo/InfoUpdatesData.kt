package com.elberex.info.services.repo

import com.elberex.core.data.api.UpdatedAtDto

/**
 * The server's update times, and what InfoUpdateRepository worked out from them against the
 * stored rows: the ids to fetch again and the ids to delete.
 */
class InfoUpdatesData(
    val categories: List<UpdatedAtDto> = emptyList(),
    val subcategories: List<UpdatedAtDto> = emptyList(),
    val materials: List<UpdatedAtDto> = emptyList()
) {
    var updateCategoryIds: List<Int> = emptyList()
    var updateSubcategoryIds: List<Int> = emptyList()
    var updateMaterialIds: List<Int> = emptyList()
    var deleteCategories: List<Int> = emptyList()
    var deleteSubcategoriesIds: List<Int> = emptyList()
    var deleteMaterialIds: List<Int> = emptyList()
}
