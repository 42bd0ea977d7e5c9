/*
 * Counts down whole seconds on the main looper. startTimer sets the count, tells the listener at
 * once and starts the tick. The tick takes off one, reports it and posts itself again until the
 * count reaches zero. Pause and resume only remove or re-post the tick, so the count survives a
 * pause. setEnabled(false) pauses and keeps resume from starting it again.
 */
package com.elberex.certification.screens.questions.base

import android.os.Handler
import android.os.Looper
import javax.inject.Inject

/**
 * [TimeController] ticking once a second on the main thread.
 */
class CountdownTimeController @Inject constructor() : TimeController {

    private val handler = Handler(Looper.getMainLooper())
    private var listener: TimeController.OnTimeListener? = null
    private var secondsLeft = 0L
    private var started = false
    private var running = false
    private var enabled = true

    /**
     * For startTimer(3) the listener hears 3 at once, then 2, 1 and 0 a second apart; at 0 stop
     * clears started, so resume posts nothing more.
     */
    private val tick = object : Runnable {
        override fun run() {
            if (!running) return
            secondsLeft = (secondsLeft - 1).coerceAtLeast(0)
            listener?.onTime(secondsLeft)
            if (secondsLeft > 0) handler.postDelayed(this, SECOND) else stop()
        }
    }

    override fun setOnTimeListener(listener: TimeController.OnTimeListener?) {
        this.listener = listener
    }

    override fun startTimer(seconds: Int) {
        stop()
        secondsLeft = seconds.toLong()
        started = seconds > 0
        listener?.onTime(secondsLeft)
        resume()
    }

    override fun pause() {
        running = false
        handler.removeCallbacks(tick)
    }

    override fun resume() {
        if (!enabled || !started || running || secondsLeft <= 0) return
        running = true
        handler.postDelayed(tick, SECOND)
    }

    override fun getTime(): Long = secondsLeft

    override fun isEnabled(): Boolean = enabled

    override fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) pause()
    }

    private fun stop() {
        pause()
        started = false
    }

    private companion object {
        const val SECOND = 1000L
    }
}
