/*
 * Holds one competency test result as plain values: title, attempts, percent, and best, worst and
 * all lists of per-competency items, with isFavorite the only mutable field.
 */
package com.elberex.attestation.screens.common.competency

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

class CompetencyResult (
        val id: Int,
        val userId: Int,
        val time: String,
        val title: String,
        val attempts: Int,
        val percent: Int,
        val hasResults: Boolean,
        val best: List<CompetencyResultItem>,
        val worst: List<CompetencyResultItem>,
        val all: List<CompetencyResultItem>,
        val settings: CompetenciesTestSettings?,
        var isFavorite: Boolean
)
