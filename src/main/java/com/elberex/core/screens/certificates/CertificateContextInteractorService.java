/*
 * Performs the device-side actions for a certificate image already stored at the path a NamingRule
 * derives from its URL. These are copying it into the public Pictures folder and rescanning it,
 * printing it, and attaching a cache copy to an email chooser. Each action rebuilds the local path
 * from the URL through getFileName, so the file must have been downloaded under the same naming
 * rule beforehand. The activity, permission prompts and print helper all come from the injected
 * ShareHelperProvider.
 */
package com.elberex.core.screens.certificates;

import android.Manifest;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;

import com.elberex.core.data.Certificate;
import com.elberex.core.di.ShareHelperProvider;
import com.elberex.core.screens.certificates.certificate_share.SaveToGalleryCallback;
import com.elberex.core.screens.share_screen.utils.FileUtilsKt;
import com.elberex.core.screens.share_screen.utils.Transliterate;
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule;
import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.SimpleUrlDownloadable;
import com.elberex.screens.android.module.interactor.ContextInteractorService;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;

import javax.inject.Inject;

public class CertificateContextInteractorService extends ContextInteractorService implements CertificateContextInteractorServiceInterface {

    private final ShareHelperProvider shareHelper;
    private final NamingRule namingRule;

    @Inject
    public CertificateContextInteractorService(
        Context context,
        ShareHelperProvider shareHelper,
        NamingRule namingRule
    ) {
        super(context);

        this.shareHelper = shareHelper;
        this.namingRule = namingRule;
    }

    @Override
    public void saveToGallery(Certificate certificate, SaveToGalleryCallback callback) {
        RxPermissions rxPermissions = new RxPermissions(shareHelper.getActivity());

        // With the permission already held, the copy runs at once. Otherwise it runs only after
        // the user grants it, and a refusal returns silently, so the callback is not called in
        // that case.
        if (rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveCertificate(certificate, callback);
        } else {
            rxPermissions
                    .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (!granted) return;
                        saveCertificate(certificate, callback);
                    });
        }
    }

    @Override
    public void printBitmap(String fileUrl, String jobName) {
        PrintHelper printHelper = shareHelper.getPrintHelper();
        printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
        // decodeFile returns null for a missing or undecodable file. The job is only submitted
        // when the system supports printing.
        Bitmap certificateBitmap = BitmapFactory.decodeFile(getFileName(new SimpleUrlDownloadable(fileUrl)));
        if (PrintHelper.systemSupportsPrint()) {
            printHelper.printBitmap(jobName, certificateBitmap);
        }
    }

    @Override
    public void sendEmail(String fileUrl) {
        SimpleUrlDownloadable downloadable = new SimpleUrlDownloadable(fileUrl);
        String fullFileName = getFileName(downloadable);
        // The copy goes into the cache directory with a .png suffix, so it can be shared through
        // the FileProvider authority built from the package name instead of the original path.
        String destinationFile = new AndroidCacheFilesDirNamingRule(getContext()).getFilenameFromDownloadable(downloadable) + ".png";

        FileUtilsKt.copy(fullFileName, destinationFile);

        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle email.
        emailIntent.setData(Uri.parse("mailto:"));
        Uri uri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".provider", new File(destinationFile));
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        // The grant covers the intent's data and clip data only, not its extras.
        emailIntent.setClipData(ClipData.newRawUri(null, uri));
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareHelper.getActivity().startActivity(Intent.createChooser(emailIntent, null));
    }

    public void saveCertificate(Certificate certificate, SaveToGalleryCallback callback) {
        SimpleUrlDownloadable downloadableCertificate = new SimpleUrlDownloadable(certificate.getUrl());
        String fullFileName = getFileName(downloadableCertificate);

        File file = new File(fullFileName);
        // A certificate whose file is not on disk reports failure immediately, without copying.
        if (file.exists()) {
            try {
                String fileName = certificate.getTitle();
                // The gallery file name comes from the transliterated certificate title, not from
                // the cached file name.
                String destination = Transliterate.transliterate(fileName);
                String destinationFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator
                    + destination
                    + ".png";

                FileUtilsKt.copy(fullFileName, destinationFilePath);

                // Success is reported only once the media scanner has finished with the new file,
                // so it can show up in gallery apps.
                MediaScannerConnection.scanFile(
                    getContext(),
                    new String[]{destinationFilePath},
                    null,
                    (path, uri) -> callback.isSuccessful(true)
                );
            } catch (Exception ex) {
                // Any exception from building the path or copying reports failure to the callback.
                callback.isSuccessful(false);
                ex.printStackTrace();
            }
        } else {
            callback.isSuccessful(false);
        }
    }

    private String getFileName(Downloadable downloadable) {
        return namingRule.getFilenameFromDownloadable(downloadable);
    }

}
