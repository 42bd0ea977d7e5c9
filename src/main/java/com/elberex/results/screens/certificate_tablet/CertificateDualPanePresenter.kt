/*
 * Presenter of the tablet certificates screen. After the view is created, it registers that view
 * as the empty listener of the left list pane, which lets the view hide the right pane. It also
 * sends certificate taps to the router.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate
import com.elberex.core.screens.BaseRouter
import com.elberex.results.screens.certificate_list.CertificateListAndroidView
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

class CertificateDualPanePresenter @Inject constructor() :
    DualPanePresenter<BaseRouter, CertificationDualPaneView, CertificationDualPaneInteractor, ScreenArguments>() {
    override fun viewCreated() {
        super.viewCreated()
        ((screen as DualPaneScreen<*, *, *, *, *>).left.view as CertificateListAndroidView<*>).setOnEmptyListener(view)
    }

    fun onClickCertificate(certificate: Certificate?) {
        // A null certificate is passed on unchanged.
        router.startCertificateScreen(certificate, true)
    }
}
