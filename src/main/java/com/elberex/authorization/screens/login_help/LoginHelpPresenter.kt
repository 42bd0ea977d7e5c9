package com.elberex.authorization.screens.login_help

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.core.services.analytics.SupportAnalyticService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.screens.android.screen.list.ListPresenter

class LoginHelpPresenter : ListPresenter<AuthRouter, LoginHelpView, LoginHelpInteractor, LoginHelpArguments>(),
    OnComponentClickListener, IntercomActionsProvider.NewCountListener {

    private var items: List<ComponentData>? = null
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.javaObjectType)
    private val emailAppLauncher = BaseApp.getApplication().assembly.getInstance(EmailAppLauncher::class.javaObjectType)
    private val telegramAppLauncher = BaseApp.getApplication().assembly.getInstance(TelegramAppLauncher::class.javaObjectType)
    private val intercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.javaObjectType)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(SupportAnalyticService::class.javaObjectType)
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        items = interactor.getData(arguments?.showRestorePassword == true)
        items?.find { (it.data[TypeStringComponent::class.javaObjectType] as? TypeStringComponent)?.type in listOf("chat") }?.let {
            if (intercomActionsProvider.unreadedMessagesCount > 0) {
                it += CountComponent(intercomActionsProvider.unreadedMessagesCount.toLong())
            }
        }
        items?.let { view.setData(it) }
    }

    override fun showed() {
        items?.find { (it.data[TypeStringComponent::class.javaObjectType] as? TypeStringComponent)?.type in listOf("chat") }?.let {
            intercomActionsProvider.registerNewCountListener(this)
        }
    }

    override fun onIntercomNewCountChanged(count: Int) {
        items?.find { (it.data[TypeStringComponent::class.javaObjectType] as? TypeStringComponent)?.type == "chat" }?.let { item ->
            (item.data[AdapterPositionComponent::class.javaObjectType] as? AdapterPositionComponent)?.let { position ->
                item -= CountComponent::class.javaObjectType
                if (intercomActionsProvider.unreadedMessagesCount > 0) {
                    item += CountComponent(intercomActionsProvider.unreadedMessagesCount.toLong())
                }
                refreshItem(position.position)
            }
        }
    }

    override fun hided() {
        intercomActionsProvider.unregisterNewCountListener(this)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[TypeStringComponent::class.javaObjectType] as? TypeStringComponent)?.type?.let {
            when(it) {
                "chat" -> {
                    analyticService.sendSupportChatOpenEvent()
                    rateAppService.onNegativeEvent()
                    intercomActionsProvider.startIntercomChat()
                }
                "faq" -> {
                    analyticService.sendClickFaqEvent()
                    router.openLink(configurationManager.configuration.support?.faq)
                }
                "email" -> {
                    analyticService.sendContactSupportByMailEvent()
                    rateAppService.onNegativeEvent()
                    emailAppLauncher.start(configurationManager.configuration.support?.mail.orEmpty(), true)
                }
                "telegram" -> {
                    analyticService.sendTelegramOpenedEvent()
                    rateAppService.onNegativeEvent()
                    telegramAppLauncher.start(configurationManager.configuration.support?.telegram.orEmpty(), true)
                }
                "phone" -> {
                    analyticService.sendHotLineCallEvent()
                    rateAppService.onNegativeEvent()
                    router.makeCall(configurationManager.configuration.support?.phone)
                }
                "password" -> {
                    router.startRestoreScreen()
                }
            }
        }
    }
}
