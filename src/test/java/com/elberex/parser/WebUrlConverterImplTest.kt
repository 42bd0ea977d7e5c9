package com.elberex.parser

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.WebUrlConverter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The app's conversion of a link of the platform's web site, with the company's modules
// as the signed-in app has them: the same test opens whether the app was killed, in the background
// or open; from a cold start it replaces the screens, from a running app it skips the module's
// home screen. A link no module takes goes where the site's root goes. (The links opened from the
// launcher in each state: ElberexAppTest.)
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WebUrlConverterImplTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun webLinkOpensTheTestInEveryAppState() {
        host.startSignedIn(javaClass)
        val converter = AppHost.assembly().getInstance(WebUrlConverter::class.java)
        val link = "https://learn.example.org/1/evaluation/tests/42"

        // 43803: the seed company's evaluations module
        assertEquals(
            "https://learn.example.org/1/evaluations/43803/tests/42?isReplaceScreen=true",
            converter.convert(link, ApplicationState.KILLED_APP).getStringUrl()
        )
        for (state in listOf(ApplicationState.MINIMIZED_APP, ApplicationState.OPENED_APP)) {
            assertEquals(
                "https://learn.example.org/1/evaluations/43803/tests/42?isSkipHomeScreen=true",
                converter.convert(link, state).getStringUrl()
            )
            assertEquals(
                converter.convert("https://learn.example.org/1", state).getStringUrl(),
                converter.convert("https://learn.example.org/1/nowhere/7", state).getStringUrl()
            )
        }
    }
}
