/*
 * Passes the program id, home-skip flag and category id to the learning programs module.
 */
package com.elberex.learningprograms

import com.elberex.modules.ModuleArguments

class LearningProgramsModuleArguments(
    val learningProgramId: Int,
    val isSkipHomeScreen:Boolean = false,
    val categoryId: Int = -1
)
    : ModuleArguments
