/*
 * Supplies the materials screen with data: team materials for a manager, fetched from the API and
 * converted to list items, along with network state, the current user's id and the user's saved
 * filter. Collaborators are taken lazily from the application assembly. Filters are read and
 * stored under one fixed name, converting between stored filter data and filter options.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.types.base.interactor.Interactor

class MaterialsInteractor : Interactor() {

    /**
     * Each collaborator is resolved from the application's assembly on first access, so BaseApp
     * must be set up before any method runs.
     */
    private val apiService by lazy { BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java) }
    private val networkStateProvider by lazy { BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java) }
    private val myTeamConverter by lazy { BaseApp.getApplication().assembly.getInstance(MyTeamConverter::class.java) }
    private val userStorage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }
    private val filterConverter by lazy { BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java) }
    private val filterRepository by lazy { BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java) }

    suspend fun getMaterials(managerId: Int): List<ComponentData> {
        // Takes the success payload of the response and maps each entry one to one, keeping the
        // API's order.
        return apiService.getMaterials(managerId).success.map {
            myTeamConverter.mapToMaterialListBean(it)
        }
    }

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    fun getFilterOptions(filter: FilterDataDto?): List<FilterOption> {
        return filterConverter.getFilterOptions(filter)
    }

    fun getFilters(): UserFilterDto? {
        // Uses the same name that saveFilter writes under.
        return filterRepository.getByName("team_materials")
    }

    suspend fun saveFilter(arguments: List<FilterOption>): UserFilterDto {
        return filterRepository.addFilter("team_materials", filterConverter.getFilterData(arguments))
    }

    suspend fun getUserId():Int {
        return userStorage.getUser().id
    }
}
