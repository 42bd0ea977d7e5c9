/*
 * Declares the answer grid screen. It ties together the router, presenter, view, interactor and
 * arguments types, disables the action bar, and hands the system back action to the presenter.
 */
package com.elberex.attestation.screens.competencies.competencies_answers_grid

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
class CompetenciesAnswersGridScreen: Screen<AttestationAndroidRouter, CompetenciesAnswersGridPresenter, CompetenciesAnswersGridView, CompetenciesAnswersGridInteractor, CompetenciesAnswersGridArguments>(
        BaseApp.getInstance(),
        BaseApp.getInstance(),
        BaseApp.getInstance(),
), ContentScreen {

    override fun canGoBack(): Boolean {
        // Back always goes through the presenter, which routes home; returning false leaves
        // navigation to that route.
        presenter.onBackClick()
        return false
    }

}
