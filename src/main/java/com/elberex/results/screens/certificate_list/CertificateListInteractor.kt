/*
 * Gives the certificate list presenter the network state, a server refresh and the stored list.
 * Both lists come as a map from category to its certificates.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.results.sync.CertificatesSynchronizationService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * The certificates list by category: fresh from the server, or as stored when that fails.
 */
class CertificateListInteractor @Inject constructor(
    private val syncService: CertificatesSynchronizationService,
    private val provider: CertificateProvider,
    private val networkStateProvider: NetworkStateProvider
) : Interactor() {

    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * Runs on the IO scheduler. The sync service stores the certificates before the conversion. A
     * server error arrives as an error of the Single.
     */
    fun updateCertificates(): Single<Map<CertificateCategory, List<Certificate>>> =
        syncService.update().map { CertificatesConverter().toMap(it) }.subscribeOn(Schedulers.io())

    /**
     * Read synchronously on the calling thread, from what the provider holds at each access.
     * toMutableMap returns a new map the caller may change.
     */
    val certificatesFromDB: MutableMap<CertificateCategory, List<Certificate>>
        get() = CertificatesConverter().toMap(provider.list).toMutableMap()
}
