package com.elberex.services

import android.net.ConnectivityManager
import android.view.View
import com.elberex.AppHost
import com.elberex.R
import com.elberex.SignedInApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The manual sync from the drawer (its passing run: ElberexAppTest) while offline.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FullSynchronizationServiceTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    private fun widget(): View = host.top().findViewById(R.id.sync_widget)

    private fun sync() {
        host.openDrawer()
        host.click(R.id.sync_image)
        host.settleNetwork()
    }

    // Offline the sync runs nothing: the dashboard tells the user it could not be synchronised and
    // the drawer's sync widget stays hidden.
    @Test
    fun offlineSyncOnlyTellsThereIsNoConnection() {
        host.startSignedIn(javaClass)
        val connectivity = host.app.getSystemService(ConnectivityManager::class.java)
        @Suppress("DEPRECATION") val network = connectivity.activeNetworkInfo
        shadowOf(connectivity).setActiveNetworkInfo(null)
        try {
            sync()
            host.waitFor(host.app.getString(R.string.dashboard_sync_error_text))
            assertEquals(View.GONE, widget().visibility)
        } finally {
            shadowOf(connectivity).setActiveNetworkInfo(network)
        }
    }
}
