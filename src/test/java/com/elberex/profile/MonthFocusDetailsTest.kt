package com.elberex.profile

import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.view.results_widget.MonthFocus
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

// The month focus: the dashboard's month focus title opens the widget whole; its items are
// listed from the server, a tapped test opens in the evaluations module and a link with the
// server's token. Then the rule its rows
// rest on: a failed item shows its progress bar even at 0 percent.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class MonthFocusDetailsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    @Test
    fun titleOpensTheDetailsAndATappedTestOpensInItsModule() {
        host.startSignedIn(javaClass)
        host.click("Focus of the month")
        host.waitFor("Product basics")
        assertEquals("MonthFocusDetailsScreen", host.screen()?.javaClass?.simpleName)
        assertTrue(host.texts().contains("Welcome to the company"))

        host.click("Product basics")
        host.settleNetwork()
        assertTrue(host.screen()?.javaClass?.name.orEmpty(), host.screen()!!.javaClass.name.startsWith("com.elberex.attestation"))
    }

    // The month focus's link opens in the browser with the server's token (the adaptation link)
    @Test
    fun linkOpensWithTheServersToken() {
        host.startSignedIn(javaClass)
        host.click("Focus of the month")
        host.waitFor("Fire safety portal")
        host.click("Fire safety portal")
        host.settle { host.external.isNotEmpty() }

        val token = synchronized(host.server.store) {
            host.server.store.file("info").asJsonObject.getAsJsonObject("external_tokens").get("101").asString
        }
        assertEquals("https://learn.example.org/fire-safety?token=$token", host.external.single().dataString)
    }

    @Test
    fun failedItemShowsItsProgressEvenAtZeroPercent() {
        host.startSignedIn(javaClass)
        val mapper = AppHost.assembly().getInstance(MonthFocusWidgetDtoToComponentDataMapper::class.java)
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        fun item(status: String, percent: Int) = mapper.map(gson.fromJson(
            """{"entity_id":11,"entity_type":"test","progress_status":"$status","percent":$percent}""", MonthFocus::class.java))

        val failed = item("fail", 0)
        val appointed = item("appointed", 0)

        assertEquals(listOf(StatusMaterial.FAILURE), failed.get<StatusComponent>()!!.statusMaterials)
        assertEquals(0f, failed.get<ProgressComponent>()!!.count)
        assertEquals(listOf(StatusMaterial.ASSIGNED), appointed.get<StatusComponent>()!!.statusMaterials)
        assertNull(appointed.get<ProgressComponent>())
    }
}
