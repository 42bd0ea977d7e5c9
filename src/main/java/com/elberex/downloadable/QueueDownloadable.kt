package com.elberex.downloadable

/**
 * An entry of the download queue: the downloadable itself, its place (smaller order goes first)
 * and whether the user paused it.
 */
interface QueueDownloadable : Downloadable {
    val originalDownloadable: Downloadable
    val order: Long
    var isPausedByUser: Boolean
}
