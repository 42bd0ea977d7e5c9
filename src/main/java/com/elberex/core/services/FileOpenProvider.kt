/*
 * Hands a downloaded file to another app. getFileForExternalApp puts a cached copy of an ApiFile
 * in place, fetching the file first when no local copy exists. openFile shares a File through a
 * FileProvider URI in a view intent and falls back to a market search when no app can take it.
 */
package com.elberex.core.services

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.pdf.FileContextInteractor
import java.io.File

class FileOpenProvider {
    /**
     * Both collaborators come from the application assembly when the object is built, so the
     * application must already be set up.
     */
    private val fileDownloadStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val fileContextInteractor = BaseApp.getApplication().assembly.getInstance(FileContextInteractor::class.java)

    fun openFile(context: Context, file: File) {
        val openIntent = Intent(Intent.ACTION_VIEW)
        val uri = FileProvider.getUriForFile(context, context.packageName + ".provider", file)
        val mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension)
        openIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openIntent.setDataAndType(uri, mimeType)

        val success = tryStartActivity(context, openIntent)
        // The fallback searches the market by MIME type, and a failure to start it is ignored.
        if (!success) {
            tryStartActivity(context, Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=$mimeType&c=apps")))
        }
    }

    fun getFileForExternalApp(apiFile: ApiFile): File {
        val file = File(fileDownloadStateProvider.getLocalFile(apiFile))
        return if (file.exists()) {
            fileContextInteractor.copyFileToCache(file, apiFile.name)
        } else {
            // blockingGet holds the calling thread until the download result arrives.
            fileContextInteractor.copyFileToCache(fileContextInteractor.getFileFromStorageOrDownload(apiFile)
                    .blockingGet(), apiFile.name)
        }
    }

    private fun tryStartActivity(context: Context, intent: Intent): Boolean {
        return try {
            ContextCompat.startActivity(context, intent, null)
            true
        } catch (ignore: Throwable) {
            false
        }
    }
}
