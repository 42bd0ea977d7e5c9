package com.elberex.learningprograms.screens.interactions.video

import com.elberex.screens.ScreenArguments

/**
 * A video interaction of a video material.
 */
class ProgramMaterialInteractionVideoScreenArguments(
    val materialId: Int,
    val interactionId: Int
) : ScreenArguments
