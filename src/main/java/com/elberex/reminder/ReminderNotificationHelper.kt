/*
 * Posts and cancels reminder notifications through NotificationManagerCompat. showNotification
 * builds a big-text notification whose tap opens a LauncherIntent for the given uri. It is posted
 * on a channel named after the package, created on first use on Android O and later. The caller's
 * id serves as both the PendingIntent request code and the notification id, so reusing an id
 * replaces the earlier notification.
 */
package com.elberex.reminder

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.elberex.R
import com.elberex.core.app.LauncherIntent
import com.elberex.core.pending_intent.PendingIntentCompat

object ReminderNotificationHelper {

    @JvmStatic
    fun cancelIds(context: Context, vararg ids: Int) {
        val service = getNotificationService(context)
        for (id in ids) {
            service.cancel(id)
        }
    }

    @JvmStatic
    fun cancelAll(context: Context) {
        getNotificationService(context).cancelAll()
    }

    @JvmStatic
    fun showNotification(
            context: Context,
            intentId: Int,
            uri: String?,
            title: String?,
            message: String?
    ) {
      // A null message posts nothing.
      if(message == null) return
        try {
            val notificationService: NotificationManagerCompat = getNotificationService(context)
            val intent: Intent = LauncherIntent(uri)
            // Using intentId as the request code keeps the PendingIntents of different
            // notifications apart, and FLAG_UPDATE_CURRENT lets a repeat with the same id refresh
            // the existing one.
            val pIntent: PendingIntent = PendingIntentCompat.getActivity(
                context,
                intentId,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
            val notificationStyle = NotificationCompat.BigTextStyle()
            notificationStyle.setBigContentTitle(title)
            notificationStyle.bigText(message)
            // The "pushes" channel given here is overridden by setChannelId below, so the
            // package-name channel is the one actually used.
            val builder = NotificationCompat.Builder(context, "pushes")
                .setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setDefaults(NotificationCompat.DEFAULT_ALL)
                .setWhen(System.currentTimeMillis())
                .setStyle(notificationStyle)
                .setAutoCancel(true)
                .setChannelId(getNotificationChanelId(context))
                .setContentIntent(pIntent)
            // The style is linked to the builder so the notification comes from the style's
            // build(); a null result posts nothing.
            notificationStyle.setBuilder(builder)
            val notification = notificationStyle.build() ?: return
            notificationService.notify(intentId, notification)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getNotificationChanelId(context: Context): String {
        val packageName = context.packageName
        // Notification channels exist only from API 26. Below that level the package name is
        // returned but no channel is made, and above it a channel is created only when one with
        // that id is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?
            if (manager != null && manager.getNotificationChannel(packageName) == null) {
                manager.createNotificationChannel(
                    NotificationChannel(packageName, packageName, NotificationManager.IMPORTANCE_DEFAULT)
                )
            }
        }
        return packageName
    }

    private fun getNotificationService(context: Context): NotificationManagerCompat {
        return NotificationManagerCompat.from(context)
    }

}
