package com.elberex.core.services.rate_app

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.keyvaluestore.KeyValueStore
import java.util.concurrent.TimeUnit
import javax.inject.Singleton

/**
 * When the app may ask the user to rate it in the store. A bad moment (a failed test, a message
 * to support, a forced update) keeps the request away for a while, and once asked the user is not
 * asked again soon.
 */
@Singleton
class RateAppService {

    private val keyValueStore: KeyValueStore by lazy {
        BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)
    }

    val isCanLaunchReview: Boolean
        get() {
            val now = System.currentTimeMillis()
            return keyValueStore.getBoolean(CAN_RATE, true) &&
                now - keyValueStore.getLong(LAST_NEGATIVE_EVENT, 0L) >= QUIET_AFTER_NEGATIVE_MILLIS &&
                now - keyValueStore.getLong(LAST_RATE_REQUEST, 0L) >= QUIET_AFTER_REQUEST_MILLIS
        }

    /** When the last bad moment was, 0 if there was none yet. */
    val lastDateOfNegativeEvent: Long
        get() = keyValueStore.getLong(LAST_NEGATIVE_EVENT, 0L)

    /**
     * Keeps whether this install can be rated: only an app installed from a store has a page the
     * user can rate it on.
     */
    fun verifyUserCanRateApp(activity: Activity) {
        val installer = try {
            activity.packageManager.getInstallerPackageName(activity.packageName)
        } catch (e: IllegalArgumentException) {
            null
        }
        keyValueStore.setBoolean(CAN_RATE, !installer.isNullOrEmpty())
    }

    fun onNegativeEvent() {
        keyValueStore.setLong(LAST_NEGATIVE_EVENT, System.currentTimeMillis())
    }

    fun onRateRequestEvent() {
        keyValueStore.setLong(LAST_RATE_REQUEST, System.currentTimeMillis())
    }

    /**
     * Opens the app's page in the store (the store app, or its web page when none is installed).
     */
    fun requestReviewFlow(activity: Activity) {
        val packageName = activity.packageName
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"))
            )
        }
    }

    companion object {
        private const val LAST_NEGATIVE_EVENT = "rate_app_last_negative_event"
        private const val LAST_RATE_REQUEST = "rate_app_last_rate_request"
        private const val CAN_RATE = "rate_app_can_rate"
        private val QUIET_AFTER_NEGATIVE_MILLIS = TimeUnit.DAYS.toMillis(7)
        private val QUIET_AFTER_REQUEST_MILLIS = TimeUnit.DAYS.toMillis(30)
    }
}
