/*
 * Carries the isNew entries and review ids fetched from the network, before they are mapped to the
 * database model.
 */
package com.elberex.learningprograms.services

import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean

class ProgramNetworkModel(
    val isNewIds: List<LearningProgramsIsNewBean>,
    val reviewsIds: List<Int>
)
