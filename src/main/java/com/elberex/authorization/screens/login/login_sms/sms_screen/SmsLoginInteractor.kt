/*
 * Supplies the SMS login screen's content and its network calls. getAuth builds the components
 * from the "sms" auth configuration, falls back to provider defaults, and hands the list to the
 * emitter through a coroutine. resendTime is shared state: setStartResendTime seeds it, each
 * successful resend overwrites it with the server's value, and getAuth publishes whatever value it
 * holds at that moment. The seed therefore has to be set before getAuth, or the timestamp is 0.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.beans.VerifyCodeBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

class SmsLoginInteractor : CommonLoginInteractor() {

    private val authStringProvider by lazy {
        BaseApp.application.assembly.getInstance(AuthStringProivder::class.java)
    }
    private val supportProvider by lazy {
        BaseApp.application.assembly.getInstance(SupportProvider::class.java)
    }

    private var resendTime = 0

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val components = ArrayList<ComponentData>()
            val authByType = configurationManager.configuration.getAuthByType("sms")
            // A missing or empty configured description falls back to the default SMS description,
            // and the button label and placeholder below follow the same rule.
            components.add(createTitleComponent(authByType?.description.takeNotEmpty() ?: authStringProvider.getDefaultSmsDescription()))
            components.add(ComponentData {
                +TypeStringComponent("sms")
                +ButtonComponent(authByType?.buttonLabel?.takeNotEmpty() ?: authStringProvider.getDefaultSmsButton())
                +DescriptionComponent(authByType?.placeholder?.takeNotEmpty() ?: authStringProvider.getDefaultSmsPlaceholder())
                // The help marker is added only when at least one support channel is available.
                if (supportProvider.hasAnySupport()) {
                    +IsHelpComponent
                }
                +TimestampComponent(resendTime.toLong())
            })
            components
        }
    }

    /**
     * The phone and code are sent together with the current company id.
     */
    suspend fun sendLoginSmsCode(phone: String, code: String): LoginRequestBean = api
        .sendLoginSmsCode(phone, code, currentCompanyId)

    suspend fun resendLoginSmsCode(phone: String): VerifyCodeBean {
        val response = api
            .requestLoginSmsCode(phone, currentCompanyId)
        // A response without a success part throws its error code, so resendTime keeps its
        // previous value.
        val success = response.success ?: throw CodeException(response.error.code)
        resendTime = success.resendTime
        return success
    }

    fun setStartResendTime(resendTime: Int) {
        this.resendTime = resendTime
    }
}
