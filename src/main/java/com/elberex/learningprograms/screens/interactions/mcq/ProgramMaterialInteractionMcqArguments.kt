/*
 * Carries the material and interaction ids, the fromMenu flag and a completion callback taking a
 * Boolean.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.screens.ScreenArguments

class ProgramMaterialInteractionMcqArguments(
    val materialId: Int,
    val interactionId: Int,
    val fromMenu: Boolean,
    val onComplete: (Boolean) -> Unit
) : ScreenArguments
