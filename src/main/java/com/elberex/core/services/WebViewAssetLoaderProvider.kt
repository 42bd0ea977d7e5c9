package com.elberex.core.services

import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap
import android.webkit.WebResourceResponse
import java.io.File
import java.io.FileInputStream

/**
 * Lets a WebView load the app's downloaded files (unzipped HTML presentations) through an https
 * address instead of file://: getLocalUrl maps a file:// url to that address, and assetLoader
 * answers the WebView's requests for it from the app's own storage.
 */
class WebViewAssetLoaderProvider(private val context: Context) {

    val assetLoader = AssetLoader()

    fun getLocalUrl(url: String): String {
        val path = Uri.parse(url).path ?: return url
        return "$LOCAL_PREFIX$path"
    }

    inner class AssetLoader {

        /**
         * The file behind a local address, when it lies in the app's own storage; null (the
         * WebView loads the url itself) for any other url.
         */
        fun shouldInterceptRequest(url: Uri): WebResourceResponse? {
            val address = url.toString()
            if (!address.startsWith(LOCAL_PREFIX)) return null
            val file = File(Uri.parse(address).path!!.removePrefix(LOCAL_PATH)).canonicalFile
            val roots = listOfNotNull(context.filesDir.parentFile, context.cacheDir, context.getExternalFilesDir(null)?.parentFile)
            if (roots.none { file.path.startsWith(it.canonicalPath + File.separator) } || !file.isFile) {
                return WebResourceResponse(null, null, 404, "Not Found", null, null)
            }
            val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase())
                ?: "application/octet-stream"
            return WebResourceResponse(mime, null, FileInputStream(file))
        }
    }

    companion object {
        private const val LOCAL_PATH = "/local"
        private const val LOCAL_PREFIX = "https://appassets.androidplatform.net$LOCAL_PATH"
    }
}
