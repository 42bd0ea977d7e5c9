/*
 * Drives the OAuth login screen. Tapping a provider item asks the interactor for an authorization
 * URI and opens the OAuth2 screen with it. The OAuth2ResultArguments that screen returns feed an
 * OAuth2 login request, whose response goes to saveAuthResult. Both calls show progress until
 * completion, and error code 1009 never produces a message.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.auth2_screen.OAuth2ResultArguments
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.screens.ResultScreenArguments

class LoginOAuthPresenter : CommonLoginPresenter() {

    override var listener: EmptyWrapperListener? = null

    private val stringProvider: StringProvider = BaseApp.getApplication().assembly
        .getInstance(StringProvider::class.java)

    /**
     * The cast throws if the screen was assembled with any other interactor type.
     */
    override fun getInteractor(): LoginOAuthInteractor {
        return super.getInteractor() as LoginOAuthInteractor
    }

    override fun needShowArrowBack(): Boolean {
        // The back arrow also appears whenever the configuration reports isFewAuth, even if the
        // base class would hide it.
        return super.needShowArrowBack() || configurationManager.configuration.isFewAuth()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ARG_HELP_CLICK -> {
                router.startLoginHelpScreen()
            }
            else -> {
                checkOldCompanyForUnitedBuild {
                    (item.data[IdComponent::class.java] as? IdComponent)?.let {
                        // Every '*' is stripped, so a link such as a*b becomes ab. The result is
                        // the redirect base sent as key/0/auth and the key handed to the OAuth2
                        // screen.
                        val key = stringProvider.getWebLink().replace("*", "")

                        getInteractor().getOAuthUri(
                                it.id, "$key/0/auth",
                                MainThreadEmitBuilder<BaseElberexBean<AuthUriDto, Any>>()
                                        .onStart {
                                            view.fadeInProgress()
                                        }.onSuccess { result, isCache ->
                                            if (!result.isError) {
                                                val authUri = (result.success as AuthUriDto).uri
                                                val actionBar = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                                                val titleButton = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                                                // The OAuth2 screen opens only when the item has a
                                                // TypeStringComponent for the button title. A
                                                // missing DescriptionComponent just gives an empty
                                                // action bar title.
                                                titleButton?.let { type -> router.startOAuth2Screen(it.id, authUri, key, type, actionBar ?: "") }

                                            } else if (result.isError && result.error.code != 1009) {
                                                // Reached only for error responses whose code is not
                                                // 1009. A 1009 error leaves the view as it is, apart
                                                // from hiding progress.
                                                view.showConnectionError()
                                            }
                                        }.onError {
                                            view.showConnectionError()
                                        }.onCompleted {
                                            view.fadeOutProgress()
                                        }
                                        .build()
                        )
                    }
                }

            }
        }
    }


    override fun canShowRegistration(): Boolean {
        return false
    }

    private fun oAuth2Process(oAuth2Params: Map<String, Any>) {
        getInteractor().oAuth2Request(oAuth2Params
                , MainThreadEmitBuilder<LoginRequestBean>()
                .onStart {
                    view.fadeInProgress()
                    // Runs in onStart, so stored login data is cleared before the request is sent,
                    // even if the request then fails.
                    getInteractor().clearLoginData()
                }.onSuccess { response, isCache ->
                    saveAuthResult(response, "integration")
                }.onError {
                    // A CodeException with code 1009 is swallowed. Any other failure, coded or
                    // not, is printed and shown as error 50001.
                    if (it !is CodeException || it.code != 1009) {
                        it.printStackTrace()
                        showError(50001)
                    }
                }.onCompleted {
                    view.fadeOutProgress()
                }.build()
        )
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        // Only results from the OAuth2 screen start the login request, and the base class still
        // receives every result first.
        if (arguments is OAuth2ResultArguments) {
            oAuth2Process(arguments.data)
        }
    }

    companion object {
        const val ARG_HELP_CLICK = "click_help"
    }
}
