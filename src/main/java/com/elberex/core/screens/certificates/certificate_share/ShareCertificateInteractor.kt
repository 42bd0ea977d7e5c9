/*
 * Passes the share sheet's three actions to the certificate context service. Saving to the gallery
 * reports its success flag back through the callback, and emailing and printing work from the
 * image url.
 */
package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.data.Certificate
import com.elberex.core.screens.certificates.CertificateContextInteractorServiceInterface
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class ShareCertificateInteractor @Inject constructor(
    private val contextInteractor: CertificateContextInteractorServiceInterface
) : Interactor() {

    fun saveToGallery(certificate: Certificate, callback: (Boolean) -> Unit) {
        contextInteractor.saveToGallery(certificate) { callback(it) }
    }

    fun emailImage(url: String) {
        contextInteractor.sendEmail(url)
    }

    fun printImage(url: String, title: String) {
        contextInteractor.printBitmap(url, title)
    }
}
