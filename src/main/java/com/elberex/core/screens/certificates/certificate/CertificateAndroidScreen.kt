package com.elberex.core.screens.certificates.certificate

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One certificate image, alone or as the right pane of the tablet certificates screen.
 */
open class CertificateAndroidScreen @Inject constructor(
    presenter: CertificatePresenter,
    view: CertificateAndroidView,
    interactor: CertificateInteractor
) : Screen<BaseRouter, CertificatePresenter, CertificateAndroidView, CertificateInteractor, CertificateArguments>(
    presenter,
    view,
    interactor
) {

    /**
     * The tablet screen's own menu passes share on to this pane.
     */
    fun onShareClick() {
        presenter.onShareClick()
    }
}
