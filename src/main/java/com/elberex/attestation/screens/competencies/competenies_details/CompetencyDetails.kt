/*
 * Holds the values for one competency test's details. Only isFavorite is mutable, so the favorite
 * state can change in place.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.data.db.competencies.CompetenciesTestSettings

class CompetencyDetails(
	val name: String,
	val description: String,
	val questionCount: Int,
	val timeLimit: Int,
	val currentTurn: Int,
	val turnsCount: Int,
	val isNew: Boolean,
	val testSettings: CompetenciesTestSettings?,
	var isFavorite: Boolean
)
