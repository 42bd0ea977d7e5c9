package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.screens.ScreenArguments

/**
 * The test whose answers are shown as a grid: its best attempt or the last one.
 */
class TestAnswersGridArguments(val id: Int, val isShowBestResult: Boolean) : ScreenArguments
