/*
 * Supplies the code-verification screen with network status, server calls and its list of display
 * components. Four suspend methods pass directly to the auth service to start phone or email
 * verification or to submit a code. The two builders produce the same sequence: a header with a
 * title and an address-bearing subtitle, an empty clearable code input with a hint, and a third
 * item that depends on configuration. Collaborators are fetched from the application assembly when
 * the interactor is constructed.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class CodeInteractor : Interactor() {

    /**
     * Dependencies are resolved once at construction, so the application assembly must already be
     * set up when this interactor is created.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val authInteractorService =
        BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Reads the provider's state on each call instead of caching it.
     */
    fun isOnline(): Boolean {
        return networkProvider.isConnected
    }

    suspend fun phoneVerifyRequest(phone: String): VerifyRequestBean {
        return authInteractorService.verifyPhone(phone)
    }

    suspend fun emailVerifyRequest(email: String): VerifyRequestBean {
        return authInteractorService.verifyEmail(email)
    }

    /**
     * Only the code is sent, and the address it belongs to is not passed here.
     */
    suspend fun emailCodeRequest(code: String): BaseElberexBean<Int, Any> {
        return authInteractorService.sendEmailCode(code)
    }

    suspend fun phoneCodeRequest(code: String): BaseElberexBean<Int, Any> {
        return authInteractorService.sendPhoneCode(code)
    }

    /**
     * A new list is built on each call, so the input component starts empty every time, and the
     * email appears only inside the subtitle string.
     */
    fun getDataForEmailCode(email: String): List<ComponentData> {
        val data = mutableListOf<ComponentData>()

        data.add(ComponentData {
            +TypeIdComponent(1)
            +TitleComponent(stringProvider.getCodeEmailTitle())
            +DescriptionComponent(stringProvider.getCodeSubtitle(email))
        })
        data.add(ComponentData {
            +TypeIdComponent(2)
            +CategoryComponent("code")
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getCodeInputHint())
        })

        // The extra item is added unless verification is required
        if (configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification() != 1) {
            // The check is != 1, so a missing settings section or a null flag also adds this item:
            // a flag of 0 gives three components and a flag of 1 gives two.
            data.add(ComponentData {
                +TypeIdComponent(3)
            })
        }


        return data
    }
    /**
     * Mirrors the email builder but uses the phone title and the phone credentials settings.
     */
    fun getDataForPhoneCode(phone: String): List<ComponentData> {
        val data = mutableListOf<ComponentData>()

        data.add(ComponentData {
            +TypeIdComponent(1)
            +TitleComponent(stringProvider.getCodePhoneTitle())
            +DescriptionComponent(stringProvider.getCodeSubtitle(phone))
        })
        data.add(ComponentData {
            +TypeIdComponent(2)
            +CategoryComponent("code")
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getCodeInputHint())
        })
        // The extra item is added unless verification is required
        if (configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification() != 1) {
            // As with email, a null phone section counts as not required and adds the item.
            data.add(ComponentData {
                +TypeIdComponent(3)
            })
        }


        return data
    }

}
