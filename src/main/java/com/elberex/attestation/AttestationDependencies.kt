/*
 * Supplies three singleton bindings for the evaluations module. The DAO provider is bound under
 * the @AttestationDao qualifier. The server-call interface is backed by its Retrofit
 * implementation. An IsCheckedService is built from the base URL, HTTP client and event bus.
 */
package com.elberex.attestation

import com.elberex.attestation.data.providers.AttestationDao
import com.elberex.attestation.data.providers.AttestationDaoProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorService
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsCheckedService
import com.elberex.feather.Provides
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import okhttp3.OkHttpClient

/**
 * Bindings of the evaluations module: its database, its server calls and the is-checked service.
 */
class AttestationDependencies : DependencyContainer {

    @Provides
    @Singleton
    @AttestationDao
    fun provideAttestationDao(provider: AttestationDaoProvider): DaoProvider = provider

    @Provides
    @Singleton
    fun provideAttestationApi(service: AttestationRetrofitInteractorService): AttestationRetrofitInteractorServiceInterface =
        service

    /**
     * Constructed by hand from the same base URL, client and bus the Retrofit service uses.
     */
    @Provides
    @Singleton
    fun provideIsCheckedService(@BaseUrl baseUrl: String, client: OkHttpClient, eventBus: AppEventBus): IsCheckedService =
        IsCheckedService(baseUrl, client, eventBus)
}
