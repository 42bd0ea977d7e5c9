/*
 * Pairs a competency title with progress, shown as bar and percent.
 */
package com.elberex.attestation.screens.common.competency

class CompetencyResultItem (
        val title: String,
        val progress: Int
)
