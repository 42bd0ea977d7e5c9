/*
 * Tablet certificates screen, with the certificate list on the left and a single certificate on
 * the right. On bind it subscribes to the list's updates. Each update rebuilds the right pane's
 * arguments and makes a tap on that pane open the certificate through the presenter. The casts in
 * this class rely on the pane classes returned by getLeftScreenClass and getRightScreenClass.
 */
package com.elberex.results.screens.certificate_tablet

import com.elberex.core.data.Certificate
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.core.screens.certificates.certificate.CertificateAndroidView
import com.elberex.core.screens.certificates.certificate.CertificateArguments
import com.elberex.modules.ModuleArguments
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

/**
 * Экран "Сертификаты" для планшетов
 */
class CertificateDualPaneScreen @Inject constructor(
    presenter: CertificateDualPanePresenter,
    view: CertificationDualPaneView,
    interactor: CertificationDualPaneInteractor
) :
    DualPaneScreen<BaseRouter, CertificateDualPanePresenter, CertificationDualPaneView, CertificationDualPaneInteractor, ScreenArguments>(
        presenter,
        view,
        interactor
    ), CertificateUpdateListener {

    override fun bind(module: ScreenModule<BaseRouter, out ModuleArguments>?) {
        super.bind(module)
        (left as CertificateListAndroidScreen).setUpdateListener(this)
    }

    override fun showed() {
        super.showed()
        ((right as CertificateAndroidScreen).view as CertificateAndroidView).hideToolbar()
    }

    override fun updateCertificate(certificate: Certificate?) {
        (right as CertificateAndroidScreen).arguments = CertificateArguments(certificate)
        ((right as CertificateAndroidScreen).view as CertificateAndroidView).root.setOnClickListener {
            presenter.onClickCertificate(certificate)
        }
    }

    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return CertificateListAndroidScreen::class.java
    }

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> {
        return CertificateAndroidScreen::class.java
    }
}
