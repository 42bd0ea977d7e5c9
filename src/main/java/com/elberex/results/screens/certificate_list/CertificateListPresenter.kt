/*
 * Drives the certificate list screen. Each time it is shown it reloads certificates through the
 * interactor and shows them by category, falling back to stored ones when the update fails. A
 * click opens the certificate screen on phones; on tablets it hands the certificate to the update
 * listener and marks it selected for highlighting.
 */
package com.elberex.results.screens.certificate_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Certificate
import com.elberex.core.data.CertificateCategory
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.screens.certificates.CertificateNamingRule
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter
import com.elberex.results.screens.certificate_tablet.CertificateUpdateListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import io.reactivex.Scheduler
import java.io.File
import javax.inject.Inject

class CertificateListPresenter @Inject constructor(
    @param:MainThread private val mainScheduler: Scheduler,
    private val analyticsService: ResultsAnalyticsService,
    @param:IsTablet private val isTablet: Boolean
) : ListPresenter<ResultsAndroidRouter, CertificateListAndroidView<*>,
    CertificateListInteractor, ScreenArguments>() {

    private var listener: CertificateUpdateListener? = null
    private var selectedItem: Certificate? = null
    private var viewCreated = true

    /**
     * Resolved from the application assembly on first use, so the first certificate click triggers
     * the lookup.
     */
    private val namingRule: NamingRule by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(
            NamingRule::class.java,
            CertificateNamingRule::class.java
        )
    }

    fun setUpdateListener(listener: CertificateUpdateListener) {
        this.listener = listener
    }

    override fun viewCreated() {
        analyticsService.sendCertificatesOpenEvent()
    }

    override fun showed() {
        onRefresh()
    }

    fun onCertificateClick(certificate: Certificate) {
        analyticsService.sendCertificateOpenEvent()

        val item = SimpleUrlDownloadable(
            certificate.url,
            1L
        )
        // The filename the naming rule gives this url is where a downloaded copy would be, so its
        // existence decides whether the certificate can open offline.
        val path = namingRule.getFilenameFromDownloadable(item)

        val file = File(path)

        // Offline with no local file shows a connection error; online, or offline with a stored
        // file, the click proceeds.
        if (!interactor.isOnline && !file.exists()) {
            view.showConnectionError()
        } else if (!isTablet) {
            router.startCertificateScreen(certificate, false)
        } else {
            listener?.updateCertificate(certificate)
            selectedItem = certificate
            view.notifyData()
        }
    }

    fun onCategoryExpandClick(position: Int, expanded: Boolean) {
        // The flag is the current state, so expanded true collapses the category and false expands
        // it.
        if (expanded) {
            view.collapseCategory(position)
        } else {
            view.expandCategory(position)
        }
    }

    protected fun setData(data: Map<CertificateCategory, List<Certificate>>) {
        view.setData(data)
    }

    override fun onRefresh() {
        // Progress is shown on subscribe and hidden in doFinally, so it clears on both success and
        // error.
        addDisposable(interactor.updateCertificates().observeOn(mainScheduler)
            .doOnSubscribe { disposable ->
                addDisposable(disposable)
                view.fadeInProgress()
            }.doFinally { view.fadeOutProgress() }.subscribe { data, exception ->
                var data = data?.toMutableMap()
                if (data == null) data = mutableMapOf()
                // On failure the error is shown and the list is replaced with certificates from
                // the database.
                if (exception != null) {
                    view.showUpdatingCertificatesError()
                    data = interactor.certificatesFromDB
                }
                setData(data)
                // On tablets every refresh selects the first certificate of the first category in
                // the map's key order, replacing any earlier selection.
                if (isTablet) {
                    viewCreated = false
                    if (data.keys.isNotEmpty()) {
                        val certificates = data[data.keys.first()]
                        if (!certificates.isNullOrEmpty()) {
                            val certificate = data[data.keys.first()]?.get(0)
                            listener?.updateCertificate(certificate)
                            selectedItem = certificate
                            view.notifyData()
                        }
                    }
                }
            })
    }

    fun isSelectedCertificate(actualData: Certificate): Boolean {
        // Always false on phones; on tablets it matches by id, and nothing matches while no
        // certificate is selected.
        return if (!isTablet) {
            false
        } else {
            val selectedId = selectedItem?.id
            val dataId = actualData.id
            selectedId != null && dataId == selectedId
        }
    }

    override fun hided() {
    }
}
