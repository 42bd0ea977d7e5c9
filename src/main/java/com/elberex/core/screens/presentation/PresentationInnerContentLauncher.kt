/*
 * Opens a resource requested as a WebView download in another app, through a chooser titled from a
 * string resource. Non-local URLs go straight into an ACTION_VIEW intent. For URLs that
 * FileUtils.isLocal reports as local, the decoded path is trimmed to start at the app's files
 * directory, canonicalised and checked to stay inside it. The file is then shared through a
 * content URI, with a MIME type taken from its extension and read and write grants.
 */
package com.elberex.core.screens.presentation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.DownloadListener
import android.webkit.MimeTypeMap

import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.elberex.core.R
import com.elberex.core.utils.FileUtils

import java.io.File
import java.net.URLDecoder

class PresentationInnerContentLauncher(val context: Context): DownloadListener {

    override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
        if (url != null) {
            val intent = Intent(Intent.ACTION_VIEW)
            val decodedUrl = URLDecoder.decode(url, "UTF-8")
            // The local check runs on the raw URL, but every later step uses the decoded form.
            if (!FileUtils.isLocal(url))
                intent.data = Uri.parse(url)
            else {
                val decodedFile = File(decodedUrl)
                val filesPath = context.filesDir.toURI().path
                val newUrl = Uri.parse(decodedUrl).toString()
                // Keep only the part of the path starting at the app's files directory
                val localPath = newUrl.subSequence(newUrl.indexOf(filesPath), newUrl.length).toString()
                val file = File(localPath).canonicalFile
                val baseDir = context.filesDir.canonicalFile
                // The check is done on the canonical path, so a path such as
                // "files/../shared_prefs/a.xml" resolves outside filesDir and the method returns
                // without starting anything; filesDir itself also fails, because a separator must
                // follow it.
                if (!file.path.startsWith(baseDir.path + File.separator))
                    return

                val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    FileProvider.getUriForFile(context, context.packageName + ".provider", file)
                } else {
                    Uri.fromFile(file)
                }

                intent.setDataAndType(uri,
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(decodedFile.extension));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            }
            val chooser = Intent.createChooser(intent, context.getText(R.string.profile_select_source_hint_text))
            ContextCompat.startActivity(context, chooser, null)

        }
    }
}
