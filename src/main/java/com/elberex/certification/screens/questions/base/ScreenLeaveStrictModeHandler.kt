package com.elberex.certification.screens.questions.base

import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * [StrictModeHandler] counting a pause of the test's screen while activated as a violation; it is
 * enabled by the company's setting read for @TestStrictMode (configuration canInterruptTest).
 */
class ScreenLeaveStrictModeHandler @Inject constructor(
    private val configurationManager: ConfigurationManager
) : StrictModeHandler {

    private var listener: StrictModeHandler.OnStrictListener? = null
    private var activated = false
    private var violated = false
    private var enabled = false

    override fun setListener(listener: StrictModeHandler.OnStrictListener?) {
        this.listener = listener
    }

    override fun onCreate() {
        enabled = configurationManager.configuration.canInterruptTest()
        violated = false
    }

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
