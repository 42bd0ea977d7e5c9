package com.elberex.myteam.screens.answers_survey_details

import com.elberex.screens.ScreenArguments

/**
 * An employee's survey answers, opened at the question in position selected.
 */
class SurveyAnswerDetailsArg(
    val materialId: Int,
    val userId: Int,
    val managerId: Int,
    val selected: Int
) : ScreenArguments
