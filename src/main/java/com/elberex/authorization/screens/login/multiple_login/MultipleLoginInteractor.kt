/*
 * Builds the rows for the multiple-login screen from the configured auth types. getAuth runs
 * inside runCoroutineWithEmitter and hands the finished list to the emitter. The list is one title
 * component followed by one ComponentData per auth type. getType separately maps raw type names
 * onto a smaller set of keys.
 */
package com.elberex.authorization.screens.login.multiple_login

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.takeNotEmpty
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter

class MultipleLoginInteractor : CommonLoginInteractor() {

    /**
     * Resolved from the application assembly on first use only, so creating the interactor does
     * not need the provider yet.
     */
    private val authStringProvider: AuthStringProivder by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)
    }

    override fun getAuth(emitter: EmitListener<List<ComponentData>>) {
        runCoroutineWithEmitter(emitter) {
            val list = mutableListOf<ComponentData>()
            // The title row always comes first, so auth-type rows start at position 1 of the
            // emitted list.
            list.plusAssign(createTitleComponent())
            // Each row gets its type string, a title and a description. A configured name or
            // description that takeNotEmpty rejects falls back to a default text: "login" and
            // "sms" have their own defaults, and every other type uses the OAuth one.
            configurationManager.configuration.authTypes.forEachIndexed { index, authDto ->
                list.plusAssign(
                    ComponentData {
                        +TypeStringComponent(authDto.type)
                        // Only the first configured type starts selected; for types [sms, login]
                        // the sms row is marked.
                        if (index == 0) {
                            +IsSelectedComponent
                        }
                        // Only a "login" row carries lastAccount, so any row with another type has
                        // no ItemComponent.
                        if (authDto.type == "login") {
                            +ItemComponent(lastAccount)
                        }
                        +TitleComponent(
                            authDto.name.takeNotEmpty()
                                ?: when (authDto.type) {
                                    "login" -> authStringProvider.getDefaultLoginPassTitle()
                                    "sms" -> authStringProvider.getDefaultSmsTitle()
                                    else -> authStringProvider.getDefaultOauthTitle()
                                }
                        )
                        +DescriptionComponent(
                            authDto.description.takeNotEmpty()
                                ?: when (authDto.type) {
                                    "login" -> authStringProvider.getDefaultLoginPassDescription()
                                    "sms" -> authStringProvider.getDefaultSmsDescription()
                                    else -> authStringProvider.getDefaultOauthDescription()
                                }
                        )
                    }
                )
            }

            list
        }
    }

    /**
     * For example, "blitz_identity" gives "open_api", "sap_assertion_ticket" is returned
     * unchanged, and any unlisted name, such as "google", gives "oauth2".
     */
    fun getType(type: String): String {
        return when (type) {
            "blitz_identity", "identity_server" -> {
                "open_api"
            }
            "sap_assertion_ticket" -> type
            else -> "oauth2"
        }
    }

    companion object {
        const val MULTIPLE_AUTH = "multiple_auth"
    }
}
