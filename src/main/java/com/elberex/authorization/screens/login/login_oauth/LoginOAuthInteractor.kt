/*
 * Builds the OAuth login list and runs the OAuth network calls. getAuth reads the "integration"
 * auth entry from the configuration and emits a title, then one row per configured service, then a
 * help row when any support exists. getOAuthUri and oAuth2Request each wrap a single api call in
 * runCoroutineWithEmitter, which reports the outcome to the given EmitListener. The string and
 * support providers are resolved from the application assembly on first use.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthStringProivder
import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsHelpComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.providers.SupportProvider
import com.elberex.core.services.configuration.data.OAuthServiceTypeDto
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.runCoroutineWithEmitter
import com.elberex.core.takeNotEmpty

class LoginOAuthInteractor : CommonLoginInteractor() {

    private val authStringProvider: AuthStringProivder by lazy {
        BaseApp.getApplication().assembly.getInstance(AuthStringProivder::class.java)
    }
    private val supportProvider: SupportProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportProvider::class.java)
    }

    fun getOAuthUri(
        profileId: Int,
        uri: String,
        emitListener: EmitListener<BaseElberexBean<AuthUriDto, Any>>
    ) = runCoroutineWithEmitter(emitListener) {
        api.getOAuthUri(profileId, uri)
    }

    fun oAuth2Request(
        map: Map<String, Any>,
        emitListener: EmitListener<LoginRequestBean>
    ) = runCoroutineWithEmitter(emitListener) {
        api.oAuth2(map)
    }

    override fun getAuth(
        emitter: EmitListener<List<ComponentData>>
    ) = runCoroutineWithEmitter(emitter) {
            // The integration entry is looked up twice. A missing entry yields a null service list
            // and a null description.
            val authTypeList = configurationManager.configuration.getAuthByType("integration")?.services
            val oauthDescription = configurationManager.configuration
                .getAuthByType("integration")?.description.takeNotEmpty()

            mutableListOf<ComponentData>().apply {
                // The title is always the first item. The provider's default text is used whenever
                // the description comes back null from takeNotEmpty.
                add(createTitleComponent(oauthDescription ?: authStringProvider.getDefaultOauthDescription()))
                // With no services configured, the list holds only the title and possibly the help
                // row.
                if (!authTypeList.isNullOrEmpty()) {
                    addAll(
                        authTypeList
                            .map { oauthService ->
                                convertToComponentData(authType = oauthService)
                            }
                    )
                }
                if (supportProvider.hasAnySupport()) {
                    // The help row carries only IsHelpComponent, which the adapter maps to its
                    // help view type.
                    add(ComponentData { +IsHelpComponent })
                }
            }
        }

    /**
     * Image, label and id are added only when non-null, but the type is always added. For example,
     * "blitz_identity" becomes "open_api", while a null or unknown type becomes "oauth2".
     */
    private fun convertToComponentData(authType: OAuthServiceTypeDto) =
        ComponentData {
            authType.image?.let { + ImageComponent(image = it) }
            authType.buttonLabel?.let {  + DescriptionComponent(it) }
            authType.params?.id?.let { +IdComponent(id = it) }
            // Maps the configured service type to the login flow to use
            +TypeStringComponent(
                when(authType.type){
                    "sap_assertion_ticket" -> "sap_assertion_ticket"
                    "identity_server", "blitz_identity" -> "open_api"
                    else -> "oauth2"
                }
            )
        }

}
