/*
 * Handles clicks from the phone-login row. A help click hides the keyboard and opens the help
 * screen. A login click takes the entered phone text and, inside checkOldCompanyForUnitedBuild,
 * asks the interactor for a code. On success it opens the SMS input screen with the number, the
 * response's resend time and its new-code flag.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.beans.VerifyCodeBean
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.core.data.ComponentData
import com.elberex.core.data.UserInputComponent
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean

internal class PhoneLoginPresenter : CommonLoginPresenter() {

    override var listener: EmptyWrapperListener? = null

    /**
     * The base handler runs first for every click. The argument tag sent by PhoneLoginViewHolder
     * then picks the branch, and any other tag does nothing more here.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        super.onComponentClick(item, argument)
        if (argument == ARG_HELP_CLICK) {
            view.hideKeyboard()
            router.startLoginHelpScreen()
        } else if (argument == ARG_LOGIN_CLICK) {
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.let { field ->
                checkOldCompanyForUnitedBuild {
                    // This runs only when the click data holds a UserInputComponent, because the
                    // safe cast otherwise yields null. Progress fades in when the request starts
                    // and fades out when it completes.
                    runCoroutine<VerifyCodeBean> {
                        execute { interactor.requestCode(field.input) }
                        onSuccess { response, _ ->
                            router.startSmsLoginInputScreen(field.input, response.resendTime, response.isNewCode.toBoolean()) }
                        // A CodeException shows the message for its code. Any other failure is
                        // reported as a connection error.
                        onError { error ->
                            if (error is CodeException) {
                                showError(error.code)
                            } else {
                                view.showConnectionError()
                            }
                        }
                        onStart { view.fadeInProgress() }
                        onCompleted { view.fadeOutProgress() }
                    }
                }
            }
        }
    }

    /**
     * Narrows the shared interactor. The cast throws if the screen was assembled with a different
     * interactor type.
     */
    override fun getInteractor(): PhoneLoginInteractor = super.interactor as PhoneLoginInteractor

    override fun needShowArrowBack(): Boolean {
        val configuration = configurationManager.configuration

        // The back arrow shows when the base class wants it or when the configuration's isFewAuth
        // returns true.
        return super.needShowArrowBack() || configuration.isFewAuth()
    }

    companion object {
        /**
         * These are the tags PhoneLoginViewHolder passes with its clicks, and onComponentClick
         * compares against them.
         */
        const val ARG_HELP_CLICK = "click_help"
        const val ARG_LOGIN_CLICK = "click_login"
    }
}
