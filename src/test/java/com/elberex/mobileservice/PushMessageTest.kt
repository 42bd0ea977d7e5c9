/*
 * Starts the app with no account and hands a push built with Firebase's RemoteMessage builder
 * straight to the messaging service. It then checks that the notification manager holds nothing.
 */
package com.elberex.mobileservice

import android.app.NotificationManager
import com.elberex.AppHost
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.mobileservice.gms.messaging.FirebaseCloudMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.experimental.LazyApplication

// With nobody signed in, a push is dropped (signed in it is notified: ElberexAppTest).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushMessageTest {

    private val host = AppHost()

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @After
    fun stop() = host.stop()

    @Test
    fun signedOutPushIsDropped() {
        host.start()
        // The login screen on top confirms the signed-out state; without it, an empty notification
        // list would prove nothing.
        assertEquals("MultipleLoginScreen", host.screen()?.javaClass?.simpleName)

        // The payload has a type, title, body and deeplink.
        val push = RemoteMessage.Builder("elberex@push").setData(mapOf(
            "type" to "learning_program_test_checked",
            "type_id" to "77",
            "title" to "Test checked",
            "body" to "Your answer to <b>Safety basics</b> was checked",
            "deeplink" to "https://learn.example.org/1/learning_programs/3/program/42-safety-basics",
        )).build()
        // Robolectric builds and creates the service, and the test calls it directly instead of
        // going through Firebase delivery.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onMessageReceived(push)
        // Lets work posted by the handler run before notifications are inspected.
        host.settle()

        assertTrue(shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.isEmpty())
    }
}
