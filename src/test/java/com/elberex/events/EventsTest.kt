package com.elberex.events

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.elberex.AppHost
import com.elberex.SignedInApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.InfinityPagerAdapter
import com.elberex.stubserver.StubStore
import com.google.gson.JsonArray
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowLooper

// Events from the app's start, signed in as anna.petrova (101): the events list and its plans tab,
// an event joined on its row; an event's details, joined and left there, its PDF fetched for the
// viewer; the event put into the device calendar; the video meeting of an event joined. Then the
// rules they rest on: a full event refusing, when signing up is offered.
@RunWith(RobolectricTestRunner::class)
@Config(application = SignedInApp::class, qualifiers = "w411dp-h2000dp")
@LazyApplication(LazyApplication.LazyLoad.ON)
class EventsTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /** Signed in with the seed's participants of events 71 and 72, or [joined]; the events list shown. */
    private fun openEvents(vararg joined: Pair<Int, List<Int>>) {
        val participants = mapOf(71 to emptyList<Int>(), 72 to listOf(102)) + joined
        host.startSignedIn(javaClass, seed = { store -> participants.forEach { (id, users) -> store.participants(id, users) } })
        host.openDrawer()
        host.click("Events")
        host.settleNetwork()
        host.waitFor("Spring product launch")
    }

    private fun openEvent(name: String, vararg joined: Pair<Int, List<Int>>) {
        openEvents(*joined)
        host.click(name)
        host.settleNetwork()
        host.settle { host.screen()?.javaClass?.simpleName == "EventDetailsScreen" }
        host.waitFor(name)
    }

    // The scheduled events and, in their tab, the plans; Participate on a row joins the event
    // and the row reads as joined, as it does once the list is back from an event's details.
    @Test
    fun anEventIsJoinedFromTheList() {
        openEvents(72 to emptyList())
        assertEquals(listOf("Store safety refresher", "Spring product launch", "Negotiation webinar"), host.listed())

        joinOnItsRow("Spring product launch")
        assertTrue(101 in host.server.store.participants(71))
        assertEquals("I am going", host.rowOf("Spring product launch").actionText())

        host.click("Spring product launch")
        host.settleNetwork()
        host.back()
        joinOnItsRow("Negotiation webinar")
        assertEquals("I am going", host.rowOf("Negotiation webinar").actionText())

        host.click("Plans")
        host.waitFor("Visual merchandising course")
        assertEquals(listOf("Visual merchandising course"), host.listed())
    }

    /** Participate on the row of [title], and the calendar it then offers skipped. */
    private fun joinOnItsRow(title: String) {
        host.rowOf(title).findViewById<View>(R.id.button).performClick()
        host.settleNetwork()
        host.waitFor("You are signed up. Add the event to your calendar?")
        host.click("Skip")
    }

    // The details show the event, its description, materials and timetable; it is joined and
    // left there.
    @Test
    fun anEventsDetailsShowAndItIsJoinedAndLeft() {
        openEvent("Spring product launch")
        assertEquals("EventDetailsScreen", host.screen()?.javaClass?.simpleName)
        assertTrue(host.texts().containsAll(listOf("12 Harbour Street, Hall B",
            "The new spring range, presented by the product team.", "agenda.pdf")))
        assertTrue(host.texts().any { it.contains("10:30 The range") })

        host.click("Participate")
        host.settleNetwork()
        host.waitFor("Cancel participation")
        assertTrue(101 in host.server.store.participants(71))
        host.click("Cancel participation")
        host.settleNetwork()
        host.waitFor("Participate")
        assertFalse(101 in host.server.store.participants(71))
    }

    // The event's PDF is fetched and handed to the viewer (which can't render under
    // Robolectric: PdfRenderer needs the device's file descriptors, so it goes back to the details).
    @Test
    fun theEventsPdfIsFetchedForTheViewer() {
        openEvent("Spring product launch")

        host.tap("agenda.pdf")
        host.waitFor("The document could not be loaded.")

        assertEquals("EventDetailsScreen", host.screen()?.javaClass?.simpleName)
        val file = File(FileDownloadStateProvider().getLocalFile(host.server.url + "/files/events/agenda.pdf"))
        assertEquals("stand-in content of agenda.pdf", file.readText())
    }

    // The details' calendar item puts the event into the device calendar.
    @Test
    fun anEventIsPutIntoTheDeviceCalendar() {
        val calendar = Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        openEvent("Spring product launch")

        shadowOf(host.top()).clickMenuItem(R.id.events_calendar)
        host.settle()
        host.click("Add to calendar")

        host.settle { calendar.events.isNotEmpty() }
        val event = calendar.events.first()
        assertEquals("Spring product launch", event.getAsString(CalendarContract.Events.TITLE))
        assertEquals(1893456000000L, event.getAsLong(CalendarContract.Events.DTSTART))
        assertEquals(1893463200000L, event.getAsLong(CalendarContract.Events.DTEND))
        assertEquals("12 Harbour Street, Hall B", event.getAsString(CalendarContract.Events.EVENT_LOCATION))
    }

    // A participant of a video conference event joins its meeting. The app asks the video
    // conference provider for its client; this build's (StubVideoConference) is no Zoom SDK, so the
    // meeting opens through the link of the configuration the server gives for the event.
    @Test
    fun theVideoMeetingOfAJoinedEventOpensWithItsConfiguration() {
        openEvent("Negotiation webinar", 72 to listOf(102, 101))
        host.waitFor("Join online meeting")

        val intent = host.startedBy("Join online meeting")

        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://meet.learn.example.org/j/7200072?pwd=spring", intent.data.toString())
    }

    // The action of each row follows the user's status and the event's places: one that can be
    // joined, a full one, one attended; a plan can be joined.
    @Test
    fun eachRowOffersWhatTheEventAllows() {
        openEvents()

        assertEquals("Participate", host.rowOf("Spring product launch").actionText())
        assertEquals("Registration is closed", host.rowOf("Negotiation webinar").actionText())
        assertEquals("Attended", host.rowOf("Store safety refresher").actionText())
        host.click("Plans")
        host.waitFor("Visual merchandising course")
        assertEquals("Participate", host.rowOf("Visual merchandising course").actionText())
    }

    // An event that filled up after the list was shown refuses the join, and the user is told.
    @Test
    fun aJoinTheServerRefusesIsSaid() {
        openEvents()
        host.server.store.participants(71, (1..30).map { 200 + it })

        host.rowOf("Spring product launch").findViewById<View>(R.id.button).performClick()

        host.waitFor("The event is full")
    }

    // Once an event is in the calendar, signing up is offered for an event that can still be
    // joined, and not for a full one.
    @Test
    fun signingUpIsOfferedAfterTheCalendarOnlyWhereOneCanJoin() {
        Robolectric.setupContentProvider(CalendarStandIn::class.java, CalendarContract.AUTHORITY)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        openEvents()

        host.rowOf("Negotiation webinar").findViewById<View>(R.id.calendar).performClick()
        host.settle()
        host.tap("Add to calendar")
        host.waitFor("The event was added to your calendar")
        assertFalse(host.texts().contains("Sign up to take part?"))

        host.rowOf("Spring product launch").findViewById<View>(R.id.calendar).performClick()
        host.settle()
        host.click("Add to calendar")
        host.waitFor("Sign up to take part?")
    }

    /** The device calendar: one visible calendar, and the events put into it. */
    class CalendarStandIn : ContentProvider() {
        val events = mutableListOf<ContentValues>()
        override fun onCreate() = true
        override fun query(uri: Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(CalendarContract.Calendars._ID)).apply { addRow(arrayOf(1L)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri {
            if (uri == CalendarContract.Events.CONTENT_URI) events += values!!
            return ContentUris.withAppendedId(uri, events.size.toLong())
        }
        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<out String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<out String>?) = 0
    }
}

