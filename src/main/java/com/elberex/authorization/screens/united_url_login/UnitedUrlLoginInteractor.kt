/*
 * Gives the united URL login screen its domain and company-settings operations, using services
 * that are fetched from the application assembly when the interactor is built. The domain list,
 * branding loading and domain deletion each run inside runCoroutineWithEmitter, and the list and
 * branding results reach the caller through emitters. getSettings and updateLastActivity are
 * suspend calls. Online status and the old company id are read synchronously.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.providers.DomainProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.BrandingResponse
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.types.base.interactor.Interactor

import java.sql.SQLException

class UnitedUrlLoginInteractor : Interactor() {

    /**
     * These services are resolved once, at construction, so the application assembly must already
     * be available when the interactor is created.
     */
    private val manager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val provider = BaseApp.getApplication().assembly.getInstance(DomainProvider::class.java)
    private val authStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun getListDomains(emitter: EmitListener<List<ComponentData>>) {
        emitter.runCoroutineWithEmitter {
            // Domains are ordered by the given comparator before mapping, and each one is wrapped
            // in its own ComponentData for the emitter.
            provider.list
                .sortedWith(UnitedUrlLoginInteractorGetListDomainsInvokeSuspendInlinedSortedByDescendingClosure1x1())
                .map {
                    ComponentData(UnitedUrlLoginInteractorGetListDomainsClosure1x2x1(it))
                }
        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected

    /**
     * The outer emitter's onStart runs first; the BrandingResponse from updateBranding goes to the
     * success handler, which also receives this interactor.
     */
    fun getBrandingWithSettings(domain: String, emitter: EmitListener<Unit>) {
        EmitBuilder<BrandingResponse>()
            .onStart {
                emitter.onStart()
            }
            .onSuccess(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure2(emitter, this))
            .onError(UnitedUrlLoginInteractorGetBrandingWithSettingsClosure3(emitter))
            .build()
            .runCoroutineWithEmitter {
                manager.updateBranding(domain)
            }
    }

    suspend fun getSettings(companyId: Int?){
        // A null id fails with CodeException before any configuration update is attempted.
        if(companyId == null) throw CodeException(3026)
        manager.updateConfiguration(companyId)
    }

    @Throws(SQLException::class)
    fun clearSettings() {
        manager.deleteConfiguration()
    }

    fun getOldCompanyId(): Int {
        return authStorage.getOldCompanyId()
    }

    fun clearOldCompanyId() {
        authStorage.setOldCompanyId(0)
    }

    fun deleteDomain(id: Int) {
        // No handlers are set on this builder.
        EmitBuilder<Unit>().build().runCoroutineWithEmitter {
            provider.deleteObject(id)
        }
    }

    suspend fun updateLastActivity(companyId: Int?) {
        // A null id is skipped silently here, while getSettings throws.
        companyId?.let {
            provider.updateLastActivity(it, System.currentTimeMillis())
        }
    }
}
