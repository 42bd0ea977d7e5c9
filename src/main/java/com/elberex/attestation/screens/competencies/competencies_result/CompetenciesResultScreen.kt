/*
 * Puts together the competency result screen: its presenter, view and interactor are each taken
 * from the application's assembly when the screen is built, the arguments name the test by id, and
 * the screen is marked as a content screen.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesResultScreen : Screen<AttestationAndroidRouter, CompetenciesResultPresenter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesResultInteractor::class.java)), ContentScreen
