/*
 * Provides a single shared DAO for ProgramReview rows, offering only the operations DaoExtender
 * supplies, over the same entity class as ProgramOfflineReviewsProvider.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProgramsReviewsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, ProgramReview>(daoProvider, ProgramReview::class.java)
