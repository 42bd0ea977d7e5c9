package com.elberex.authorization.services

import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import com.elberex.core.services.auth.AuthStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// Every signed-in call through the app, signed in: an expired access token is renewed
// with the refresh token and the call repeated, and the user stays signed in. A session the server
// ends: ElberexAppTest; sign-in and its refusals: AuthScreensTest.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AuthSignInTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun expiredAccessTokenIsRenewedAndTheUserStaysSignedIn() {
        host.startSignedIn(javaClass)
        val storage = AppHost.assembly().getInstance(AuthStorage::class.java)
        val access = storage.accessToken
        host.server.expireAccessTokens()

        // The drawer's sync asks the server what changed.
        host.openDrawer()
        host.click(R.id.sync_image)
        host.settleNetwork()

        assertNotEquals(access, storage.accessToken)
        assertNotNull(synchronized(host.server.store) { host.server.store.sessionByAccessToken(storage.accessToken) })
        assertEquals(AppHost.MAIN_ACTIVITY, host.top().javaClass.name)
        assertTrue(host.screen()?.javaClass?.simpleName != "MultipleLoginScreen")
    }
}
