/*
 * Carries a program id and an optional, mutable material id as screen arguments; equality compares
 * ids only.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.screens.ScreenArguments

class LearningProgramDetailsArgument(
    val id: Int,
    var materialId: Int? = null
) : ScreenArguments {

    override fun equals(other: Any?): Boolean = other is LearningProgramDetailsArgument && other.id == id
    override fun hashCode(): Int = id * 31 + (materialId ?: 0)
}
