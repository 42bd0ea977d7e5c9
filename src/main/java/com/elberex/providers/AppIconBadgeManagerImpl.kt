package com.elberex.providers

import android.content.Intent

import com.elberex.core.app.BaseApp
import com.elberex.core.services.AppIconBadgeManager

/**
 * Shows the unread count on the launcher icon through the badge broadcast that launchers listen
 * for; a count of 0 clears the badge.
 */
class AppIconBadgeManagerImpl : AppIconBadgeManager {

    override fun setCount(count: Int) {
        val context = BaseApp.getApplication()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)?.component ?: return
        context.sendBroadcast(
            Intent(ACTION_BADGE_COUNT_UPDATE)
                .putExtra(EXTRA_COUNT, maxOf(count, 0))
                .putExtra(EXTRA_PACKAGE, launcher.packageName)
                .putExtra(EXTRA_CLASS, launcher.className)
        )
    }

    companion object {
        private const val ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE"
        private const val EXTRA_COUNT = "badge_count"
        private const val EXTRA_PACKAGE = "badge_count_package_name"
        private const val EXTRA_CLASS = "badge_count_class_name"
    }
}
