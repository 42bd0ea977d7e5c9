/*
 * Injectable DAO access for MaterialCheckedBean rows keyed by Int, inheriting all behaviour from
 * DaoExtender; it has no Singleton annotation.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.MaterialCheckedBean
import com.elberex.objectstore.DaoExtender

import javax.inject.Inject

class LearningProgramCheckedProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, MaterialCheckedBean>(daoProvider, MaterialCheckedBean::class.java)
