/*
 * Joins the certificate list presenter, view and interactor into one screen. Its two public calls
 * pass from the host straight to the presenter.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_tablet.CertificateUpdateListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The certificates tab of the results module: the user's certificates grouped by the module that
 * issued them.
 */
class CertificateListAndroidScreen @Inject constructor(
    presenter: CertificateListPresenter,
    view: CertificateListAndroidView<CertificateListPresenter>,
    interactor: CertificateListInteractor
) : Screen<ResultsAndroidRouter, CertificateListPresenter, CertificateListAndroidView<CertificateListPresenter>,
    CertificateListInteractor, ScreenArguments>(presenter, view, interactor) {

    /**
     * The host registers here, through the presenter, to be told which certificate another pane
     * should show.
     */
    fun setUpdateListener(listener: CertificateUpdateListener) = presenter.setUpdateListener(listener)

    /**
     * Lets the host start a reload through the presenter.
     */
    fun onRefresh() = presenter.onRefresh()
}
