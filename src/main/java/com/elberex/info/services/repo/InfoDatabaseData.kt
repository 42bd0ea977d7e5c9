/*
 * Holds the local info lists for categories, their statistics, sub-categories, materials and their
 * statistics, each empty by default; only categories is mutable.
 */
package com.elberex.info.services.repo

import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.info.data.local.InfoSubCategory

class InfoDatabaseData(
    var categories: List<InfoCategory> = emptyList(),
    val categoryStatistics: List<InfoCategoryStatistic> = emptyList(),
    val subCategories: List<InfoSubCategory> = emptyList(),
    val materials: List<InfoMaterial> = emptyList(),
    val materialStatistics: List<InfoMaterialStatistic> = emptyList(),
) {

    /**
     * Emptiness depends on categories alone, so an instance with only materials or statistics
     * still counts as empty, which makes InfoMemoryStorage.hasCache false.
     */
    fun isEmpty() = categories.isEmpty()

    fun isNotEmpty() = !isEmpty()
}
