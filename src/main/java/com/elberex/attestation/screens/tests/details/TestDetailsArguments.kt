package com.elberex.attestation.screens.tests.details

import com.elberex.screens.ScreenArguments

/**
 * The test whose details are shown.
 */
class TestDetailsArguments(val id: Int) : ScreenArguments
