/*
 * Runs the SMS-code login step. When the view is created, it hands the resend time from the screen
 * arguments to the interactor. Clicks are told apart by their argument string: help opens the help
 * screen, login sends the entered code with the argument phone, and resend asks for a new code.
 * Both requests run through runCoroutine, where coded errors go to showError and any other failure
 * shows a connection error.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.beans.VerifyCodeBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.runCoroutine

class SmsLoginPresenter : CommonLoginPresenter() {
    companion object {
        /**
         * Each constant is matched against the argument given to onComponentClick; any other
         * argument gets only the base handling.
         */
        const val ARG_HELP_CLICK = "click_help"

        const val ARG_LOGIN_CLICK = "click_login"

        const val ARG_RESEND_CLICK = "click_resend"
    }

    override var listener: EmptyWrapperListener? = null

    override fun viewCreated() {
        super.viewCreated()

        interactor.setStartResendTime(arguments.resendTime)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The base handler runs first for every click, whatever its argument.
        super.onComponentClick(item, argument)

        when (argument) {
            ARG_HELP_CLICK -> {
                router.startLoginHelpScreen()
            }

            ARG_LOGIN_CLICK -> {
                // If the item holds no UserInputComponent under that class key, the click returns
                // without sending anything.
                val component =
                    (item.data[UserInputComponent::class.java] as? UserInputComponent) ?: return

                runCoroutine<LoginRequestBean> {
                    execute {
                        interactor.sendLoginSmsCode(arguments.phone, component.input)
                    }

                    onSuccess { bean, _ ->
                        saveAuthResult(bean, "sms")
                    }

                    onError { e ->
                        if (e is CodeException) {
                            showError(e.code)
                        } else {
                            view.showConnectionError()
                        }
                    }

                    // Progress fades in when the request starts and fades out when it completes.
                    onStart {
                        view.fadeInProgress()
                    }

                    onCompleted {
                        view.fadeOutProgress()
                    }
                }
            }

            ARG_RESEND_CLICK -> {
                runCoroutine<VerifyCodeBean> {

                    execute {
                        interactor.resendLoginSmsCode(arguments.phone)
                    }

                    onSuccess { _, _ ->
                        onRefresh()
                    }

                    onError { e ->
                        if (e is CodeException) {
                            showError(e.code)
                        } else {
                            view.showConnectionError()
                        }
                    }

                    onStart(SmsLoginPresenterOnComponentClickClosure2x4(this@SmsLoginPresenter))

                    onCompleted(SmsLoginPresenterOnComponentClickClosure2x5(this@SmsLoginPresenter))
                }
            }
        }
    }

    override fun needShowArrowBack(): Boolean = true

    override fun canShowRegistration(): Boolean = false

    /**
     * These narrowing casts throw ClassCastException if the base returns any other type.
     */
    override fun getInteractor(): SmsLoginInteractor = super.getInteractor() as SmsLoginInteractor

    override fun getArguments(): SmsLoginArguments = super.getArguments() as SmsLoginArguments
}
