/*
 * Keeps user filters in an in-memory map keyed by name and syncs them with the team API service,
 * which is resolved from the application assembly on first use. fetch(false) returns cached values
 * without a request, fetch(true) merges the server list in first, and addFilter stores the
 * server's saved copy.
 */
package com.elberex.myteam.data

import com.elberex.core.app.BaseApp
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import javax.inject.Singleton

@Singleton
class FilterRepository() {
    private val api: MyTeamApiService by lazy { BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java) }
    private val filters = mutableMapOf<String, UserFilterDto>()

    suspend fun fetch(forceNetwork: Boolean): List<UserFilterDto> {
        if (!forceNetwork) return filters.values.toList()
        // Merges only: entries are added or replaced, never removed, and items with a null name
        // are skipped.
        api.getUserFilters().also {
            it.success.also { userFilters ->
                userFilters.items.forEach { item -> item.name?.let { filters[it] = item } }
            }
        }
        return filters.values.toList()
    }

    fun getByName(name: String) = filters[name]

    suspend fun addFilter(name: String, value: FilterDataDto? = null): UserFilterDto {
        val filter = UserFilterDto(name, value, null, null)
        return api.saveUserFilter(filter).success.filter.also { filters[name] = it }
    }
}
