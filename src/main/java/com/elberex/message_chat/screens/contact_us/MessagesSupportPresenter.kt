/*
 * Drives the contact-us screen. viewCreated shows or hides each contact channel from the support
 * configuration and registers for unread-count changes, and destroy unregisters. showed refreshes
 * the unread badge and the last-contact text on each display. Click handlers log an analytics
 * event, then route to mail, FAQ, phone, Telegram or the support chat.
 */
package com.elberex.message_chat.screens.contact_us

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.getModuleConfiguration
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.utils.StringUtils
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter

class MessagesSupportPresenter : Presenter<MessagesChatAndroidRouter,
        MessagesSupportView,
        MessagesSupportInteractor,
        ScreenArguments>(), IntercomActionsProvider.NewCountListener {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    private val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)
    private val intercomActionsProvider =
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)
    private val eventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    override fun showed() {
        super.showed()
        updateUnreadedMessagesBadge()

        // A stored date of 0L means there has been no contact yet, so the date line is hidden. Any
        // other value is formatted relative to now and placed after the label text.
        if (interactor.getLastContactDate() == 0L) {
            view.hideLastDate()
        } else {
            view.showLastDate(stringProvider.getLastDateText() +
                    " " + timeHandler.getRelativeDateWithoutDay(
                        view.context,
                        interactor.getLastContactDate()
                    ))
        }
    }

    private fun updateUnreadedMessagesBadge() {
        // Only a count above zero shows the badge. Zero hides it.
        if (intercomActionsProvider.unreadedMessagesCount > 0) {
            view.showUnreadedMessagesIcon()
        } else {
            view.hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {
        super.viewCreated()

        // A null support section gives null through every ?. call below, so it hides the same
        // items as empty values do.
        val phone = configurationManager.configuration.support?.phone
        if (phone != null) {
            if (phone.isNotEmpty()) {
                view.showPhoneNumber(phone)
            } else {
                view.hidePhoneNumber()
            }
        } else {
            view.hidePhoneNumber()
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.mail)) {
            view.hideEmail()
        } else {
            view.showEmail()
        }

        // The label stays only when mail, phone or a fully configured support chat is available
        if (configurationManager.configuration.support?.mail.isNullOrEmpty() &&
            configurationManager.configuration.support?.phone.isNullOrEmpty() &&
            (configurationManager.configuration.support?.intercomKey.isNullOrEmpty() ||
                    configurationManager.configuration.support?.intercomAppId.isNullOrEmpty())
        ) {
            view.hideContactUsLabel()
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.faq)) {
            view.hideFaq()
        } else {
            view.showFaq()
        }

        // The support chat is shown only when both intercomKey and intercomAppId are non-empty.
        if (!configurationManager.configuration.support?.intercomKey.isNullOrEmpty() &&
            !configurationManager.configuration.support?.intercomAppId.isNullOrEmpty()
        ) {
            view.showSupportChat()
        } else {
            view.hideSupportChat()
        }

        if (StringUtils.isEmpty(configurationManager.configuration.support?.telegram)) {
            view.hideTelegram()
        } else {
            view.showTelegram()
        }

        // The additional block is hidden only when both telegram and faq are empty. It is never
        // shown again here.
        if (configurationManager.configuration.support?.telegram.isNullOrEmpty() &&
            configurationManager.configuration.support?.faq.isNullOrEmpty()
        ) {
            view.hideAdditional()
        }

        // Registration happens once per created view and is paired with unregistration in destroy,
        // so the presenter does not keep receiving counts afterwards.
        intercomActionsProvider.registerNewCountListener(this)
    }

    override fun destroy() {
        super.destroy()
        intercomActionsProvider.unregisterNewCountListener(this)
    }

    fun onEmailClick() {
        analyticService.sendContactSupportByMailEvent()
        // Mail, call, Telegram and support chat clicks all report onNegativeEvent to the rate-app
        // service, but the FAQ click does not.
        rateAppService.onNegativeEvent()
        router.startContactUsWriteScreen()
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        router.openLink(configurationManager.configuration.support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        rateAppService.onNegativeEvent()
        router.makeCall(configurationManager.configuration.support?.phone)
    }

    fun onTelegramClick(subject: String) {
        analyticService.sendTelegramOpenedEvent()
        rateAppService.onNegativeEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick() {
        // IsNewChanged is posted on the UI thread with this module's id before the chat starts.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(getModuleConfiguration().id))
        analyticService.sendSupportChatOpenEvent()
        rateAppService.onNegativeEvent()
        intercomActionsProvider.startIntercomChat()
    }

    /**
     * The passed count is ignored, and the badge re-reads unreadedMessagesCount from the provider
     * instead.
     */
    override fun onIntercomNewCountChanged(count: Int) {
        updateUnreadedMessagesBadge()
    }
}
