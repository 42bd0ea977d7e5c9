package com.elberex.core.formatters

import org.junit.Assert.assertEquals
import org.junit.Test

// Test timers and time limits shown in tests and team reports.
class TimeFormatterTest {

    @Test
    fun timerShowsMinutesAndSecondsAndHoursFromOneHourOn() {
        val formatter = TimeFormatter()
        assertEquals("15:00", formatter.formatTimerTest(15 * 60L))
        assertEquals("00:29", formatter.formatTimerTest(29))
        assertEquals("1:01:05", formatter.formatTimerTest(3665))
        assertEquals("00:00", formatter.formatTimerTest(-3))
    }
}
