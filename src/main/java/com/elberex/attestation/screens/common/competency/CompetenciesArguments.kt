package com.elberex.attestation.screens.common.competency

import com.elberex.screens.ScreenArguments

/**
 * The competency test shown.
 */
class CompetenciesArguments(val id: Int) : ScreenArguments
