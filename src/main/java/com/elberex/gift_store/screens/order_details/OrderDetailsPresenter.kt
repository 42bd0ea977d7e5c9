/*
 * Drives the order-details list screen. When the view is created, it reads the gift-store module
 * settings to decide whether the contact-us button shows and whether the not-received button may
 * appear. Each time the screen is shown, it loads the order off the main thread and pushes its
 * components into the view. Cancel and not-received are two steps: a click handler checks
 * connectivity and updates the view, then a request method sends the change, fires an
 * order-removal event and, for not-received, reloads. onRefresh reads userCanChangeStatus, which
 * viewCreated sets, so the not-received button stays hidden unless viewCreated has stored 1 there.
 */
package com.elberex.gift_store.screens.order_details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.ConfigurationModule
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.screens.GiftStoreModuleSettings
import com.elberex.gift_store.services.GiftStoreAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class OrderDetailsPresenter() : ListPresenter<GiftStoreRouter, OrderDetailsView, OrderDetailsInteractor, OrderDetailsArgument>(),
        CoroutineScope {

    /**
     * Launched coroutines run on the main dispatcher, so view calls inside them need no thread
     * switch; a new Job is built on each read of this property.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
    private val analyticService: GiftStoreAnalyticService =
            BaseApp.getApplication().assembly.getInstance(GiftStoreAnalyticService::class.java)
    private val appEventBus by lazy { BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java) }
    /**
     * Stays null until viewCreated parses settings; onRefresh shows the not-received button only
     * when this is 1 and the order status is 2.
     */
    private var userCanChangeStatus: Int? = null
    private val userStorage by lazy { BaseApp.getApplication().assembly.getInstance(UserStorage::class.java) }
    private val emailAppLauncher by lazy { BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java) }

    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until onRefresh has fetched the order successfully.
        view.hideContent()
        val moduleConfiguration: ConfigurationModule = getModuleConfiguration()
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // Module default settings are converted into the typed settings through a JSON round trip
        val settings: GiftStoreModuleSettings? = parser.gson
                .fromJson(parser.gson.toJson(moduleConfiguration.defaultSettings), GiftStoreModuleSettings::class.java)
        // With null settings, the contact-us button is left as it is and userCanChangeStatus stays
        // null.
        if (settings != null) {
            userCanChangeStatus = settings.userCanChangeStatus
            // onSendUsClick reads this same field as the mail recipient.
            if (settings.storeSupportEmail.isNullOrEmpty()) {
                view.hideContactUsButton()
            } else {
                view.showContactUsButton()
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()

        launch {
            view.fadeInProgress()
            try {
                // Only the fetch runs on the IO dispatcher; everything else in this coroutine
                // touches the view on the main thread.
                val data = withContext(Dispatchers.IO) { interactor.getOrder(arguments.orderId) }
                // Each component is optional and looked up by its class. A missing one leaves its
                // part of the view untouched, except the comment, which is hidden.
                view.showContent()

                (data.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let { component ->
                    view.setOrderIdAndDate(component.description)
                }

                (data.data[CommentComponent::class.java] as? CommentComponent)?.let { component ->
                    view.showComment(component.comment)
                } ?: run {
                    view.hideComment()
                }

                (data.data[TypeIdComponent::class.java] as? TypeIdComponent)?.let { component ->
                    view.setStatus(component.typeId)
                    // For example, typeId 2 with a setting of 1 shows the button; typeId 2 with a
                    // null setting, or typeId 3, hides it. Without a TypeIdComponent the button
                    // keeps its previous state.
                    if (component.typeId == 2) { // 2 - Отправлен
                        if (userCanChangeStatus != null && userCanChangeStatus == 1) {
                            view.showNotReceivedButton()
                        } else {
                            view.hideNotReceivedButton()
                        }
                    } else {
                        view.hideNotReceivedButton()
                    }
                }

                (data.data[TitleComponent::class.java] as? TitleComponent)?.let { component ->
                    view.setCountForPrice(component.title)
                }

                (data.data[ListComponent::class.java] as? ListComponent)?.let { component ->
                    view.setItems(component.items)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                // If the first fetch fails, the content stays hidden and only the error is shown.
                view.showError(e)
            }
            // Reached after both success and a caught failure, so the progress indicator is
            // removed either way.
            view.fadeOutProgress()
        }
    }

    /**
     * Reloads on every show, so returning to the screen picks up status changes.
     */
    override fun showed() {
        onRefresh()
    }

    fun onCancelOrderClick() {
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            view.showOrderCanceledSnackBar()
            // Only the view changes here; requestCancelOrder is what sends the cancel.
            view.setStatus(3) // 3 - Отменен
        }
    }

    /**
     * When byAction is true, the cancel is undone locally by setting status 0; otherwise the
     * cancel request is sent and, unless the server refuses it, an order-removal event is fired.
     */
    fun requestCancelOrder(byAction: Boolean) {
        if (!byAction) {
            launch {
                try {
                    // A refused cancel is shown as its error, and the order reloaded to show its
                    // status in place of the cancelled one set before the request.
                    interactor.cancelOrder(arguments.orderId).error?.let {
                        // The reload starts its own coroutine, so it runs alongside the error
                        // display rather than before it.
                        onRefresh()
                        throw CodeException(it.code, it.message)
                    }
                    // Reached only when the response carries no error.
                    appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                } catch (e: Throwable) {
                    e.printStackTrace()
                    view.showError(e)
                }
            }
        } else {
            // No request is sent on this path.
            view.setStatus(0)// 0 - Оформлен
        }
    }

    fun onNotReceivedClick() {
        if (!interactor.isOnline()) {
            view.showNetworkErrorMessage()
        } else {
            view.showNotReceivedMessage()
            // Analytics is recorded at the click, before requestNotReceived sends anything.
            analyticService.setStatusNotReceived()
        }
    }

    fun requestNotReceived() {
        launch {
            try {
                interactor.setNotReceived(arguments.orderId)
                // The event and reload happen only if setNotReceived returns without throwing; its
                // return value is not checked.
                appEventBus.fireEventOnUiThread(CoreEvents.IsRemoveOrder())
                onRefresh()
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showError(e)
            }
        }
    }

    fun onSendUsClick(message: String) {
        val moduleConfiguration: ConfigurationModule = getModuleConfiguration()
        val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
        // Settings are parsed again on each click, through the same JSON round trip as in
        // viewCreated.
        val settings: GiftStoreModuleSettings? = parser.gson
                .fromJson(parser.gson.toJson(moduleConfiguration.defaultSettings), GiftStoreModuleSettings::class.java)
        val supportEmail = settings?.storeSupportEmail
        // For example, the message "Hello" and the login "u1" give the body "Hello u1".
        val body = message + " " + userStorage.user.login

        emailAppLauncher.mailTo(supportEmail)
                .start(body, false)
    }
}
