package com.elberex.learningprograms.screens.description

import com.elberex.core.data.ComponentData
import com.elberex.screens.ScreenArguments

/**
 * A program's description screen: the program and the header, progress and rating blocks of its details screen.
 */
class DescriptionDetailsArguments(
    val programId: Int,
    val header: ComponentData?,
    val programProgressComponent: ComponentData?,
    val ratingComponent: ComponentData?,
    val isPassedProgram: Boolean,
    val isFeedbackAvailable: Boolean
) : ScreenArguments
