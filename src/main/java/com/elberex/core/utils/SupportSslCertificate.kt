/*
 * Gets the X509Certificate behind an SslCertificate, through the public accessor on API 29 and
 * later and through reflection on older platforms.
 */
package com.elberex.core.utils

import android.net.http.SslCertificate
import android.os.Build
import java.security.cert.X509Certificate

class SupportSslCertificate {
    companion object {

        fun getX509Certificate(certificate: SslCertificate): X509Certificate? {

            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                certificate.x509Certificate

            } else {

                // Older platforms keep the certificate in a private field
                val certificateField = certificate.javaClass
                    .getDeclaredField("mX509Certificate")
                // The field is private, so it must be made accessible before it can be read.
                certificateField.isAccessible = true

                // The safe cast gives null if the field holds something other than an
                // X509Certificate.
                certificateField.get(certificate) as? X509Certificate
            }
        }
    }
}
