/*
 * Screen arguments that carry one certificate, which may be null.
 */
package com.elberex.core.screens.certificates.certificate;

import com.elberex.core.data.Certificate;
import com.elberex.screens.ScreenArguments;

/**
 * The certificate to show; null shows the empty view.
 */
public class CertificateArguments implements ScreenArguments {
    /**
     * Final and set only in the constructor, so showing another certificate needs new arguments
     * passed to setArguments.
     */
    private final Certificate certificate;

    public CertificateArguments(Certificate certificate) {
        this.certificate = certificate;
    }

    public Certificate getCertificate() {
        return certificate;
    }
}
