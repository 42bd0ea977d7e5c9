package com.elberex

import com.elberex.AppHost.Companion.UNBLOCK
import com.elberex.authorization.TestAndroidKeyStore
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * Starts the app as it runs here (README, "Start"): the manifest's application and launcher
 * activity in Robolectric, against the stand-in server started beside it on the address of the
 * app's config_api_url. Prints what each screen shows, signs in as the seed user and prints the
 * main screen. Run on its own with  mvn -B -o test -Dtest=AppStartRun  (not part of the test run).
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppStartRun {

    @Test
    fun start() {
        val host = AppHost()
        try {
            host.start()
            println("Stand-in server: ${host.server.url}; application: ${host.app.javaClass.name}")
            show(host, "Start")
            host.signIn()
            show(host, "Signed in as ${AppHost.LOGIN}")
            // The seed company has an admin message that blocks the app until it is read.
            if (host.texts().contains(UNBLOCK)) {
                host.click(UNBLOCK)
                show(host, "Message read")
            }
            host.openDrawer()
            show(host, "Drawer menu")
        } finally {
            host.stop()
        }
    }

    private fun show(host: AppHost, title: String) {
        println("== $title")
        println("activity: ${host.top().javaClass.name}")
        println("screen:   ${host.screen()?.javaClass?.name ?: "-"}")
        println("texts:")
        host.texts().forEach { println("  $it") }
    }

    companion object {
        // The JVM has no "AndroidKeyStore", which the app's CipherService (under UserStorage) needs.
        @JvmStatic
        @BeforeClass
        fun keyStore() = TestAndroidKeyStore.install()
    }
}
