/*
 * Injectable DAO access for LearningProgramsIsNewBean rows keyed by Int, inheriting all queries
 * from DaoExtender; it has no Singleton annotation.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramsIsNewBean
import com.elberex.objectstore.DaoExtender

import javax.inject.Inject

class LearningProgramsIsNewProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, LearningProgramsIsNewBean>(daoProvider, LearningProgramsIsNewBean::class.java)
