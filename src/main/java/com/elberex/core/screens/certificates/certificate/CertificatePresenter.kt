/*
 * Shows a certificate when the view is created and again when arguments change on a constructed
 * screen. showCertificate uses the file on disk, or starts a download whose result is handled on
 * the main scheduler. isLoaded records whether an image is shown, and onMenuPrepared reads it when
 * the menu is rebuilt. Share opens one of two share screens, chosen by the screen hosting the
 * presenter.
 */
package com.elberex.core.screens.certificates.certificate

import com.elberex.core.data.Certificate
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.Scheduler
import javax.inject.Inject

/**
 * Shows the certificate image, downloading it first when it is not on disk; share is offered
 * only once the image is there.
 */
class CertificatePresenter @Inject constructor(
    @param:MainThread private val mainScheduler: Scheduler
) : Presenter<BaseRouter, CertificateAndroidView, CertificateInteractor, CertificateArguments>() {

    /**
     * isLoaded is true only between showFile and the next showCertificate.
     */
    private var isLoaded = false

    private val certificate: Certificate?
        get() = arguments?.certificate

    override fun viewCreated() {
        super.viewCreated()
        showCertificate()
    }

    /**
     * On tablets the same screen is given one certificate after another, so a change after the
     * view exists is shown at once.
     */
    override fun setArguments(arguments: CertificateArguments?) {
        super.setArguments(arguments)
        // Before construction the view is not ready, and viewCreated shows the certificate later.
        if (screen?.isConstructed == true) {
            showCertificate()
        }
    }

    private fun showCertificate() {
        // Reset first so that a menu rebuilt during a download keeps share hidden.
        isLoaded = false
        val url = certificate?.url
        // Null arguments, a null certificate or an empty URL all lead to the empty view.
        if (url.isNullOrEmpty()) {
            showEmpty()
            return
        }
        if (interactor.isDownloaded(url)) {
            showFile(interactor.getFilePath(url))
        } else {
            // Registered with addDisposable, and the result is moved to the main scheduler before
            // it reaches the view.
            addDisposable(
                interactor.loadCertificate(url)
                    .observeOn(mainScheduler)
                    .subscribe({ showFile(it) }, {
                        // A failed download shows the empty view with share hidden, then the error
                        // dialog.
                        showEmpty()
                        view.showErrorDialog()
                    })
            )
        }
    }

    private fun showFile(path: String) {
        isLoaded = true
        view.hideEmptyView()
        view.showPhotoFromFile(path)
        view.showShareMenu()
    }

    private fun showEmpty() {
        view.showEmptyView()
        view.hideShareMenu()
    }

    fun onMenuPrepared() {
        if (isLoaded) view.showShareMenu() else view.hideShareMenu()
    }

    fun onShareClick() {
        // Without a certificate, the tap does nothing.
        val certificate = certificate ?: return
        // The toolbar variant of the screen gets its own share route.
        if (screen is CertificateWithToolbarAndroidScreen) {
            router.startCertificateWithToolbarShareScreen(certificate)
        } else {
            router.startCertificateShareScreen(certificate)
        }
    }

    fun onCloseClick() {
        router.back()
    }
}
