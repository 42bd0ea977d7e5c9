/*
 * Provides the update feature: an APK router bound to the given activity and the shared
 * UpdateScreen class. Its companion, registered as a dependency container, supplies factories for
 * the view model and the use cases that view model pulls back out of the assembly.
 */
package com.elberex.update

import android.app.Activity
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.feather.Provides
import com.elberex.screens.Screen
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.update.apk.ApkUpdateRouter
import com.elberex.update.apk.ApkUpdateViewModel
import com.elberex.update.apk.DownloadUseCase
import com.elberex.update_api.UpdateFeatureApi
import com.elberex.update_api.UpdateRouter
import com.elberex.update_common.UpdateScreen
import com.elberex.update_common.usecase.GetUpdateUseCase
import com.elberex.update_common.viewmodel.UpdateViewModel

class UpdateFeature : UpdateFeatureApi {

    override fun getRouter(activity: Activity): UpdateRouter {
        return ApkUpdateRouter(activity)
    }

    override val updateScreenClass: Class<out Screen<*, *, *, *, *>>
        get() = UpdateScreen::class.java

    companion object : DependencyContainer {

        /**
         * Each call returns a new ApkUpdateViewModel. That view model looks up DownloadUseCase and
         * GetUpdateUseCase from the assembly when it is constructed.
         */
        @Provides
        fun getUpdateViewModel(): UpdateViewModel {
            return ApkUpdateViewModel()
        }

        @Provides
        fun getUpdateUseCase(): GetUpdateUseCase {
            // Dependencies are fetched from the assembly on every call. isUnitedBuild is the
            // Boolean registered under the IsUnitedBuild qualifier, not a plain Boolean instance.
            return GetUpdateUseCase(
                companyIdProvider = BaseApp.application.assembly.getInstance(CompanyIdProvider::class.java),
                isUnitedBuild = BaseApp.application.assembly.getNamedInstance(
                    Boolean::class.java, IsUnitedBuild::class.java
                ),
                networkApi = BaseApp.application.assembly.getInstance(UpdateApiServices::class.java)
            )
        }

        @Provides
        fun getDownloadUseCase(): DownloadUseCase {
            return DownloadUseCase()
        }
    }

}
