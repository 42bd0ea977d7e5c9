package com.elberex.learningprograms.deeplinks

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.learningprograms.screens.details.PhoneLearningProgramDetailsScreen
import org.junit.After
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// A web link to a program of the configured learning-programs module opens the program,
// as a browser hands the link to the app; one of a module that is not configured is not the
// module's.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LearningProgramUrlConverterTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun aProgramsWebLinkOpensItsDetails() {
        host.startSignedIn(javaClass)

        host.launch(host.link("lp/43802/501"))

        host.waitFor("Welcome video")
        assertTrue(host.screen() is PhoneLearningProgramDetailsScreen)
        assertTrue(host.texts().contains("Welcome to the company"))
    }

    @Test
    fun aLinkOfAModuleNotConfiguredIsNotConverted() {
        host.startSignedIn(javaClass)

        assertNull(LearningProgramUrlConverter().convertUrlOrDefault(Url("https://learn.example.org/lp/5/42"), ApplicationState.OPENED_APP))
    }
}
