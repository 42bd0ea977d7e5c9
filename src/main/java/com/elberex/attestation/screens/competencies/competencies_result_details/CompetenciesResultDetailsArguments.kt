/*
 * Carries the record id and the mutable sort filter into the details screen.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.screens.ScreenArguments

class CompetenciesResultDetailsArguments(val id: Int, var filter: CompetencyFilter) : ScreenArguments
