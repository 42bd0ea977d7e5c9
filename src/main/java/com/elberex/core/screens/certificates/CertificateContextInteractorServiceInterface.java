package com.elberex.core.screens.certificates;

import com.elberex.core.data.Certificate;
import com.elberex.core.screens.certificates.certificate_share.SaveToGalleryCallback;

/**
 * Saving, printing and mailing of certificate images that are already downloaded.
 */
public interface CertificateContextInteractorServiceInterface {

    void saveToGallery(Certificate certificate, SaveToGalleryCallback callback);

    void printBitmap(String fileUrl, String jobName);

    void sendEmail(String fileUrl);
}
