package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.screens.ScreenArguments

/**
 * The competency test whose answers are shown as a grid.
 */
class CompetenciesAnswersGridArguments(val id: Int) : ScreenArguments
