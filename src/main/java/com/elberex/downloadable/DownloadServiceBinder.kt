/*
 * Wires a DownloadQueue to database storage, an OkHttp file handler and a notification listener,
 * then forwards each client call to that queue. An init must run before any member that reaches
 * the queue, because the lateinit context and queue throw if read earlier. addNotificationHandler
 * needs no init, since handlers are looked up each time a download ends.
 */
package com.elberex.downloadable

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Binder
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.elberex.objectstore.AndroidDaoProvider
import okhttp3.OkHttpClient
import java.util.Queue
import javax.net.ssl.SSLContext
import javax.net.ssl.X509TrustManager

/**
 * What [DownloadService] hands to its clients: the download queue, set up by [init].
 */
open class DownloadServiceBinder : Binder() {

    private lateinit var context: Context
    private lateinit var downloadQueue: DownloadQueue
    /**
     * Searched in the order they were added; the first handler that matches wins.
     */
    private val notificationHandlers = mutableListOf<NotificationHandler>()

    val queue: Queue<Downloadable> get() = downloadQueue.getQueue()

    /**
     * Builds an OkHttp client that uses the given socket factory and trust manager for TLS, then
     * finishes setup through the other init.
     */
    fun init(context: Context, sslContext: SSLContext, trustManager: X509TrustManager, daoProvider: AndroidDaoProvider) {
        this.context = context.applicationContext
        val client = OkHttpClient.Builder()
            .sslSocketFactory(sslContext.socketFactory, trustManager)
            .build()
        init(context, client, daoProvider)
    }

    fun init(context: Context, client: OkHttpClient, daoProvider: AndroidDaoProvider) {
        this.context = context.applicationContext
        // Files are saved in the app's files dir under the last segment of their URL. The queue's
        // rows are kept in the database given by daoProvider.
        downloadQueue = DownloadQueue(
            DownloadQueueStorage(daoProvider),
            FileStorageHandler(client, AndroidSimpleFilesDirNamingRule(this.context))
        )
        downloadQueue.addProgressListener(NotificationListener())
    }

    fun addNotificationHandler(handler: NotificationHandler) {
        notificationHandlers.add(handler)
    }

    fun addDownloadable(downloadable: Downloadable) = downloadQueue.download(downloadable)

    fun downloadImmediately(downloadable: Downloadable) = downloadQueue.downloadImmediately(downloadable)

    fun pause(downloadable: Downloadable? = null) = downloadQueue.pause(downloadable)

    fun isPaused(): Boolean = downloadQueue.isPaused()

    fun delete(downloadable: Downloadable?) {
        downloadable?.let { downloadQueue.delete(it) }
    }

    fun getStatus(downloadable: Downloadable?): DownloadStatus = downloadQueue.getDownloadStatus(downloadable)

    fun getActualProgress(downloadable: Downloadable): Int = downloadQueue.getActualProgress(downloadable)

    fun isDownloaded(downloadable: Downloadable?): Boolean = downloadQueue.isDownloaded(downloadable)

    fun getDownloadableFromQueue(id: Int, type: String?): Downloadable? = downloadQueue.getDownloadableFromQueue(id, type)

    fun addProgressListener(listener: ProgressListener) = downloadQueue.addProgressListener(listener)

    fun removeProgressListener(listener: ProgressListener) = downloadQueue.removeProgressListener(listener)

    /**
     * Shows a notification when a downloadable of a class with a registered handler is
     * downloaded or fails.
     */
    private inner class NotificationListener : ProgressListener {
        override fun onQueued(downloadable: Downloadable) {}
        override fun onStart(downloadable: Downloadable) {}
        override fun onProgress(downloadable: Downloadable, progress: Int) {}
        override fun onStop(downloadable: Downloadable) {}
        override fun onRemove(downloadable: Downloadable) {}

        override fun onComplete(downloadable: Downloadable) {
            show(downloadable) { handler, builder -> handler.onDownloaded(builder, downloadable) }
        }

        override fun onError(downloadable: Downloadable, throwable: Throwable?) {
            show(downloadable) { handler, builder -> handler.onDownloadError(builder, downloadable) }
        }

        @SuppressLint("MissingPermission")
        private fun show(downloadable: Downloadable, fill: (NotificationHandler, NotificationCompat.Builder) -> Unit) {
            // Matching uses isInstance, so a handler for a superclass also covers its subclasses.
            // With no matching handler, no notification is shown.
            val handler = notificationHandlers.firstOrNull { it.getDownloadableClass().isInstance(downloadable) } ?: return
            val manager = NotificationManagerCompat.from(context)
            // When the user has turned notifications off, nothing is built or posted.
            if (!manager.areNotificationsEnabled()) return
            // From Android 8 a notification needs a channel. Creating a channel with an id that
            // already exists makes no second one, so calling this on every event is harmless.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getSystemService(NotificationManager::class.java).createNotificationChannel(
                    NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW)
                )
            }
            val builder = NotificationCompat.Builder(context, CHANNEL_ID).setAutoCancel(true)
            // The handler fills in the common parts first, and fill then adds the completed or
            // failed content, so fill can override anything set here.
            handler.createNotification(builder, downloadable)
            fill(handler, builder)
            // The id mixes the type's hash with the numeric id: a type hash of 7 and an id of 3
            // give 7*31+3 = 220. A later notice for the same downloadable therefore replaces the
            // earlier one.
            manager.notify(downloadable.type.hashCode() * 31 + downloadable.id, builder.build())
        }
    }

    companion object {
        /**
         * Also used as the channel's name that the user sees.
         */
        const val CHANNEL_ID = "downloads"
    }
}
