/*
 * Arguments for the test answers screen: the user, manager, program, program image and material.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

class ProgramTestAnswersArg(
    val userName: String,
    val userId: Int,
    val managerId: Int,
    val programId: Int,
    val programImage: Image,
    val materialId: Int) : ScreenArguments
