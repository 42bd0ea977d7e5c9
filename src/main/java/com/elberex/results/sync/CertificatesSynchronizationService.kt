package com.elberex.results.sync

import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.CertificateProvider
import com.elberex.core.screens.certificates.CertificatesConverter
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.results.services.CertificatesApiService
import io.reactivex.Single
import javax.inject.Inject

/**
 * Brings the user's certificates from the server and keeps them in the certificates table, in
 * place of what was stored before.
 */
class CertificatesSynchronizationService @Inject constructor(
    private val api: CertificatesApiService,
    private val provider: CertificateProvider
) {

    /** The server's certificates, once stored. */
    fun update(): Single<List<Certificate>> =
        api.getCertificates().map { response ->
            response.error?.let { throw IllegalStateException(it.message) }
            CertificatesConverter().responseToList(response.success.orEmpty()).also { provider.set(it) }
        }

    fun sync(listener: UpdateListener) {
        try {
            update().blockingGet()
            listener.onEndUpdate()
        } catch (e: Exception) {
            listener.onError(e)
        }
    }
}
