/*
 * Builds the competency test screen, with no action bar, from the presenter, view and interactor
 * in the application assembly. A back press is passed to the presenter's onBackClick, and
 * canGoBack returns false, so the screen never pops itself; leaving it is up to the presenter and
 * router.
 */
package com.elberex.attestation.screens.competencies.competency_process

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
internal class CompetencyProcessScreen
    : Screen<AttestationAndroidRouter,
        CompetencyProcessPresenter,
        CompetencyProcessView,
        CompetencyProcessInteractor,
        CompetencyProcessArg>(
        BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessPresenter::class.java),
        BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessView::class.java),
        BaseApp.getApplication().getAssembly().getInstance(CompetencyProcessInteractor::class.java)), ContentScreen {

    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }

}
