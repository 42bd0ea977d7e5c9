package com.elberex.downloadable

/**
 * Where the file of a downloadable is stored.
 */
interface NamingRule {
    fun getFilenameFromDownloadable(downloadable: Downloadable?): String

    fun getFilenameFromUrl(url: String): String
}
