package com.elberex.tasks.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.PaginationRequestExecutor
import com.elberex.tasks.data.api.response.CategoriesDto
import com.elberex.tasks.data.api.response.CategoryDto
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps one category cache per app graph, shared by every caller that injects this interactor.
 */
@Singleton
class CategoriesInteractor @Inject constructor(
        val apiService: TasksApiService,
) {

    private val cachedItems = mutableListOf<CategoryDto>()
    private val lock = Mutex()

    /**
     * Refetches all pages and then replaces the cache in one step, so a call racing get() sees
     * the old categories or the new ones.
     */
    suspend fun fetch(): List<CategoryDto> {
        val categories = getCategories()
        synchronized(cachedItems) {
            cachedItems.clear()
            cachedItems.addAll(categories)
        }
        return categories
    }

    /**
     * Returns a copy of the cache, so a later fetch() changes nothing that earlier callers hold.
     * An empty server result is refetched on every call.
     */
    suspend fun get(): List<CategoryDto> {
        lock.withLock {
            if (cachedItems.isEmpty()) {
                return fetch()
            }
            return synchronized(cachedItems) { cachedItems.toList() }
        }
    }

    private suspend fun getCategories(): List<CategoryDto> {
        // Pages through the categories endpoint. Each response stores its pagination meta so the
        // executor knows when to stop. A response with no success part yields null for that page.
        return object : PaginationRequestExecutor<CategoryDto>() {
            override suspend fun executeRequest(page: Int): List<CategoryDto>? {
                val data = apiService.getCategories(page)
                return data.success?.let {
                    setPagination(it.meta.pagination)
                    it.categories
                }
            }
        }.run()
    }

    fun mapCategoryToComponentData(it: CategoryDto) =
            ComponentData {
                this += IdComponent(it.id)
                // A missing name becomes an empty title and a missing order becomes 0, so
                // unordered categories sort as order 0.
                this += TitleComponent(it.name ?: "")
                this += OrderComponent(it.order ?: 0)
                this += IsGroupComponent
            }
}
