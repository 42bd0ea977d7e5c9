package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.screens.ScreenArguments

/**
 * A test's answers as a grid, from its best or its last attempt.
 */
class LearningProgramsMaterialTestGridAnswersArguments(
    val id: Int,
    val programId: Int,
    val isShowBestResult: Boolean
) : ScreenArguments
