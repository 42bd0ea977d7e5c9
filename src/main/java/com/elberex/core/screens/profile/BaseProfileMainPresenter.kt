/*
 * Drives the profile screen: a placeholder is shown on creation, and each time the screen is shown
 * the presenter joins the app event bus and calls refresh, leaving the bus again when hidden.
 * Subclasses load widgets, and addWidget keeps only those whose module is available. showMaterials
 * turns the results widget into a completion percentage. Contact taps branch on isCurrentUser: the
 * owner gets dialogs to edit or fill in data, while another person's phone or email leads to a
 * call dialog or the mail app.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.presenter.Presenter

abstract class BaseProfileMainPresenter<
        ROUTER : RouterWrapper,
        INTERACTOR : BaseProfileMainInteractor,
        ARGUMENTS : ProfileMainArguments,
        PRESENTER : BaseProfileMainPresenter<ROUTER, INTERACTOR, ARGUMENTS, PRESENTER, VIEW>,
        VIEW : BaseProfileMainAndroidView<ROUTER, INTERACTOR, ARGUMENTS, VIEW, PRESENTER>
        >(
    protected val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    val moduleDescriptionProvider: ModuleDescriptionProvider,
    protected val tracker: AnalyticManager,
    val userStorage: UserStorage,
    protected val appEventBus: AppEventBus,
    protected val phoneCallAppLauncher: PhoneCallAppLauncher,
    val emailAppLauncher: EmailAppLauncher,
) : Presenter<ROUTER, VIEW, INTERACTOR, ARGUMENTS>(),
    AppEventListener,
    WidgetClick {

    companion object {
        const val CLICK_FAVORITES = "favorites"
    }

    abstract fun getWidgets(id: Int, managerId: Int)

    abstract fun refresh()

    abstract fun isCurrentUser(): Boolean

    fun isMessagesAvailable() = moduleAvailabilityProvider.isModuleAvailable("messages")

    override fun viewCreated() {
        super.viewCreated()
        view.showPlaceholder()
    }

    /**
     * Registration here is undone in hided, so bus events reach this presenter only while the
     * screen is shown.
     */
    override fun showed() {
        super.showed()
        appEventBus.addListener(this)
        refresh()
    }

    /**
     * The callback runs only when moduleKey's module is available, and a null result from it adds
     * nothing to widgets.
     */
    protected fun addWidget(
        moduleKey: String,
        widgets: MutableList<Widget>,
        callback: () -> Widget?
    ) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleKey))
            callback()?.apply {
                widgets += this
            }
    }

    /**
     * Without a results widget the empty rating is shown; if its data is not a WidgetList nothing
     * is shown. Entries typed events or all are excluded before totals and successes are summed.
     */
    fun showMaterials(widgets: List<Widget>) {
        val resultsWidget = widgets.firstOrNull { it.type == "results" }
        if (resultsWidget == null) {
            view.showEmptyRating()
        } else {
            (resultsWidget.data as? WidgetList<*>)?.let { items ->
                val resultsData = items.filterIsInstance<ResultData>().filter {
                    it.type != "events" && it.type != "all"
                }
                var size = 0
                var value = 0
                resultsData.forEach {
                    size += it.amount.total
                    value += it.amount.success
                }

                // Truncated whole percent: totals 3 and 5 with successes 2 and 1 give 3/8 = 37.5,
                // shown as 37. A total of 0 gives NaN, which toInt turns into 0.
                val progress = (value.toFloat() / size * 100).toInt()
                view.showMaterials(progress, size)
            }
        }
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    /**
     * The owner only gets the change-info dialog; someone else's number goes through
     * onChiefPhoneClick.
     */
    fun onPhoneClick(phone: String) {
        if (isCurrentUser()) {
            view.showDialogChangeInfo()
        } else {
            onChiefPhoneClick(phone)
        }
    }

    fun onEmptyEmailClick() {
        if (isCurrentUser()) {
            view.showEmptyEmailDialog()
        }
    }

    fun onEmptyPhoneClick() {
        if (isCurrentUser()) {
            view.showEmptyPhoneDialog()
        }
    }

    fun onEmailClick(email: String) {
        if (isCurrentUser()) {
            view.showDialogChangeInfo()
        } else {
            onChiefEmailClick(email)
        }
    }

    open fun onGroupClick(parentId: Int?) {
    }

    /**
     * Unlike phone numbers, no confirmation dialog comes before the mail app opens.
     */
    fun onChiefEmailClick(email: String) {
        emailAppLauncher.mailTo(email).start("", false)
    }

    /**
     * Numbers shorter than 2 characters are ignored. The call itself starts only from
     * onPhoneDialogClick after the dialog.
     */
    fun onChiefPhoneClick(phone: String) {
        if (phone.isNotEmpty() && phone.length > 1) {
            view.showPhoneDialog(phone)
        }
    }

    fun onPhoneDialogClick(phone: String) {
        phoneCallAppLauncher.start(phone)
    }

}
