/*
 * Drives the contact-support screen from the support section of the current configuration. When
 * the view is created, each contact channel is shown or hidden by whether its configured value is
 * non-empty. The Contact Us and additional groups are hidden when all their channels are absent.
 * Each time the screen is shown, the chat provider is initialized with the configuration, and the
 * unread icon follows its count. Click handlers send an analytics event before opening the
 * matching channel.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class SupportPresenter @Inject constructor(
    @IsTablet val isTablet: Boolean
) : Presenter<BaseRouter, SupportView, SupportInteractor, ScreenArguments>() {
    /**
     * These services come from the application assembly when the presenter is constructed; only
     * isTablet arrives through the constructor.
     */
    val configurationManager =
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    val emailAppLauncher =
        BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.java)
    val telegramAppLauncher =
        BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.java)

    val intercomActionsProvider =
        BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    val analyticService =
        BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.java)

    override fun showed() {
        super.showed()
        // init runs on every show, before unreadedMessagesCount is read; a count of zero or less
        // hides the icon.
        intercomActionsProvider.init(configurationManager.getConfiguration())
        if (intercomActionsProvider.unreadedMessagesCount > 0) {
            getView().showUnreadedMessagesIcon()
        } else {
            getView().hideUnreadedMessagesIcon()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // getConfiguration is called again for each check, and the !! depends on the second call
        // still returning the non-empty phone just tested. The email branch below works the same
        // way.
        if (configurationManager.getConfiguration().support?.phone?.isNotEmpty() == true) {
            getView().showPhoneNumber(configurationManager.getConfiguration().support?.phone!!)
        } else {
            getView().hidePhoneNumber()
        }

        if (configurationManager.getConfiguration().support?.mail?.isNotEmpty() == true) {
            getView().showEmail(configurationManager.getConfiguration().support?.mail!!)
        } else {
            getView().hideEmail()
        }

        if (configurationManager.getConfiguration().support?.faq.isNullOrEmpty()) {
            getView().hideFaq()
        } else {
            getView().showFaq()
        }

        // The chat is shown only when both intercomKey and intercomAppId are non-empty. A null
        // support section makes both comparisons false, which hides the chat.
        if (configurationManager.getConfiguration().support?.intercomKey?.isNullOrEmpty() == false &&
            configurationManager.getConfiguration().support?.intercomAppId?.isNullOrEmpty() == false
        ) {
            getView().showSupportChat()
        } else {
            getView().hideSupportChat()
        }

        if (configurationManager.getConfiguration().support?.telegram.isNullOrEmpty())
            getView().hideTelegram()
        else
            getView().showTelegram()

        // The label is hidden only when mail, phone and chat are all unavailable, matching the
        // checks above. The chat counts as unavailable when either key is null or empty.
        if (configurationManager.getConfiguration().support?.mail.isNullOrEmpty() &&
            configurationManager.getConfiguration().support?.phone.isNullOrEmpty() &&
            (configurationManager.getConfiguration().support?.intercomKey.isNullOrEmpty() ||
                configurationManager.getConfiguration().support?.intercomAppId.isNullOrEmpty())
        ) {
            getView().hideContactUsLabel()
        }

        // Hidden only when both Telegram and FAQ are absent; this presenter has no matching show
        // call for this group or for the label.
        if (configurationManager.getConfiguration().support?.telegram.isNullOrEmpty() &&
            configurationManager.getConfiguration().support?.faq.isNullOrEmpty()
        ) {
            getView().hideAdditional()
        }
    }

    fun onEmailClick(subject:String) {
        analyticService.sendContactSupportByMailEvent()
        emailAppLauncher.start(subject, true)
    }

    fun onFaqClick() {
        analyticService.sendClickFaqEvent()
        // faq and phone are passed to the router without a null check.
        getRouter().openLink(configurationManager.getConfiguration().support?.faq)
    }

    fun onCallClick() {
        analyticService.sendHotLineCallEvent()
        getRouter().makeCall(configurationManager.getConfiguration().support?.phone)
    }

    fun onTelegramClick(subject:String) {
        analyticService.sendTelegramOpenedEvent()
        telegramAppLauncher.start(subject, true)
    }

    fun onSupportChatClick() {
        analyticService.sendSupportChatOpenEvent()
        intercomActionsProvider.startIntercomChat()
    }
}
