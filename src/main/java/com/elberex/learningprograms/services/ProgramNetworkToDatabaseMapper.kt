/*
 * Turns the network model into the database model.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.repository.Mapper
import com.elberex.learningprograms.data.db.tables.ProgramReview

class ProgramNetworkToDatabaseMapper :
    Mapper<ProgramNetworkModel, ProgramDatabaseModel> {

    override fun map(from: ProgramNetworkModel): ProgramDatabaseModel {
        val dto = from.isNewIds
        // Each review id becomes a ProgramReview with only its id set, while the isNew entries
        // pass through unchanged.
        val reviews = from.reviewsIds.map { ProgramReview().apply { id = it } }
        return ProgramDatabaseModel(dto, reviews)
    }
}
