/*
 * Assembles the competency details screen by fetching its presenter, view and interactor from the
 * application assembly and passing them to the generic Screen base, which it extends while also
 * implementing ContentScreen.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen

class CompetenciesDetailsScreen: Screen<AttestationAndroidRouter, CompetenciesDetailsPresenter, CompetenciesDetailsView,CompetenciesDetailsInteractor, CompetenciesArguments>(
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesDetailsInteractor::class.java)), ContentScreen {

}
