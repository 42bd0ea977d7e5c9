/*
 * Records a strict-mode violation when the screen pauses while the handler is both enabled and
 * activated, and reports it to the listener on the next resume. onCreate reads the injected
 * setting and clears the flag, so a pause counts only after it has run.
 */
package com.elberex.certification.screens.questions.base

import com.elberex.core.di.annotations.TestStrictMode
import javax.inject.Inject

/**
 * [StrictModeHandler] counting a pause of the test's screen while activated as a violation; it is
 * enabled by the company's strict-mode setting.
 */
class ScreenLeaveStrictModeHandler @Inject constructor(
    @TestStrictMode private val strictMode: Boolean
) : StrictModeHandler {

    private var listener: StrictModeHandler.OnStrictListener? = null
    private var activated = false
    private var violated = false
    private var enabled = false

    override fun setListener(listener: StrictModeHandler.OnStrictListener?) {
        this.listener = listener
    }

    override fun onCreate() {
        enabled = strictMode
        violated = false
    }

    /**
     * The flag is not cleared here, so each later resume while activated reports it again until
     * onCreate runs.
     */
    override fun onResume() {
        if (violated && activated) {
            listener?.onStrictViolated()
        }
    }

    override fun onPause() {
        if (enabled && activated) {
            violated = true
        }
    }

    override fun isActivated(): Boolean = activated

    override fun setActivated(activated: Boolean) {
        this.activated = activated
    }

    override fun isEnabled(): Boolean = enabled

    override fun isStrictViolated(): Boolean = violated
}
