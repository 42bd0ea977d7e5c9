package com.elberex.learningprograms.screens.interactions

import com.elberex.screens.ScreenArguments

/**
 * The video material whose interactions are listed, in its program.
 */
class ListInteractionsScreenArguments(
    val materialId: Int,
    val programId: Int
) : ScreenArguments
