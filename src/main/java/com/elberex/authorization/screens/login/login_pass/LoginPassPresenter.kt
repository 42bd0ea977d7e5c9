/*
 * Clicks on the login-and-password component are routed by their argument string to the help
 * screen, the remember-password toggle or sign-in. Sign-in sends nothing offline, and it runs only
 * inside the block given to checkOldCompanyForUnitedBuild. Progress fades in when the request
 * starts and out when it completes, and a transport error shows the connection error.
 */
package com.elberex.authorization.screens.login.login_pass

import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.LoginPasswordComponent
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.repository.MainThreadEmitBuilder

/**
 * Sign-in by login and password: sends the typed pair, keeps the account (and the password when
 * "remember" is checked), then hands the answer to the common sign-in result handling.
 */
internal class LoginPassPresenter : CommonLoginPresenter() {

    override var listener: EmptyWrapperListener? = null

    /**
     * super runs first, so the common handling gets every click, even when the item holds no
     * LoginPasswordComponent and this method returns early.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        super.onComponentClick(item, argument)
        val component = item.getComponent<LoginPasswordComponent>() ?: return
        when (argument) {
            ARG_HELP_CLICK -> {
                view.hideKeyboard()
                router.startLoginHelpScreen(true)
            }
            // Only the component's flag is flipped here; it is read again when the account is
            // saved after sign-in.
            ARG_SAVE_PASSWORD_CLICK -> component.savePassword = !component.savePassword
            ARG_LOGIN_CLICK -> login(component)
        }
    }

    private fun login(component: LoginPasswordComponent) {
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }
        checkOldCompanyForUnitedBuild {
            // Only the login is trimmed, so " bob " is sent as "bob", while the password goes out
            // exactly as typed.
            interactor.loginPasswordRequest(component.login.trim(), component.password,
                MainThreadEmitBuilder<LoginRequestBean>()
                    .onStart { view.fadeInProgress() }
                    .onSuccess { bean, _ ->
                        bean.success?.profile?.let {
                            // The account is stored only when the answer has a profile;
                            // saveAuthResult receives every answer that arrives, refused or not.
                            interactor.saveAccount(it.id, component.login.trim(), component.password, component.savePassword)
                        }
                        saveAuthResult(bean, "login")
                    }
                    .onError { view.showConnectionError() }
                    .onCompleted { view.fadeOutProgress() }
                    .build())
        }
    }

    /**
     * A locked login forgets the typed password.
     */
    override fun updateUserCredentials() {
        (view as LoginPassView).clearPassword()
    }

    /**
     * Narrows the inherited interactor; the screen is always assembled with a LoginPassInteractor.
     */
    override fun getInteractor(): LoginPassInteractor = super.interactor as LoginPassInteractor

    /**
     * Arguments matched in onComponentClick; any other argument is ignored there.
     */
    companion object {
        const val ARG_HELP_CLICK = "click_help"
        const val ARG_LOGIN_CLICK = "click_login"
        const val ARG_SAVE_PASSWORD_CLICK = "click_save_password"
    }
}
