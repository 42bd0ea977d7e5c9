/*
 * Posts admin-channel chat notifications. The HTML description is flattened to plain text and
 * shown in an expandable big-text notification; tapping it opens a LauncherIntent built from the
 * type. The notification is posted under the badge number as its id, so clear(badge) removes it
 * and a later call with the same badge replaces it. On Android O and newer, a channel whose id and
 * name are the package name is created on first use.
 */
package com.elberex.message_chat;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.text.Html;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.elberex.core.app.LauncherIntent;
import com.elberex.core.pending_intent.PendingIntentCompat;
import com.elberex.message_chat.sync.NotificationAdminChannel;

import javax.inject.Inject;

public class NotificationAdminChannelImpl implements NotificationAdminChannel {
    private final Context context;

    @Inject
    public NotificationAdminChannelImpl(Context context) {
        this.context = context;
    }

    @Override
    public void showNotificationAdminChannel(int notificationId, String type, int badge, String title, String description, String arguments) {
        // A null description posts nothing; no other argument is checked.
        if (description == null) return;

        // Any exception while building or posting is printed and swallowed, so callers never see a
        // failure.
        try {
            String original = Html.fromHtml(description).toString();
            NotificationManagerCompat notificationManager = getNotificationService(context);
            // The request code is notificationId, so different ids keep separate PendingIntents.
            // FLAG_UPDATE_CURRENT makes a repeat with the same id refresh the existing intent's
            // extras.
            PendingIntent pendingIntent = PendingIntentCompat.Companion.getActivity(
                    context,
                    notificationId,
                    new LauncherIntent(type),
                    PendingIntent.FLAG_UPDATE_CURRENT
            );

            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.setBigContentTitle(title);
            bigTextStyle.bigText(original);
            // Runs before the builder, so the channel exists by the time the notification is
            // posted on Android O and newer.
            String channelId = getNotificationChanelId(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
            builder.setContentTitle(title)
                    .setContentText(original)
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.secondary))
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setStyle(bigTextStyle)
                    .setAutoCancel(true)
                    .setChannelId(channelId)
                    .setContentIntent(pendingIntent);
            // With the builder attached, bigTextStyle.build() produces the whole notification from
            // the builder's settings.
            bigTextStyle.setBuilder(builder);
            // The badge, not notificationId, is the notification id, and clear depends on that.
            notificationManager.notify(badge, bigTextStyle.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clear(int badge) {
        NotificationManagerCompat notificationManager = getNotificationService(context);
        notificationManager.cancel(badge);
    }

    /**
     * Below O there are no channels, so the package name is only handed to the builder, which
     * ignores it there. On O and newer, the lookup creates the channel only when none exists yet.
     */
    private String getNotificationChanelId(Context context) {
        String id = context.getPackageName();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);
                if (notificationChannel == null) {
                    NotificationChannel channel = new NotificationChannel(id, id, NotificationManager.IMPORTANCE_DEFAULT);
                    notificationManager.createNotificationChannel(channel);
                }
            }
        }
        return id;
    }

    private NotificationManagerCompat getNotificationService(Context context) {
        return NotificationManagerCompat.from(context);
    }
}
