/*
 * Gives the presenter two checks: whether the device is online, through the learning-program
 * context service, and what the update service returns for the latest build. Collaborators come
 * from the application's assembly rather than the constructor, and the update-related ones are
 * resolved lazily on first use.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.UploadUrlDto
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.learningprograms.LearnProgramContextInteractorService
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class MaterialNotAvailableInteractor @Inject constructor(
    @AppVersion private val appVersion: String,
    @IsAppFromMarket private val isAppFromMarket: Boolean
) : Interactor() {
    /**
     * Resolved eagerly at construction, so if no instance is registered the `!!` throws a
     * NullPointerException when the interactor is created.
     */
    private val contextService: LearnProgramContextInteractorService =
        BaseApp.getApplication().assembly.getInstance(LearnProgramContextInteractorService::class.java)!!
    private val apiUpdate: UpdateApiServices by lazy {
        BaseApp.getApplication().assembly.getInstance(UpdateApiServices::class.java)!!
    }
    private val companyIdProvider: CompanyIdProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)!!
    }
    /**
     * Looked up as a Boolean registered under the IsUnitedBuild qualifier and passed as the third
     * argument to getLastBuild.
     */
    private val isUniteBuild: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            Boolean::class.java,
            IsUnitedBuild::class.java
        )!!
    }

    fun isOnline() = contextService.isOnline()

    /**
     * Suspends, and nothing is caught here, so any failure propagates to the presenter's try
     * block.
     */
    suspend fun checkUpdate(): BaseElberexBean<UploadUrlDto, Any> {
        return apiUpdate.getLastBuild(companyIdProvider.get(), isAppFromMarket, isUniteBuild)
    }
}
