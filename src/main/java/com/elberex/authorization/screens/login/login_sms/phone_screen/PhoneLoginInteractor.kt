/*
 * Builds the SMS login screen's components and asks the server to send a login code. getAuth reads
 * the "sms" auth entry from configuration and fills each text from it. When the entry or a field
 * is missing or empty, it falls back to the string provider. requestCode sends the typed input
 * with the current company id.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.beans.VerifyCodeBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

internal class PhoneLoginInteractor : CommonLoginInteractor() {

    val authStringProvider: AuthStringProivder by lazy {
        BaseApp.application.assembly.getInstance(AuthStringProivder::class.java)
    }

    val supportProvider: SupportProvider by lazy {
        BaseApp.application.assembly.getInstance(SupportProvider::class.java)
    }

    /**
     * The result holds a title, then one component grouping the type tag, button and placeholder.
     * That component gets the help marker only when any support exists. The list reaches the
     * emitter through runCoroutineWithEmitter.
     */
    override fun getAuth(emitter: EmitListener<List<ComponentData>>) = runCoroutineWithEmitter(emitter) {
        val dto = configurationManager.configuration.getAuthByType("sms")

        return@runCoroutineWithEmitter arrayListOf<ComponentData>(
            createTitleComponent(dto?.description.takeNotEmpty() ?: authStringProvider.getDefaultSmsDescription()),
            ComponentData {
                +TypeStringComponent("sms")
                +ButtonComponent(dto?.buttonLabel.takeNotEmpty() ?: authStringProvider.getDefaultSmsButton())
                +DescriptionComponent(
                    dto?.placeholder.takeNotEmpty() ?: authStringProvider.getDefaultSmsPlaceholder())
                if (supportProvider.hasAnySupport()) +IsHelpComponent
            }
        )
    }

    /**
     * Returns the success bean. A response without one throws CodeException carrying the error
     * code, so callers must handle it.
     */
    suspend fun requestCode(input: String): VerifyCodeBean {
        return api.requestLoginSmsCode(input, currentCompanyId).let {
            it.success ?: throw CodeException(it.error.code)
        }
    }
}
