/*
 * Runs a login screen that offers several sign-in methods and sends each choice to its own flow.
 * onComponentClick reads a component's type string: "login" and "sms" open screens directly, and
 * "integration" either opens a service list or asks for an OAuth URI and opens the OAuth2 screen.
 * That screen's result comes back through setResultArguments, which passes its data to
 * oAuth2Process and then saveAuthResult. onGetAuthComplete offers biometric sign-in for a stored
 * account, and viewCreated shows or hides the help button.
 */
package com.elberex.authorization.screens.login.multiple_login

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.auth2_screen.OAuth2ResultArguments
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.login_oauth.LoginOAuthInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserAccount
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.SupportProvider
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ResultScreenArguments

class MultiplePresenter : CommonLoginPresenter() {

    override var listener: EmptyWrapperListener? = null

    // oAuth
    private val oAuthInteractor: LoginOAuthInteractor by lazy {
        // Resolved from the application assembly on first use rather than when the presenter is
        // built.
        BaseApp.getApplication().assembly.getInstance(LoginOAuthInteractor::class.java)
    }

    // Provider string
    private val stringProvider: StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)

    // Support provider
    private val supportProvider: SupportProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportProvider::class.java)
    }

    /**
     * Throws ClassCastException if the inherited interactor is not a MultipleLoginInteractor.
     */
    override fun getInteractor(): MultipleLoginInteractor = super.interactor as MultipleLoginInteractor

    override fun viewCreated() {
        super.viewCreated()
        // The help button appears only when the support provider reports some support. The view
        // must be a MultipleLoginView or this cast throws.
        if (supportProvider.hasAnySupport()) (view as MultipleLoginView).showHelpLoginBtn()
        else (view as MultipleLoginView).hideHelpLoginBtn()
    }

    override fun onGetAuthComplete() {
        super.onGetAuthComplete()
        // Takes the first component whose type string is "login". If data is null or no component
        // matches, itemData is null and no biometric prompt is shown.
        val itemData = data?.find {
            val type = it.data[TypeStringComponent::class.java] as? TypeStringComponent
            type?.type == "login"
        }
        // Each step is a safe cast, so a missing ItemComponent or a value that is not a
        // UserAccount gives null instead of throwing.
        val userAccount = (itemData?.data?.get(ItemComponent::class.java) as? ItemComponent)?.value as? UserAccount
        // Проверка на включение биометрической аутентификации
        if (userAccount != null && interactor.isBiometricLoginAvailable(userAccount))
        // Запрос на вход через биометрическую аутентификацию
            view.showBiometricAuth { success ->
                if (success) router.startLoginScreen(userAccount.login)
            }
    }

    /**
     * A null type or any type other than the three listed does nothing.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val type = item.data[TypeStringComponent::class.java] as? TypeStringComponent
        when (type?.type) {
            "login" -> router.startLoginScreen()
            "sms" -> router.startPhoneLoginScreen()
            "integration" -> {
                // Проверяем количество включенных SSO
                val authData = configurationManager.configuration.getAuthByType("integration")
                // Two or more services open the list screen. Exactly one service with params goes
                // straight to OAuth. Null or empty services make firstOrNull null, so nothing
                // happens, as it does when there is no integration config.
                authData?.let { auth ->
                    if ((auth.services?.size ?: 0) > 1) router.startOauthListScreen()
                    else auth.services?.firstOrNull()?.let { service ->
                        service.params?.let {
                            // Strips every asterisk from the web link, so "abc*" becomes base
                            // "abc" and the redirect is "abc/0/auth". The bare base is later
                            // passed as redirectUri.
                            val baseUrl = stringProvider.getWebLink().replace("*", "")
                            val redirectUrl = "$baseUrl/0/auth"
                            oAuthInteractor.getOAuthUri(
                                profileId = it.id,
                                uri = redirectUrl,
                                emitListener = MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                                    .onStart {
                                        view.fadeInProgress()
                                    }
                                    .onSuccess { response, _ ->
                                        if (response.isError.not()) {
                                            // The OAuth2 screen opens only when the service has a
                                            // buttonLabel; without one, the success ends with no
                                            // navigation.
                                            val redirectUri = response.success.uri
                                            service.buttonLabel?.let { btnLabel ->
                                                router.startOAuth2Screen(
                                                    id = it.id,
                                                    uri = redirectUri,
                                                    redirectUri = baseUrl,
                                                    type = interactor.getType(service.type),
                                                    name = btnLabel
                                                )
                                            }
                                        } else {
                                            // Error code 1009 is ignored silently, and any other
                                            // error code shows a connection error.
                                            if (response.isError && response.error.code != 1009) {
                                                view.showConnectionError()
                                            }
                                        }
                                    }
                                    .onError {
                                        // A failed request, as opposed to an error response,
                                        // always shows a connection error.
                                        view.showConnectionError()
                                    }
                                    .onCompleted {
                                        view.fadeOutProgress()
                                    }
                                    .build()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Unchecked cast: the map's values are assumed to be Any-compatible for the request.
     */
    private fun oAuth2Process(oAuth2Params: Map<String, *>) {
        oAuthInteractor.oAuth2Request(oAuth2Params as Map<String, Any>, MainThreadEmitBuilder<LoginRequestBean>()
            .onStart {
                view.fadeInProgress()
                // Stored login data is cleared at the start so the integration result saved on
                // success replaces it.
                interactor.clearLoginData()
            }
            .onSuccess { bean, _ ->
                saveAuthResult(bean, "integration")
            }
            .onError { e ->
                // Ошибки с кодом 1009 не показываются
                if (e !is CodeException || e.code != 1009) {
                    // Reached for non-CodeException failures or codes other than 1009. The trace
                    // is logged and generic error 50001 is shown.
                    e.printStackTrace()
                    showError(50001)
                }
            }
            .onCompleted { view.fadeOutProgress() }
            .build()
        )
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        when (arguments) {
            is OAuth2ResultArguments -> {
                // Only OAuth2 results start the token exchange; other argument types are handled
                // only by the superclass call.
                oAuth2Process(arguments.data)
            }
        }
    }
}
