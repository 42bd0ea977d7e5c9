package com.elberex.downloadable

import android.content.Context
import java.io.File

/**
 * Files of downloadables are kept in the app's files dir under the last segment of their URL.
 */
open class AndroidSimpleFilesDirNamingRule(private val context: Context) : SimpleNamingRule() {

    override fun getFilenameFromUrl(url: String): String {
        return File(context.filesDir, super.getFilenameFromUrl(url)).absolutePath
    }
}
