/*
 * Takes the file name as the text after the last slash of a downloadable's URL.
 */
package com.elberex.downloadable

open class SimpleNamingRule : NamingRule {

    override fun getFilenameFromDownloadable(downloadable: Downloadable?): String {
        return getFilenameFromUrl(downloadable?.url!!)
    }

    override fun getFilenameFromUrl(url: String): String {
        // Without any slash, lastIndexOf gives -1 and the whole URL is returned.
        return url.substring(url.lastIndexOf("/") + 1)
    }

}
