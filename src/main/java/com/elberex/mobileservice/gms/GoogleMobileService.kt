/*
 * Google Play services backend for MobileService. It counts as available when Play services
 * reports success or an update state. initialize tags Crashlytics with the current user's id. Each
 * read of a tracker or location property builds a new Firebase or GMS helper. sendPushToken uses
 * the given token, or else waits for Firebase Messaging's current one, then posts it with the
 * Firebase project id through GmsApiService.
 */
package com.elberex.mobileservice.gms

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.mobileservice.api.MobileService
import com.elberex.mobileservice.gms.analytic.FirebaseAnalyticTracker
import com.elberex.mobileservice.gms.location.GmsGeoLocationService
import com.elberex.mobileservice.gms.performance.FirebasePerformanceTracker
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CompletableDeferred

class GoogleMobileService(private val context: Context) : MobileService {

    /**
     * Because the update statuses count as available, a device that is updating or needs a Play
     * services update still selects this backend.
     */
    private val availableStatuses =
        arrayOf(ConnectionResult.SUCCESS, ConnectionResult.SERVICE_UPDATING, ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED)

    private val apiService = GmsApiService()

    override val isAvailable: Boolean
        get() {
            return availableStatuses.contains(GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context))
        }

    override fun initialize() {
        // The user lookup sits outside the try, so a failure there reaches the caller, while a
        // Crashlytics failure is only printed.
        val user = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).getUser()
        try {
            FirebaseCrashlytics.getInstance().setUserId(user.id.toString())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The custom getters here and below return a new instance on every access; nothing is cached.
     */
    override val tracker: AnalyticTracker
        get() = FirebaseAnalyticTracker()

    override val locationService: GmsGeoLocationService
        get() = GmsGeoLocationService(context)

    override val performanceTracker: FirebasePerformanceTracker
        get() = FirebasePerformanceTracker()

    override suspend fun sendPushToken(token: String?) {
        // Without a given token, wait for the current one from Firebase Messaging
        val fcmToken = token ?: CompletableDeferred<String>().let { deferred ->
            FirebaseMessaging.getInstance().token.addOnSuccessListener {
                if (it != null) {
                    deferred.complete(it)
                } else {
                    // A null token fails the deferred, so await rethrows this NullPointerException
                    // to the caller of sendPushToken.
                    deferred.completeExceptionally(NullPointerException("token is null"))
                }
            }

            deferred.await()
        }
        val projectId = FirebaseApp.getInstance().options.projectId

        // If the Firebase options have no project id, the token is not sent and no error is
        // raised.
        if (projectId != null) {
            apiService.sendToken(projectId, fcmToken)
        }
    }
}
