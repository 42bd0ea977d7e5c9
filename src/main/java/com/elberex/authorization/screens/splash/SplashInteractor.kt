/*
 * Backs the splash presenter with state checks and startup steps. The checks cover auth, license,
 * connectivity and stored configuration. The steps are configuration and module updates, the app
 * update check and the initial content load. Most calls go straight to injected services. The
 * company id provider, united-build flag, update API and content loader are instead fetched lazily
 * from the app assembly. loadData wraps the content service's listener callbacks into one
 * suspending call that returns on completion and throws on error.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.services.AuthContextInteractorService
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.UserVerificationStorage
import com.elberex.core.app.BaseApp
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.annotations.IsAppFromMarket
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.screens.update_screen.services.UpdateApiServices
import com.elberex.core.services.StartupContentLoadService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.auth.LicenseStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.core.utils.StringUtils
import com.elberex.screens.types.base.interactor.Interactor
import java.sql.SQLException
import javax.inject.Inject
import kotlinx.coroutines.CompletableDeferred

class SplashInteractor @Inject constructor(
        private val authInteractorService: AuthRetrofitInteractorService,
        @AppVersion private val appVersion:String,
        private val contextInteractorService: AuthContextInteractorService,
        private val authStorage: AuthStorage,
        private val configurationManager: ConfigurationManager,
        private val verificationStorage:UserVerificationStorage,
        @IsAppFromMarket private val isAppFromMarket:Boolean,
        private val licenseStorage:LicenseStorage
) : Interactor() {

    /**
     * These four are resolved from the app assembly on first access, not at injection time.
     */
    private val companyIdProvider : CompanyIdProvider by lazy { BaseApp.getApplication().getAssembly().getInstance(CompanyIdProvider::class.java) }
    private val isUnitedBuild : Boolean by lazy { BaseApp.getApplication().getAssembly().getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java) }
    private val apiUpdate : UpdateApiServices by lazy { BaseApp.getApplication().getAssembly().getInstance(UpdateApiServices::class.java) }
    private val contentService by lazy { BaseApp.getApplication().getAssembly().getInstance(StartupContentLoadService::class.java) }


    fun isApplicationRestartNeeded() = contextInteractorService.isApplicationRestartNeeded()

    /**
     * A stored token alone is not enough: any pending user verification makes the data count as
     * invalid.
     */
    fun isUserDataActualAndValid() = hasAccessToken() && !verificationStorage.needVerify()


    fun isAccessCodeNeeded() = licenseStorage.isAccessCodeNeeded()
    fun isLicenseAccepted() = licenseStorage.isLicenseAccepted()

    fun isOnline() = contextInteractorService.isOnline()

    fun getCurrentVersion() = appVersion

    suspend fun updateConfiguration() = configurationManager.updateConfiguration()

    /**
     * Same as above, but for the configuration with the given id.
     */
    suspend fun updateConfiguration(id: Int) = configurationManager.updateConfiguration(id)

    suspend fun updateModules() = configurationManager.updateModules()

    /**
     * Asks the update API for the latest build using the current company id, the store flag and
     * the united-build flag.
     */
    suspend fun checkUpdate() = apiUpdate.getLastBuild(companyIdProvider.get(), isAppFromMarket, isUnitedBuild)

    suspend fun loadData(listener: (current: Int, total: Int) -> Unit) {
        // Bridges the callback-based loader to this coroutine; it is awaited at the end of the
        // method.
        val deferred = CompletableDeferred<Boolean>()
        contentService.load(object : SyncProgressListener {
            override fun onStart() {
                // Not need to implent
            }

            override fun onProgress(state: SyncState) {
                // Reports one less than the synchronized module count as current, e.g. 3 of 5
                // synchronized gives listener(2, 5).
                listener(state.synchronizedModules - 1 , state.totalModules)
            }

            override fun onComplete() {
                // The true value is discarded; completing only resumes the await below.
                deferred.complete(true)
            }

            override fun onError(e: java.lang.Exception) {
                // Makes the await below rethrow e to whoever called loadData.
                deferred.completeExceptionally(e)
            }
        })
        // Suspends until onComplete or onError fires; if neither is ever called, the caller stays
        // suspended.
        deferred.await()
    }
    /**
     * Reads the content service's own loading flag, regardless of whether this interactor started
     * the load.
     */
    fun isLoadDataInProgress() = contentService.isLoading

    fun getCurrentCompanyId() = companyIdProvider.get()

    private fun hasAccessToken() = !StringUtils.isEmpty(authStorage.getAccessToken())

    fun hasConfig() = configurationManager.hasConfiguration()

    /**
     * Removes the stored configuration; the annotation exposes the possible SQLException to Java
     * callers.
     */
    @Throws(SQLException::class)
    fun dropConfig() {
        configurationManager.deleteConfiguration()
    }
}
