/*
 * Builds the tests list screen by taking the shared list presenter, plus the test-specific view
 * and interactor, from the application assembly at construction time. It also exposes the
 * presenter's is-new listener through IsNewOwner.
 */
package com.elberex.attestation.screens.tests.list

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.list.AttestationListInteractor
import com.elberex.attestation.screens.common.list.AttestationListPresenter
import com.elberex.attestation.screens.common.list.AttestationListView
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class TestsListScreen :
    Screen<AttestationAndroidRouter, AttestationListPresenter, AttestationListView, AttestationListInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(AttestationListPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TestListView::class.java),
        BaseApp.getApplication().assembly.getInstance(TestListInteractor::class.java)
    ), IsNewOwner {
    /**
     * Forwards straight to the presenter, so the listener is attached to the presenter rather than
     * kept by the screen.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
