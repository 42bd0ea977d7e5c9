package com.elberex.learningprograms.screens.test.answers

import com.elberex.screens.ScreenArguments

/**
 * A test's answers, from its best or its last attempt, opened at one question.
 */
class LearningProgramsMaterialTestAnswersArguments(
    val id: Int,
    val isShowBestResult: Boolean,
    val position: Int
) : ScreenArguments
