/*
 * Checks three providers. Remaining-time text and deadline status need the started app for strings
 * and time handling, while ScormStatusProvider is built directly and fed JSON strings. Deadlines
 * are absolute epoch seconds built from the current clock plus an offset.
 */
package com.elberex.core.providers

import com.elberex.AppHost
import com.elberex.authorization.TestAndroidKeyStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/**
 * The rules the core providers' texts and states rest on: time left to a deadline in its plural
 * forms, a deadline's status, SCORM statistics read from the player's data.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ProviderRulesTest {

    private val host = AppHost()

    @After
    fun stop() = host.stop()

    /**
     * The time handler and strings come from the dependencies an activity of the app adds: the
     * app (as the manifest makes it) is started from the launcher, its sign-in screen shown.
     */
    private fun <T> withActivity(provider: () -> T): T {
        TestAndroidKeyStore.install()
        host.start()
        return provider()
    }

    /**
     * Returns epoch seconds at the given distance from now.
     */
    private fun inSeconds(seconds: Long) = System.currentTimeMillis() / 1000 + seconds

    @Test
    fun timeLeftIsDaysOverADayHoursOverAnHourElseMinutes() {
        val provider = withActivity { RemainingTimeProviderImpl() }
        // The extra minute or hours keep each case inside its band while the clock moves during
        // the test. So 3 days plus a minute reads "3 days", and a day plus two hours reads "1
        // day".
        assertEquals("3 days", provider.getTime(inSeconds(3 * DAY + 60)))
        assertEquals("1 day", provider.getTime(inSeconds(DAY + 2 * HOUR)))
        assertEquals("5 hours", provider.getTime(inSeconds(5 * HOUR + 60)))
        assertEquals("1 hour", provider.getTime(inSeconds(HOUR + 60)))
        // 90 seconds shows as one minute, and now itself gives "0 minutes".
        assertEquals("1 minute", provider.getTime(inSeconds(90)))
        assertEquals("0 minutes", provider.getTime(inSeconds(0)))
    }

    @Test
    fun deadlineMetWinsOverAPassedDeadlineAndTheNoticeWindowWarns() {
        val deadlines = withActivity { DeadlineProvider() }
        val now = inSeconds(0)
        // Arguments are deadline, notice window and pass time. A pass before a deadline a day ago
        // counts as passed. No pass time, or a pass after the deadline, counts as not passed. An
        // hour ahead inside a one-day window warns. Two days ahead, or no window at all, only
        // needs passing.
        assertEquals(DeadlineProvider.PASSED_BY_DEADLINE, deadlines.getStatus(now - DAY, 0, now - 2 * DAY))
        assertEquals(DeadlineProvider.NOT_PASSED_BY_DEADLINE, deadlines.getStatus(now - DAY, 0, 0))
        assertEquals(DeadlineProvider.NOT_PASSED_BY_DEADLINE, deadlines.getStatus(now - DAY, 0, now))
        assertEquals(DeadlineProvider.NEED_PASS_WITH_ATTENTION, deadlines.getStatus(now + HOUR, DAY, 0))
        assertEquals(DeadlineProvider.NEED_PASS, deadlines.getStatus(now + 2 * DAY, DAY, 0))
        assertEquals(DeadlineProvider.NEED_PASS, deadlines.getStatus(now + HOUR, 0, 0))
    }

    private fun scormData(sco: String) = """{"currentSco":"s1","scos":{"s1":{"data":$sco}}}"""

    @Test
    fun fullScoreOrPassedLessonCountsAsCompleted() {
        val provider = ScormStatusProvider()
        // A score equal to the max counts as completed even though the status says incomplete. A
        // passed status completes without a max, and 4 of 10 stays incomplete.
        val full = provider.getScormData(scormData("""{"cmi.core.lesson_status":"incomplete","cmi.core.score.raw":"10","cmi.core.score.max":"10"}"""))
        assertEquals(ScormStatusProvider.statusCompleted, full.status)
        assertEquals(10, full.scores)

        val passed = provider.getScormData(scormData("""{"cmi.core.lesson_status":"passed","cmi.core.score.raw":"4"}"""))
        assertEquals(ScormStatusProvider.statusCompleted, passed.status)

        val partial = provider.getScormData(scormData("""{"cmi.core.lesson_status":"incomplete","cmi.core.score.raw":"4","cmi.core.score.max":"10"}"""))
        assertEquals(ScormStatusProvider.statusIncomplete, partial.status)
        assertEquals(4, partial.scores)
    }

    @Test
    fun otherScoOrBrokenJsonKeepsTheIncompleteDefault() {
        val provider = ScormStatusProvider()
        // The current SCO is s2, which has no entry, so the passed status of s1 is never read.
        val other = provider.getScormData("""{"currentSco":"s2","scos":{"s1":{"data":{"cmi.core.lesson_status":"passed"}}}}""")
        assertEquals(ScormStatusProvider.statusIncomplete, other.status)
        assertEquals(ScormStatusProvider.statusIncomplete, provider.getScormData("not json").status)
    }

    companion object {
        private const val HOUR = 3600L
        private const val DAY = 24 * HOUR
    }
}
