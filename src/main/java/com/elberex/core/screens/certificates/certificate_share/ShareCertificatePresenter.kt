/*
 * Handles the buttons of the certificate share screen, logging one share event for each action
 * before handing the certificate to the interactor.
 */
package com.elberex.core.screens.certificates.certificate_share

import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.analytics.CertificateAnalyticsService
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class ShareCertificatePresenter @Inject constructor(
    val analyticsService: CertificateAnalyticsService
): Presenter<BaseRouter, ShareCertificateAndroidView, ShareCertificateInteractor, ShareCertificateArguments>() {

    override fun showed() {}

    override fun hided() {}

    fun onSaveToGalleryClick() {
        analyticsService.sendCertificateShareEvent()
        // The screen stays open and shows the success notice only when the callback reports true,
        // so a false result shows nothing.
        interactor.saveToGallery(arguments.certificate) {
            if (it) {
                view.showSaveToGallerySuccessNotification()
            }
        }
    }

    fun onSendEmailClick() {
        analyticsService.sendCertificateShareEvent()
        interactor.emailImage(arguments.certificate.url)

        // Navigates back right after starting the email without waiting for any result, as
        // printing does too.
        router.back()
    }

    fun onPrintClick() {
        analyticsService.sendCertificateShareEvent()
        interactor.printImage(arguments.certificate.url, arguments.certificate.title)

        router.back()
    }

    fun onBackClick() {
        router.back()
    }

}
