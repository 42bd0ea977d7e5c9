/*
 * Holds one certificate for the share screen, set once in the constructor and returned as is by
 * getCertificate.
 */
package com.elberex.core.screens.certificates.certificate_share;

import com.elberex.core.data.Certificate;
import com.elberex.screens.ScreenArguments;

/**
 * The certificate whose image is shared.
 */
public class ShareCertificateArguments implements ScreenArguments {
    private final Certificate certificate;

    public ShareCertificateArguments(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
