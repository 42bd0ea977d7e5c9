/*
 * Runs the share actions on files the file state provider maps from URLs to local copies. A save
 * first checks for, or requests, the external-storage write permission. It then copies the file
 * under the public downloads folder and has the media scanner index it, reporting the outcome
 * through the callback. Printing sends the local file to the system print manager through a PDF
 * adapter. Email copies the file into the cache directory under a transliterated name and offers
 * it to a chooser through a FileProvider URI with read access granted. The activity and print
 * manager come from the share helper.
 */
package com.elberex.core.screens.share_screen.service

import android.Manifest
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.ShareHelperProvider
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.core.screens.share_screen.utils.pdf.PdfAdapter
import com.elberex.core.string
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.module.interactor.ContextInteractorService
import com.tbruyelle.rxpermissions.RxPermissions
import java.io.File
import javax.inject.Inject

class ShareContextInteractorService @Inject constructor(
        context: Context,
        private val shareHelper: ShareHelperProvider
) : ContextInteractorService(context), ShareContextInteractorServiceInterface {
    /**
     * All three actions depend on this URL-to-local-file lookup. It is taken from the app assembly
     * rather than injected.
     */
    private val fileStateProvider = BaseApp.application.assembly.getInstance(FileDownloadStateProvider::class.java)

    override fun saveToDirectory(pdf: String, title: String?, callback: (Boolean) -> Unit) {
        val permissions = RxPermissions(shareHelper.activity)
        if (permissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            saveFile(pdf, title, callback)
        } else {
            // If the request is denied, nothing further runs and the callback is not invoked at
            // all.
            permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .subscribe { granted ->
                        if (granted) {
                            saveFile(pdf, title, callback)
                        }
                    }
        }
    }

    override fun printPdf(url: String, title: String?) {
        val printManager = shareHelper.printManager
        with(fileStateProvider.getLocalFile(url)) {
            // The print job name falls back to the URL when no title is given.
            printManager.print(title ?: url, PdfAdapter(this, title), null)
        }
    }

    override fun sendEmail(url: String, title: String?) {
        val downloadable = SimpleUrlDownloadable(url)
        val file = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
        val cache = AndroidCacheFilesDirNamingRule(context,
                Transliterate.transliterate(title)
        ).getFilenameFromDownloadable(downloadable) + "." + file.extension
        copy(file.path, cache)
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        emailIntent.data = Uri.parse("mailto:")
        // The attachment points at the copy in the cache directory, named from the transliterated
        // title, handed out through the app's FileProvider.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", File(cache))
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri)
        // The grant covers the intent's data and clip data only, not its extras.
        emailIntent.clipData = ClipData.newRawUri(null, uri)
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareHelper.activity.startActivity(Intent.createChooser(emailIntent, null))
    }

    private fun saveFile(url: String, name: String?, callback: (Boolean) -> Unit) {
        val file = File(fileStateProvider.getLocalFile(url))
        // If the local file is missing, false is reported at once and no copy is attempted.
        if (file.exists()) {
            try {
                val dirName = context.string(R.string.app_name)
                val resultName = Transliterate
                        .transliterate(if (name.isNullOrEmpty()) ApiFile(url, 0L).fileName else name)
                // For example, a name that transliterates to Report and a local file ending in
                // .pdf give Downloads/<app name>/Report.pdf.
                val targetPath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)}${File.separator}$dirName${File.separator}$resultName.${file.extension}"
                File(targetPath).mkdirs()
                copy(file.path, targetPath)
                // Success is reported from the scan-completed callback, so true arrives only after
                // the scan finishes. Any exception during the copy reports false instead.
                MediaScannerConnection.scanFile(context,
                        arrayOf<String>(targetPath), null) { _, _ ->
                    callback.invoke(true)
                }
            } catch (e: Exception) {
                callback.invoke(false)
                e.printStackTrace()
            }
        } else {
            callback.invoke(false)
        }
    }
}
