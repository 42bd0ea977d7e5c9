/*
 * Supplies the learning-programs repository on demand: as a no-argument function, it looks up the
 * support services store in the application assembly and returns the repository registered for the
 * interactor's module.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.getModuleConfiguration
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.screens.types.base.interactor.Interactor

class LearningProgramsInteractorSpecialInlinedGetRepositoryClosure(
	private val interactor: Interactor,
) : () -> CompoundRepository<LearningProgramsDatabase> {
	/**
	 * Nothing is cached here, so every call repeats the lookup and reads the module configuration
	 * from the interactor at that moment.
	 */
	override fun invoke(): CompoundRepository<LearningProgramsDatabase> {
		/*Репозиторий выбирается по id конфигурации модуля*/
		return BaseApp.application.assembly.getInstance(SupportServicesStore::class.java)
			.getRepository(interactor.getModuleConfiguration().id) as CompoundRepository<LearningProgramsDatabase>
	}
}
