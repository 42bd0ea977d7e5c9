/*
 * Carries an integer id and a type string as arguments for a screen.
 */
package com.elberex.attestation.screens.tests.process_alert

import com.elberex.screens.ScreenArguments

class TestProcessAlertArguments(val id: Int, val type: String) : ScreenArguments
