/*
 * Builds activity PendingIntents, adding FLAG_IMMUTABLE on API 23 and later, where that flag
 * exists, and passing the caller's flags unchanged on older versions.
 */
package com.elberex.core.pending_intent

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

class PendingIntentCompat {
    companion object {
        fun getActivity(context: Context, requestCode: Int, intent: Intent, flags: Int): PendingIntent {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The bitwise OR keeps every caller flag, e.g. FLAG_UPDATE_CURRENT becomes
                // FLAG_UPDATE_CURRENT plus FLAG_IMMUTABLE.
                PendingIntent.getActivity(context, requestCode, intent, flags.or(
                    PendingIntent.FLAG_IMMUTABLE
                )
                )
            } else {
                PendingIntent.getActivity(context, requestCode, intent, flags)
            }
        }
    }
}
