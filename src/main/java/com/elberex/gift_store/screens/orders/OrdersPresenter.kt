/*
 * Drives the paged orders screen. When the view is created, it hands the shared pagination meta to
 * the view and reads the store support email from the module settings. While the screen is shown,
 * it listens on the app event bus and reloads page 1, either when it appears or when an
 * order-removal event arrives. Each request runs on the io scheduler and is observed on the main
 * thread. Page 1 replaces the list, later pages append to it, and an empty page routes to the
 * empty screen. Hiding the screen unregisters the listener and disposes the current request.
 */
package com.elberex.gift_store.screens.orders

import com.elberex.core.getModuleConfiguration
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.utils.StringUtils
import com.elberex.core.view.pagination.PaginationMetaInfo
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersDto
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class OrdersPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    private val emailAppLauncher: EmailAppLauncher,
    private val userStorage: UserStorage,
    private val appEventBus: AppEventBus,

    ) : ListPresenter<GiftStoreRouter, OrdersView, OrdersInteractor, ScreenArguments>(),
    AppEventListener {
    private var storeSupportEmail: String? = null

    private var syncDisposable: Disposable? = null
    /**
     * The same instance is passed to the view's scroll listener, so the maxPage written here is
     * what pagination reads.
     */
    private val paginationMeta = PaginationMetaInfo()

    override fun viewCreated() {
        super.viewCreated()
        view.setPaginationMeta(paginationMeta)

        val moduleConfiguration = getModuleConfiguration()
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // Serialising defaultSettings back to JSON and parsing it into GiftStoreModuleSettings
        // converts the generic map into the typed class; the email stays null if it is absent.
        val settings = parser.gson.fromJson(
            parser.gson.toJson(moduleConfiguration.defaultSettings),
            GiftStoreModuleSettings::class.java
        )
        storeSupportEmail = settings?.storeSupportEmail

    }

    override fun showed() {
        appEventBus.addListener(this)
        onRefresh()
    }

    override fun hided() {
        appEventBus.removeListener(this)
        // The check is true when there is no request or it is still running, and the safe call
        // then skips the null case.
        if (syncDisposable?.isDisposed != true)
            syncDisposable?.dispose()
    }

    override fun onRefresh() {
        super.onRefresh()
        onRequestItems()
    }

    /**
     * Also hides the support button, so after a failure it stays hidden until a successful load
     * shows it again.
     */
    private fun showError() {
        view.showNetworkErrorMessage()
        view.hideSupportFab()
    }

    /**
     * The connection is checked before navigating, so offline taps show the error instead of
     * opening details.
     */
    fun onOrderDetails(actualData: OrdersDto) {
        if (interactor.isOnline()) {
            router.startOrderDetailsScreen(actualData.id)
        } else showError()
    }

    fun onSendUsClick() {
        // The subject is the localized question text, a space, then the current user's login.
        val subject = "${string(view.context, R.string.giftstore_order_question_email_subject_text)} ${userStorage.user.login}"
        emailAppLauncher.mailTo(storeSupportEmail).start(subject, false)
    }

    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsRemoveOrder) onRefresh()
    }


    /**
     * Page 1 is the default and means a fresh load; the scroll listener passes higher pages
     * through the view.
     */
    fun onRequestItems(page: Int = 1) {
        syncDisposable = interactor.getOrders(page = page, limit = paginationMeta.limit)
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .subscribe { response, error ->
                when {
                    // Network and API errors both end here, because the interactor reports being
                    // offline as an error.
                    error != null -> showError()
                    response != null -> {
                        paginationMeta.maxPage = response.meta.pageCount
                        // Any page that comes back with no orders, including a later one, switches
                        // to the empty screen.
                        if (response.orders.isEmpty()) router.startOrdersEmptyScreen()
                        else {
                            if (page <= 1) view.setItems(response)
                            else view.addItems(response)
                            // The support button is shown only when a support email was
                            // configured.
                            if (StringUtils.isEmpty(storeSupportEmail)) view.hideSupportFab()
                            else view.showSupportFab()
                        }
                    }
                }
            }
    }


}
