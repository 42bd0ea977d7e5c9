/*
 * Builds the list items for the email or phone entry screen and passes the entered address or
 * number on to the auth service. Its four dependencies come from the app's assembly when the
 * interactor is created. Each data method returns a title item (type id 1) and a clearable input
 * item with empty text and a hint (type id 2). The phone input item is also tagged "phone". A type
 * id 3 item is added depending on configuration. The verify calls suspend and return the service's
 * VerifyRequestBean.
 */
package com.elberex.authorization.screens.verification.email_or_phone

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
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmailOrPhoneInteractor : Interactor() {
    /**
     * These are resolved at construction, so the application assembly must be ready before an
     * interactor is created.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val authInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val configurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    fun getDataForEmail(): List<ComponentData> {
        val data = mutableListOf<ComponentData>()
        data.add(ComponentData {
            +TypeIdComponent(1)
            +TitleComponent(stringProvider.emailTitle)
            +DescriptionComponent(stringProvider.emailSubtitle)
        })
        data.add(ComponentData {
            +TypeIdComponent(2)
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.emailInputHint)
        })
        // The id 3 item is added whenever isRequiredForVerification() gives anything but 1. A null
        // credentialsSettings or email makes the safe-call chain give null, which also differs
        // from 1, so the item is added then too.
        if(configurationManager.getConfiguration().credentialsSettings?.email?.isRequiredForVerification() != 1){
            data.add(ComponentData {
                +TypeIdComponent(3)
            })
        }
        return data
    }

    /**
     * Suspends until the service answers; a failing call is not caught here and reaches the
     * caller.
     */
    suspend fun emailVerifyRequest(email: String): VerifyRequestBean {
        return authInteractorService.verifyEmail(email)
    }


    fun getDataForPhone(): List<ComponentData> {
            val data = mutableListOf<ComponentData>()
            data.add(ComponentData {
                +TypeIdComponent(1)
                +TitleComponent(stringProvider.phoneTitle)
                +DescriptionComponent(stringProvider.phoneSubtitle)
            })
            data.add(ComponentData {
                +TypeIdComponent(2)
                +TypeStringComponent("clearable")
                +UserInputComponent("")
                +DescriptionComponent(stringProvider.phoneInputHint)
                +CategoryComponent("phone")
            })
            // Same rule as for email, read from the phone settings.
            if(configurationManager.getConfiguration().credentialsSettings?.phone?.isRequiredForVerification() != 1){
                data.add(ComponentData {
                    +TypeIdComponent(3)
                })
            }
            return data
    }

    fun isOnline(): Boolean {
        return networkProvider.isConnected()
    }

    suspend fun phoneVerifyRequest(phone: String): VerifyRequestBean {
        return authInteractorService.verifyPhone(phone)
    }

}
