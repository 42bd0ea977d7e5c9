/*
 * Loads a material and its employees from the team API, turns them into display components, and
 * splits component lists by status. getMaterialEmployees throws when offline. Online, it builds
 * the material component and then appends the employee list to it.
 */
package com.elberex.myteam.screens.material_details

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamConverter
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MaterialDetailsInteractor @Inject constructor(
        private val userStorage: UserStorage,
        private val contextService: MyTeamContextService,
        private val api: MyTeamApiService
) : Interactor() {

    /**
     * Fetched from the app assembly on first use instead of being injected.
     */
    private val myTeamConverter by lazy {
        BaseApp
                .application
                .assembly
                .getInstance(MyTeamConverter::class.java)
    }

    val isOnline: Boolean
        get() = contextService.isOnline()

    /**
     * Получение материала по его id
     * @param contentType тип материала
     * @param materialId идентификатор материала
     * @param managerId идентификатор руководителя
     */
    suspend fun getMaterialEmployees(contentType: String, materialId: Int, managerId: Int): ComponentData {
        if (isOnline) {
            val response = api.getMaterialEmployeesNew(contentType, materialId, managerId)
            val material = response.success.material
            val users = response.success.users
            // Users that the converter maps to null are dropped, so the employee list can be
            // shorter than users.
            val employees = users.mapNotNull { myTeamConverter.mapMaterialUser(material, it, userStorage.user.id) }
            // The raw users are also passed to mapMaterial, and the employee ListComponent is
            // appended after the material content.
            return myTeamConverter.mapMaterial(material, users).apply { this += ListComponent(employees) }
        } else {
            throw IllegalStateException("offline")
        }
    }

    fun splitByStatus(source: List<ComponentData>, type: String?): List<ComponentData> {
        // Interviews split on an explicit status list of NONE and SUCCESS. Any other type,
        // including null, uses the converter's default split.
        return when (type) {
            "interviews" -> myTeamConverter.splitByStatus(source, listOf(StatusMaterial.NONE, StatusMaterial.SUCCESS))
            else -> myTeamConverter.splitByStatus(source)
        }
    }
}
