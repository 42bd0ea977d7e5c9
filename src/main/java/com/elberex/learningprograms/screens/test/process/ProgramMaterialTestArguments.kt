package com.elberex.learningprograms.screens.test.process

import com.elberex.screens.ScreenArguments

/**
 * A test material to take, in its program.
 */
class ProgramMaterialTestArguments(
    val materialId: Int,
    val programId: Int
) : ScreenArguments
