/*
 * Loads one employee's materials for a given manager from the team API and turns the response into
 * component data, also exposing online state, achievements module availability, status splitting
 * and saved filter options. Every service is pulled lazily from the application assembly on first
 * use. getMaterials is the only suspend loader. getFilters and saveFilter share one fixed
 * repository name, so a saved filter is read back under that same name.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.CodeException
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.types.base.interactor.Interactor

class EmployeeMaterialsInteractor : Interactor() {

    private val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }

    private val filterConverter: FilterDataOptionsConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterDataOptionsConverter::class.java)
    }

    private val teamApiService: MyTeamApiService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
    }

    private val contextService: MyTeamContextService by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamContextService::class.java)
    }

    private val filterRepository: FilterRepository by lazy {
        BaseApp.getApplication().assembly.getInstance(FilterRepository::class.java)
    }

    private val myTeamConverter: MyTeamConverter by lazy {
        BaseApp.getApplication().assembly.getInstance(MyTeamConverter::class.java)
    }

    val isOnline: Boolean
        get() = contextService.isOnline()

    suspend fun getMaterials(
        userId: Int,
        managerId: Int,
    ): ComponentData {

        val teamUserMaterialsLists = teamApiService.getEmployeeMaterials(
            userId = userId,
            managerId = managerId
        )
        // The response carries an error or a success; an error is rethrown as CodeException with
        // its code and message, so success is read only after this check passes.
        val error = teamUserMaterialsLists.error
        if (error != null) {
            throw CodeException(error.code, error.message)
        }

        // The result holds, in order, the user id, the name (empty string when null), the last
        // active timestamp and a list of converted materials; materials the converter maps to null
        // are dropped, so 5 materials with 1 unmapped give a 4-item list.
        val user = teamUserMaterialsLists.success.user
        return ComponentData {
            +IdComponent(user.id)
            +TitleComponent(user.name ?: "")
            +TimestampComponent(user.lastActive)
            +ListComponent(
                teamUserMaterialsLists.success.materials.mapNotNull {
                    myTeamConverter.mapUserMaterial(it)
                }
            )
        }
    }

    val isAchievementsEnabled: Boolean
        get() = moduleAvailabilityProvider.isModuleAvailable("achievements")

    /**
     * Grouping by status is done entirely by the team converter; this only forwards the list.
     */
    fun splitByStatus(source: List<ComponentData>): List<ComponentData> =
        myTeamConverter.splitByStatus(source)


    fun getFilterOptions(filter: FilterDataDto?): List<FilterOption> {
        return filterConverter.getFilterOptions(filter)
    }

    /**
     * Reads the filter stored under the same name that saveFilter writes, so the two names must
     * stay equal; null means nothing is stored.
     */
    fun getFilters(): UserFilterDto? {
        return filterRepository.getByName("team_user_materials")
    }

    /**
     * The chosen options are converted to filter data before being stored, and the stored filter
     * is returned.
     */
    suspend fun saveFilter(arguments: List<FilterOption>): UserFilterDto {
        return filterRepository.addFilter("team_user_materials", filterConverter.getFilterData(arguments))
    }
}
