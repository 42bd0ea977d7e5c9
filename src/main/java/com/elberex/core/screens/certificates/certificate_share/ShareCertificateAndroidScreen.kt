package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * Bottom sheet with the ways to share a certificate.
 */
open class ShareCertificateAndroidScreen @Inject constructor(
    presenter: ShareCertificatePresenter,
    view: ShareCertificateAndroidView,
    interactor: ShareCertificateInteractor
) : Screen<BaseRouter, ShareCertificatePresenter, ShareCertificateAndroidView, ShareCertificateInteractor, ShareCertificateArguments>(
    presenter,
    view,
    interactor
)
