/*
 * Singleton DAO access for ProgramMaterialVideoSettings rows keyed by Int, with all behaviour
 * inherited from DaoExtender and the injected LearnProgramsDaoProvider.
 */
package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.ProgramMaterialVideoSettings
import com.elberex.objectstore.DaoExtender

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LearningMaterialVideoSettingsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) : DaoExtender<Int, ProgramMaterialVideoSettings>(daoProvider, ProgramMaterialVideoSettings::class.java)
