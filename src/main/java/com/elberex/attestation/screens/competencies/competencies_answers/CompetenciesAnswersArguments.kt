package com.elberex.attestation.screens.competencies.competencies_answers

import com.elberex.screens.ScreenArguments

/**
 * The competency test whose answers are shown one by one, opened at a question.
 */
class CompetenciesAnswersArguments(val id: Int, val position: Int) : ScreenArguments
