package com.elberex.mobileservice

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.mobileservice.api.SendPushTokenUseCase
import com.elberex.mobileservice.gms.GoogleMobileService
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// A push token Firebase issues to the signed-in app is registered with the platform for the
// user, with the push project it belongs to and the service that issued it.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class PushTokenTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun tokenIsRegisteredForTheUser() {
        host.startSignedIn(javaClass)
        // What the push project's configuration does on a device: the app's Firebase project.
        if (FirebaseApp.getApps(host.app).isEmpty()) FirebaseApp.initializeApp(host.app,
            FirebaseOptions.Builder().setApplicationId("1:100:android:1").setProjectId("elberex-push").setApiKey("key").build())

        // This device has no Google Play services, so the app picks its stub service, which sends
        // nothing: the Google service it picks on a device with them hands on the new token.
        SendPushTokenUseCase(GoogleMobileService(host.app)).execute(SendPushTokenUseCase.Arguments("device-token-1"))
        val tokens = { synchronized(host.server.store) { host.server.store.file("app").asJsonObject.getAsJsonArray("push_tokens").toList() } }
        host.settle { tokens().isNotEmpty() }

        val sent = tokens().single().asJsonObject
        assertEquals(101, sent.get("user_id").asInt)
        assertEquals("device-token-1", sent.get("token").asString)
        assertEquals("elberex-push", sent.get("app_id").asString)
        assertEquals("firebase", sent.get("service").asString)
    }
}
