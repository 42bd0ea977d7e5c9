package com.elberex.core.screens.certificates.certificate_share;

/**
 * Told whether a certificate was saved to the gallery.
 */
public interface SaveToGalleryCallback {
    void isSuccessful(boolean success);
}
