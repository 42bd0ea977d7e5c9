/*
 * Drives the countdown timer and the screen-leave handler under Robolectric. The test advances the
 * main looper's clock by hand, so timer ticks run without real waiting. The strict-mode case goes
 * through a local helper that runs one create, activate, pause and resume cycle on a fresh handler
 * and counts how often the listener is called.
 */
package com.elberex.certification

import android.app.Application
import android.os.Looper
import com.elberex.certification.screens.questions.base.CountdownTimeController
import com.elberex.certification.screens.questions.base.ScreenLeaveStrictModeHandler
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The time limit and the strict mode of a test taken question by question; rules only,
// no app.
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TimeAndStrictModeTest {

    @Test
    fun timeLimitCountsDownToZeroAndStopsWhilePaused() {
        val told = mutableListOf<Long>()
        val timer = CountdownTimeController()
        timer.setOnTimeListener { told += it }
        // The listener must end with 3, 2, 1, 0. That is the start value, one tick before the
        // pause, and two ticks after resume. Nothing is reported below zero, even though five more
        // seconds pass.
        timer.startTimer(3)
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        timer.pause()
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertEquals(2L, timer.getTime())
        timer.resume()
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertEquals(listOf(3L, 2L, 1L, 0L), told)
    }

    @Test
    fun leavingTheScreenDuringATestEndsItOnlyInStrictMode() {
        fun leaveAndComeBack(strict: Boolean, activated: Boolean): Int {
            var violations = 0
            val handler = ScreenLeaveStrictModeHandler(strict)
            handler.setListener { violations++ }
            // Pause followed by resume stands for one leave and return. The count is read only
            // after the return, with activation set before the leave.
            handler.onCreate()
            handler.setActivated(activated)
            handler.onPause()
            handler.onResume()
            return violations
        }
        assertEquals(1, leaveAndComeBack(strict = true, activated = true))
        assertEquals(0, leaveAndComeBack(strict = false, activated = true))
        // after the finish (deactivated) leaving is allowed
        assertEquals(0, leaveAndComeBack(strict = true, activated = false))
    }
}
