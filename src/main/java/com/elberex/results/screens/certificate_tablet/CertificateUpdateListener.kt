package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate

/**
 * Told which certificate the list has chosen, so the right pane shows it.
 */
interface CertificateUpdateListener {
    fun updateCertificate(certificate: Certificate?)
}
