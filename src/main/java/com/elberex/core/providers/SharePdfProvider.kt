/*
 * Shares a downloaded PDF through the system chooser. It finds the file already stored for the URL
 * and copies it to a cache-directory name. That name is built from the transliterated title plus
 * the original extension. A FileProvider content URI for the copy is then sent in an ACTION_SEND
 * intent.
 */
package com.elberex.core.providers

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.core.screens.share_screen.utils.copy
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.screens.android.di.AppContext
import java.io.File
import javax.inject.Inject

class SharePdfProvider @Inject constructor(@param:AppContext private val context: Context) {

    private val fileStateProvider: FileDownloadStateProvider =
        BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    fun sharePdf(title: String, url: String) {

        val intent = Intent()

        // Used only to derive the destination filename through the naming rule.
        val downloadable = SimpleUrlDownloadable(url)
        val file = File(fileStateProvider.getLocalFile(ApiFile(url, 0L)))
        val destName = AndroidCacheFilesDirNamingRule(context, Transliterate.transliterate(title)).getFilenameFromDownloadable(downloadable) +"." +file.extension

        copy(file.path, destName)

        val pdfFile = File(destName)
        // The authority must match a FileProvider declared in the manifest, or getUriForFile
        // throws.
        val uri = FileProvider.getUriForFile(context, context.applicationContext.packageName + ".provider", pdfFile)

        intent.apply {
            action = Intent.ACTION_SEND
            type = "application/pdf"
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            putExtra(Intent.EXTRA_STREAM, uri)
        }

        val chooser = Intent.createChooser(intent, null)
        // NEW_TASK is required when starting an activity from a non-Activity context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        try {
            context.startActivity(chooser)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
