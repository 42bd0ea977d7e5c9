/*
 * Fetches discover categories from the API and turns them into screen component data. Each
 * category gets its own mapped discovers as a nested list, and every discover is also collected
 * into one flat list. The count of new discovers is saved to storage. Unless no categories come
 * back, a synthetic category holding the flat list is put first.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.toBoolean
import com.elberex.discover.DiscoverIsNewStorage
import com.elberex.discover.DiscoverStringProvider
import com.elberex.discover.data.dto.get.DiscoverCategoryDTO
import com.elberex.discover.services.DiscoverRetrofitService
import com.elberex.screens.types.base.interactor.Interactor

/**
 * интерактор окна со страницами вводных уроков
 */
class DiscoverPagerInteractor : Interactor() {

    /**
     * Resolved lazily from the application assembly on first use.
     */
    private val apiService: DiscoverRetrofitService by lazy {
        BaseApp.getApplication().assembly.getInstance(DiscoverRetrofitService::class.java)
    }
    private val discoverDtoMapper = DiscoverDtoMapper()
    private val categoryDtoMapper = DiscoverCategoryDtoMapper()
    private val stringProvider: DiscoverStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DiscoverStringProvider::class.java)
    }

    private val isNewStorage: DiscoverIsNewStorage by lazy {
        BaseApp.getApplication().assembly.getInstance(
            DiscoverIsNewStorage::class.java)
    }

    /**
     * получение списка вводных блоков
     */
    suspend fun getDiscovers(): List<ComponentData> {
        val response = apiService.getDiscovers()
        val categoryList = mutableListOf<ComponentData>()

        val categories = response.success?.categories?.map { category ->
            val categoryData = categoryDtoMapper.map(category)

            // Categories without discovers stay in the result with no nested list; the flat list
            // fills in category order.
            category.discovers?.let { discovers ->
                val discoverList = discovers.map(discoverDtoMapper::map)
                categoryList.addAll(discoverList)
                categoryData.apply { +ListComponent(discoverList) }
            }

            categoryData
        } ?: emptyList()

        // Sums discovers whose isNew converts to true, e.g. 2 and 1 gives 3; a null success or
        // categories gives 0, and the value is stored even when the list is empty.
        isNewStorage.newCount = (response.success?.categories?.sumOf { category ->
            category.discovers?.count { discoverDTO ->
                discoverDTO.isNew.toBoolean()
            } ?: 0
        } ?: 0)

        // An empty result skips the combined category.
        if (categories.isEmpty()) {
            return categories
        }

        // Built with id and order -1 and the all-categories name.
        val categoryData = categoryDtoMapper.map(
            DiscoverCategoryDTO(
                id = -1,
                name = stringProvider.getCategoryAllString(),
                order = -1,
                updatedAt = 0
            )
        )

        categoryData.apply { +ListComponent(categoryList) }

        // Combined category first, then categories in response order.
        return listOf(categoryData) + categories
    }
}
