package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Files in the app's cache dir; with a name given, every file is stored under that name.
 */
open class AndroidCacheFilesDirNamingRule(
    private val context: Context,
    private val name: String? = null
) : SimpleNamingRule() {

    override fun getFilenameFromUrl(url: String): String {
        return File(context.cacheDir, name ?: super.getFilenameFromUrl(url)).absolutePath
    }
}
