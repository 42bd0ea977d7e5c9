package com.elberex.downloadable.download

import android.content.Context
import android.os.Environment
import com.elberex.downloadable.SimpleNamingRule
import java.io.File

/**
 * Files in the app's own Downloads dir on external storage, or the files dir when none is
 * mounted.
 */
open class DownloadsDirectoryNamingRule(private val context: Context) : SimpleNamingRule() {

    override fun getFilenameFromUrl(url: String): String {
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) ?: context.filesDir
        return File(dir, super.getFilenameFromUrl(url)).absolutePath
    }
}
