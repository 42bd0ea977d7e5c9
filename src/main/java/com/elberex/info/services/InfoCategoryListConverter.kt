/*
 * Turns the categories in InfoDatabaseData into list items. It sorts them with
 * CategoriesDescendingComparator and maps each one through InfoCategoryMapper, keeping the sorted
 * order.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.repository.Converter
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.services.repo.InfoDatabaseData

class InfoCategoryListConverter : Converter<InfoDatabaseData, List<ComponentData>> {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    private val categoryMapper = BaseApp.getApplication().assembly.getInstance(InfoCategoryMapper::class.java)

    override fun convert(data: InfoDatabaseData): List<ComponentData> {
        val categories = data.categories
                .sortedWith(CategoriesDescendingComparator<InfoCategory>())
        val dataList: MutableList<ComponentData> = ArrayList(categories.size)
        // An empty category list gives an empty result list.
        categories.onEach { dataList.add(categoryMapper.map(it)) }
        return dataList
    }
}
