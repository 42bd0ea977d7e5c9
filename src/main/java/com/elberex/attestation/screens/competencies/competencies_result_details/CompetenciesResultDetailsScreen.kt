/*
 * Assembles the competency details screen by taking its presenter, view and interactor from the
 * app's assembly when it is constructed. It ties them to the attestation router and this screen's
 * arguments type, and marks the screen as a content screen.
 */
package com.elberex.attestation.screens.competencies.competencies_result_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesResultDetailsScreen : Screen<
        AttestationAndroidRouter,
        CompetenciesResultDetailsPresenter,
        CompetenciesResultDetailsView,
        CompetenciesResultDetailsInteractor,
        CompetenciesResultDetailsArguments>(
        BaseApp.application.assembly.getInstance(CompetenciesResultDetailsPresenter::class.java),
        BaseApp.application.assembly.getInstance(CompetenciesResultDetailsView::class.java),
        BaseApp.application.assembly.getInstance(CompetenciesResultDetailsInteractor::class.java)
), ContentScreen
