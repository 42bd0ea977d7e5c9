/*
 * Drives the domain-selection step of login: the user picks a saved domain or types one, and the
 * presenter loads its settings before handing off to login. Typed input is cut down to a bare host
 * before the interactor fetches branding and settings, while list clicks fetch settings by stored
 * id. Both paths report through one main-thread emitter that routes to login on success and turns
 * errors into view messages.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.CodeException
import com.elberex.core.services.LocaleInteractor
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

class UnitedUrlLoginPresenter :
    Presenter<AuthRouter, UnitedUrlLoginView, UnitedUrlLoginInteractor, ScreenArguments>(),
    OnComponentClickListener,
    CoroutineScope {

    private val analyticService = BaseApp.getApplication().assembly
        .getInstance(AuthAnalyticService::class.java)

    private val userStorage: UserStorage by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BaseApp.getApplication().assembly
            .getInstance(UserStorage::class.java)
    }
    private val localeInteractor: LocaleInteractor by lazy {
        BaseApp.getApplication().assembly
            .getInstance(LocaleInteractor::class.java)
    }

    override fun showed() {
        super.showed()
        // The cached user is cleared on every show, before the saved domain list is requested.
        userStorage.clearUserCache()
        interactor.getListDomains(MainThreadEmitBuilder<List<ComponentData>>()
            .onSuccess { data, _ ->
                if (data.isNotEmpty())
                    view.setList(data)
            }.build())
        view.updateVersion()
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    fun getSettings(domain: String?) {
        // Null or blank input becomes empty and the method does nothing.
        val trimmedDomain = domain?.trim() ?: ""
        if (trimmedDomain.isNotEmpty()) {
            // strip whitespace, query, scheme and path to get the bare host
            var result = trimmedDomain.replace(Regex("\\s"), "").split("?")[0]
            httpRedudents.forEach { result = result.replace(it, "") }
            result = result.split("/")[0]
            // A host without a dot, such as "localhost", is rejected locally with the untrimmed
            // original text and no request is sent.
            if (result.contains("."))
                interactor.getBrandingWithSettings(result, getMainThreadEmitter(result))
            else {
                domain?.let {
                    view.hideKeyboard()
                    view.showWrongDomain(it)
                }
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        argument?.let {
            when (it) {
                REMOVE_DOMAIN -> {
                    (item.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title ->
                        view.showWarningDelete(title, item)
                    }
                }
                CHOOSE_DOMAIN -> {
                    analyticService.sendClickOnDomainEvent()
                    // The clicked item's title is what the wrong-domain message shows. Settings
                    // are fetched first, then the domain's last activity is updated with the same
                    // id.
                    runCoroutineWithEmitter(getMainThreadEmitter((item.data[TitleComponent::class.java] as? TitleComponent)?.title)) {
                        interactor.getSettings((item.data[IdComponent::class.java] as? IdComponent)?.id)
                        interactor.updateLastActivity((item.data[IdComponent::class.java] as? IdComponent)?.id)
                    }
                }
            }
        }
    }

    fun removeDomain(data: ComponentData) {
        (data.data[IdComponent::class.java] as? IdComponent)?.id?.let {
            interactor.deleteDomain(it)
            // If the deleted domain is the stored old company id, that id is cleared too.
            if (interactor.getOldCompanyId() == it)
                interactor.clearOldCompanyId()
            view.removeDomain(data)
            analyticService.sendDeleteDomainEvent()
        }
    }

    /**
     * One emitter shape serves both typed and chosen domains. The domain argument is used only for
     * the wrong-domain message.
     */
    private fun getMainThreadEmitter(domain: String?): EmitListener<Unit> {
        return MainThreadEmitBuilder<Unit>()
            .onStart {
                // Paired with the toggle in onCompleted, so the button is flipped back once the
                // request ends.
                view.toggleGoToLoginButton()
                analyticService.sendCorrectDomainEvent()
            }
            .onSuccess { _, _ ->
                router.startLogin()
                updateLocale()
            }
            .onError {
                view.hideKeyboard()
                if (it is CodeException)
                    when (it.code) {
                        // Only this error code counts as an unknown domain; any other code, or any
                        // non-CodeException error, is shown as a connection error.
                        3026 -> {
                            view.showWrongDomain(domain ?: "")
                            analyticService.sendIncorrectDomainEvent()
                        }
                        else -> view.showConnectionError()
                    }
                else
                    view.showConnectionError()
            }
            .onCompleted {
                view.toggleGoToLoginButton()
            }
            .build()
    }


    fun openLoginHelpScreen() {
        analyticService.sendHowToSigninEvent()
        router.startInfoUnitedUrlScreen()
    }

    fun cancelRemoveDomain() {
        analyticService.sendCancelDeleteDomainEvent()
    }

    private fun updateLocale() {
        localeInteractor.updateInterfaceLanguageCountry()

        // If the refreshed interface locale is not available, it falls back to the default and
        // restarts the activity to apply it.
        if (!localeInteractor.isInterfaceLocaleExists()) {
            localeInteractor.setInterfaceLocale(localeInteractor.getDefaultInterfaceLocale())
            router.restartActivity()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    companion object {
        const val REMOVE_DOMAIN = "remove_domain"
        const val CHOOSE_DOMAIN = "choose_domain"
    }

    /**
     * Schemes stripped from typed domains in getSettings.
     */
    private val httpRedudents = arrayOf(
        "http://", "https://"
    )
}
