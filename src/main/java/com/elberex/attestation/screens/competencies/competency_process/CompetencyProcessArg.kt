package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.screens.ScreenArguments

/**
 * The competency test taken.
 */
class CompetencyProcessArg(val id: Int) : ScreenArguments
