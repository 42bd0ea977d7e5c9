package com.elberex.profile.utils

import com.elberex.downloadable.Downloadable

import io.reactivex.Single

/**
 * What the dashboard's interactors need from the device: the connection, files, downloads and
 * the navigation drawer.
 */
interface IProfileInteractorContextService {

    fun isOnline(): Boolean

    /** The queued download with this id and type, or null. */
    fun getDownloadableFromQueue(id: Int, type: String): Downloadable?

    /** Downloads the file at [url] and gives its local path. */
    fun loadFile(url: String): Single<String>

    fun isDownloaded(downloadable: Downloadable): Boolean

    /** The image file at [path], Base64-encoded. */
    fun convertImageToBase64(path: String): String

    /** Lets the navigation drawer show the changed user. */
    fun updateNavigationDrawer()
}
