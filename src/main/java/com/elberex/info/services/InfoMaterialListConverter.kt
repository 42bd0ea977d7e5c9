/*
 * Flattens the stored categories into one row list. Categories are sorted by descending order,
 * then each category's subcategories are sorted the same way. Each subcategory is mapped through
 * InfoSubCategoryMapper.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.services.repo.InfoDatabaseData

class InfoMaterialListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

    private val subCategory = InfoSubCategoryMapper()

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        return data.categories
            .sortedByDescending { it.order }
            .flatMap {
                it.subcategories.sortedByDescending { item -> item.order }
            }
            .map {
                subCategory.map(it)
            }
    }

}
