package com.elberex.attestation.screens.tests.answers

import com.elberex.screens.ScreenArguments

/**
 * The test whose answers are shown one by one, from the best attempt or the last one, opened at a question.
 */
class TestAnswersArguments(val id: Int, val isShowBest: Boolean, val initialPosition: Int) : ScreenArguments
