package com.elberex.attestation.screens.tests.results

import com.elberex.screens.ScreenArguments

/**
 * The test just finished, and whether it ended because its time was up.
 */
class TestResultArguments(val id: Int, private val timeOver: Boolean) : ScreenArguments {
    fun isTimeOver(): Boolean = timeOver
}
