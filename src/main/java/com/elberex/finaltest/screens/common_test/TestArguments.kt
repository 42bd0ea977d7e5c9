package com.elberex.finaltest.screens.common_test

import com.elberex.screens.ScreenArguments

/**
 * The test to take.
 */
class TestArguments(val id: Int) : ScreenArguments
