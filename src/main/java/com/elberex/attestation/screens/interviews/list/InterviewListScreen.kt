/*
 * Assembles the interview list screen from the shared list presenter, the interview list view and
 * InterviewListInteractor, each taken from the application assembly. As an IsNewOwner, it passes
 * the is-new listener on to the presenter.
 */
package com.elberex.attestation.screens.interviews.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class InterviewListScreen : Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(InterviewListView::class.java),
    BaseApp.getApplication().assembly.getInstance(InterviewListInteractor::class.java)
), IsNewOwner {

    /**
     * The screen keeps no reference to the listener itself; it is handed to the presenter.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
