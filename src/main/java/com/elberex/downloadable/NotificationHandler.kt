/*
 * Fills the notification builder for downloadables of the class it names, with one method for the
 * notification as created and one each for a finished and a failed download.
 */
package com.elberex.downloadable

import androidx.core.app.NotificationCompat

/**
 * Fills the download notification for downloadables of one class.
 */
interface NotificationHandler {
    fun getDownloadableClass(): Class<out Downloadable>

    fun createNotification(builder: NotificationCompat.Builder, downloadable: Downloadable)

    fun onDownloaded(builder: NotificationCompat.Builder, downloadable: Downloadable)

    fun onDownloadError(builder: NotificationCompat.Builder, downloadable: Downloadable)
}
