package com.elberex.learningprograms.screens.video

import com.elberex.screens.ScreenArguments

/**
 * A video material to watch, in its program.
 */
class ProgramVideoScreenArguments(
    val programId: Int,
    val materialId: Int
) : ScreenArguments
