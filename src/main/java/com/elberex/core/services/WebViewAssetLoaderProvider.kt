package com.elberex.core.services

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.File
import java.io.FileInputStream

/**
 * Lets a WebView open downloaded files (file:// urls) through an https address, so their pages
 * may run scripts and load their neighbour files: getLocalUrl maps the file url to
 * https://appassets.local/<path>, and assetLoader answers the WebView's requests for that host
 * with the file's content. Only files inside the app's own storage are served.
 */
class WebViewAssetLoaderProvider(private val context: Context) {

    val assetLoader = LocalFileLoader()

    fun getLocalUrl(url: String): String =
        "https://$HOST" + Uri.parse(url).path.orEmpty()

    inner class LocalFileLoader {
        /**
         * The file's content for a request to the local host, null for any other request or a
         * file that is missing or outside the app's storage.
         */
        fun shouldInterceptRequest(uri: Uri): WebResourceResponse? {
            if (uri.host != HOST) return null
            val file = File(uri.path.orEmpty()).canonicalFile
            val roots = listOfNotNull(context.filesDir, context.cacheDir, context.getExternalFilesDir(null))
                .map { it.canonicalPath }
            if (!file.isFile || roots.none { file.path.startsWith(it) }) return null
            val type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
            return WebResourceResponse(type ?: "application/octet-stream", null, FileInputStream(file))
        }
    }

    companion object {
        const val HOST = "appassets.local"
    }
}