private fun StubStore.event(id: Int) =
    file("events").asJsonObject.getAsJsonArray("events").single { it.asJsonObject.get("id").asInt == id }.asJsonObject

/** The ids of the users who take part in event [id], as the stand-in keeps them. */
private fun StubStore.participants(id: Int): List<Int> = synchronized(this) { event(id).getAsJsonArray("participants").map { it.asInt } }

private fun StubStore.participants(id: Int, users: List<Int>) = synchronized(this) {
    event(id).add("participants", JsonArray().apply { users.forEach { add(it) } })
}

/** The list row that shows [title]. */
private fun AppHost.rowOf(title: String): View {
    var view: View = views().filterIsInstance<TextView>().first { it.text.toString() == title }
    while (view.parent !is RecyclerView) view = view.parent as View
    return view
}

/** The titles of the rows of the list in the tab shown. */
private fun AppHost.listed(): List<String> {
    val pager = top().findViewById<ViewPager>(R.id.pager)
    val page = (pager.adapter as InfinityPagerAdapter).items[pager.currentItem].view.root
    val list = generateSequence(listOf(page)) { views -> views.flatMap { (it as? ViewGroup)?.children ?: emptySequence() }.ifEmpty { null } }
        .flatten().filterIsInstance<RecyclerView>().first()
    return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.title)?.text?.toString() }
}

private fun View.actionText() = findViewById<TextView>(R.id.button).text.toString()

/** Taps [text], as [AppHost.click] does, without running the app on: a short message it brings stays to be read. */
private fun AppHost.tap(text: String) {
    var view: View = views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
    while (!view.isClickable && view.parent is View && view.parent !is RecyclerView) view = view.parent as View
    view.performClick()
}

/**
 * Taps [text] and gives the activity the app asks Android for (another app's, such as a browser:
 * one the host can't start itself).
 */
private fun AppHost.startedBy(text: String): Intent {
    tap(text)
    ShadowLooper.idleMainLooper()
    return shadowOf(app).nextStartedActivity
}
