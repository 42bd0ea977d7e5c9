/*
 * Builds the competencies list screen from the shared attestation list presenter plus the
 * competencies-specific view and interactor, all taken from the application assembly. The screen
 * also acts as an IsNewOwner by passing the is-new listener on to the presenter.
 */
package com.elberex.attestation.screens.competencies.competencies_list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class CompetenciesListScreen : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesListView::class.java),
        BaseApp.getApplication().assembly.getInstance(CompetenciesListInteractor::class.java)
), IsNewOwner {

    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener = listener)
    }
}
