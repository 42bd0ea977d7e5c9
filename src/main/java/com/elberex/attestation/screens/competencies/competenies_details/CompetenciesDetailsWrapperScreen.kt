/*
 * Wraps the competency screens and picks which inner screen to host. With no completed attempts it
 * shows the details screen, and otherwise it shows the results screen. The presenter, view and
 * interactor all come from the application assembly when the wrapper is built.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_result.CompetenciesResultScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.Screen

class CompetenciesDetailsWrapperScreen : InnerScreen<AttestationAndroidRouter, CompetenciesDetailsWrapperPresenter, CompetenciesDetailsWrapperView, CompetenciesDetailsWrapperInteractor, CompetenciesArguments>(
	BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperPresenter::class.java),
	BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperView::class.java),
	BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsWrapperInteractor::class.java)
) {

	/**
	 * Uses arguments.id, so the arguments must be set before this is called. For an id whose
	 * statistic shows zero completed turns, it returns the details screen.
	 */
	override fun getScreenClass(): Class<out Screen<*, *, *, *, *>> {
		return if (interactor.isFirstAttempt(arguments.id)) {
			CompetenciesDetailsScreen::class.java
		} else {
			CompetenciesResultScreen::class.java
		}
	}
}
