package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Files in the app's external cache dir, or the internal one when no external storage is mounted.
 */
open class AndroidExternalCacheFilesDirNamingRule(private val context: Context) : SimpleNamingRule() {

    override fun getFilenameFromUrl(url: String): String {
        return File(context.externalCacheDir ?: context.cacheDir, super.getFilenameFromUrl(url)).absolutePath
    }
}
