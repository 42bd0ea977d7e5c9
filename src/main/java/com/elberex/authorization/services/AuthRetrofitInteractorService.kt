/*
 * Adapts the authorization API for callers: login by password, OAuth, or SMS code, plus password
 * recovery, contact verification, registration, the license, a questionnaire form and group
 * selection. Each method builds its request body as a JsonObject, using the json DSL, addProperty,
 * or a map's toJsonObject, and hands it to the interface returned by getRetrofitService from the
 * base class. Most calls are suspend functions, while getModules, getLicense and acceptLicense
 * return RxJava Singles. Only getGroup and getRootGroups pass their responses through
 * ErrorChecker; every other method returns the parsed response as is.
 */
package com.elberex.authorization.services

import com.elberex.authorization.beans.AuthUriDto
import com.elberex.authorization.beans.FormAvailableAnswersResponse
import com.elberex.authorization.beans.VerifyBean
import com.elberex.authorization.beans.VerifyCodeBean
import com.elberex.authorization.beans.requests.FormRequestBean
import com.elberex.authorization.beans.requests.GroupRoute
import com.elberex.authorization.beans.requests.GroupsDto
import com.elberex.authorization.beans.requests.LicenseRequestBean
import com.elberex.authorization.beans.requests.LoginRequestBean
import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.data.api.ErrorBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ErrorChecker
import com.elberex.core.services.configuration.data.ModulesResponse
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.core.utils.toJsonArray
import com.elberex.core.utils.toJsonObject
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient

/**
 * The injected base URL, client and event bus go to the base constructor in a different order
 * (baseUrl, client, eventBus) from the one they are declared in.
 */
class AuthRetrofitInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    eventBus: AppEventBus,
    client: OkHttpClient,
) :
    RetrofitInteractorService<AuthRetrofitInterface>(baseUrl, client, eventBus) {

    /**
     * Looked up from the application's assembly during construction rather than injected, so
     * BaseApp must already have an application when this service is created.
     */
    private val errorChecker =
        BaseApp.getApplication().getAssembly().getInstance(ErrorChecker::class.java)

    fun getModules(): Single<ModulesResponse> {
        return getRetrofitService().getModules()
    }

    fun getLicense(): Single<LicenseRequestBean> {
        return getRetrofitService().getLicense()
    }

    suspend fun form(): FormRequestBean =
        getRetrofitService().form()

    suspend fun getOAuthUri(
        id: Int,
        uri: String?
    ): BaseElberexBean<AuthUriDto, Any> =
        getRetrofitService().getOAuthUri(id, uri)

    /**
     * The password goes under the key "pass", while the recovery and verification password calls
     * use "password".
     */
    suspend fun loginPassword(
        login: String?,
        password: String?,
        companyId: Int
    ): LoginRequestBean =
        getRetrofitService().loginPassword(
            json {
                "company_id" to companyId
                "login" to login
                "pass" to password
            }
        )

    suspend fun oAuth2(map: Map<String, Any>): LoginRequestBean =
        getRetrofitService().oAuth2(map.toJsonObject())

    fun acceptLicense(): Single<BaseElberexBean<Int, Any>> =
        getRetrofitService().acceptLicense()

    suspend fun getRecoveryCode(
        type: String?,
        companyId: Int,
        login: String?,
    ): BaseElberexBean<VerifyBean, Any> =
        JsonObject().apply {
            addProperty("type", type)
            addProperty("company_id", companyId)
            addProperty(type, login)
        }.let { getRetrofitService().getRecoveryCode(it) }

    suspend fun validateRecoveryCode(
        type: String?,
        input: String?,
        companyId: Int,
        code: String?,
    ): BaseElberexBean<Any, Any> =
        JsonObject().apply {
            addProperty("type", type)
            // The input is stored under the key named by type, just as in getRecoveryCode, so the
            // body matches the one that requested the code.
            addProperty(type, input)
            addProperty("company_id", companyId)
            addProperty("code", code)
        }.let { getRetrofitService().validateRecoveryCode(it) }


    suspend fun saveRecoveryPassword(
        type: String?,
        login: String?,
        code: String?,
        companyId: Int,
        password: String?
    ): BaseElberexBean<Int, Any> = JsonObject().apply {
        addProperty("type", type)
        // The login is keyed by type again, so type, login, code and company must match the values
        // used when the code was requested and validated.
        addProperty(type, login)
        addProperty("code", code)
        addProperty("company_id", companyId)
        addProperty("password", password)
    }.let {
        getRetrofitService().saveRecoveryPassword(it)
    }

    suspend fun sendPhoneCode(
        phoneCode: String?
    ): BaseElberexBean<Int, Any> = getRetrofitService().sendPhoneCode(JsonObject().apply {
        addProperty("code", phoneCode)
    })

    suspend fun sendEmailCode(
        emailCode: String?
    ): BaseElberexBean<Int, Any> = getRetrofitService().sendEmailCode(JsonObject().apply {
        addProperty("code", emailCode)
    })

    suspend fun verifyPhone(
        phone: String?
    ): VerifyRequestBean = getRetrofitService().verifyPhone(JsonObject().apply {
        addProperty("phone", phone)
    })

    suspend fun verifyEmail(
        email: String?
    ): VerifyRequestBean = getRetrofitService().verifyEmail(JsonObject().apply {
        addProperty("email", email)
    })

    /**
     * The error part of the response is typed as a map, so per-field details can come back
     * alongside the Int result.
     */
    suspend fun verifyInfo(
        args: Map<String, Any>
    ): BaseElberexBean<Int, Map<String, Any>> =
        getRetrofitService().verifyInfo(args.toJsonObject())

    suspend fun resendPhoneCode(): BaseElberexBean<Int, Any> =
        getRetrofitService().resendPhoneCode()

    suspend fun resendEmailCode(): BaseElberexBean<Int, Any> =
        getRetrofitService().resendEmailCode()

    suspend fun setVerificationPassword(
        password: String?,
    ): BaseElberexBean<Int, Any> =
        getRetrofitService().setVerificationPassword(json {
            "password" to password
        })

    suspend fun registration(
        login: String?,
        companyId: Int,
    ): LoginRequestBean = getRetrofitService().registration(
        json {
            "company_id" to companyId
            "login" to login
        }
    )

    suspend fun sendForm(
        items: Map<Int, String>
    ): BaseElberexBean<Int, Any> = getRetrofitService().sendForm(
        JsonObject().apply {
            // Each map entry becomes one answer object, so items {3 to "yes"} give
            // {"answers":[{"id":3,"value":"yes"}]}; an empty map sends an empty answers array.
            val answers = items
                .map {
                    json {
                        "id" to it.key
                        "value" to it.value
                    }
                }.toJsonArray()
            add("answers", answers)
        }
    )

    suspend fun getFormDropDownItems(
        id: Int,
        page: Int,
        query: String?
    ): BaseMetaElberexBean<FormAvailableAnswersResponse, Any> =
        getRetrofitService().getFormDropDownItems(id, page, query)

    /**
     * Builds on the parent Gson setup and adds AuthErrorDeserializer for ErrorBean, so error
     * payloads from this service are parsed with it.
     */
    override fun createGson(): GsonBuilder {
        return super.createGson()
            .registerTypeAdapter(ErrorBean::class.java, AuthErrorDeserializer())

    }

    suspend fun getGroup(
        type: String?,
        parentId: Int?,
        page: Int,
        query: String?
    ): BaseMetaElberexBean<GroupsDto, Any> =
        getRetrofitService().getGroups(type, parentId, page, query).also { errorChecker.checkError(it) }

    suspend fun getRootGroups(page: Int): BaseMetaElberexBean<GroupsDto, Any> =
        getRetrofitService().getRootGroups(page).also { errorChecker.checkError(it) }

    /**
     * args are copied in first and "groups" is set afterwards, so a "groups" key in args is
     * replaced. For example, args {"name":"A"} and groups {"dept":7} give
     * {"name":"A","groups":{"dept":7}}.
     */
    suspend fun verifyUserInfo(
        args: Map<String, String>,
        groups: Map<String, Int>
    ): BaseElberexBean<Int, Map<String, Any>> =
        mapOf<String, Any?>()
            .toMutableMap()
            .also { it.putAll(args) }
            .also { it["groups"] = groups }
            .toJsonObject()
            .let { getRetrofitService().verifyUserInfo(it) }

    suspend fun getRoute(groupId: Int): BaseElberexBean<GroupRoute, Any> =
        json {
            "group_id" to groupId
        }.let { getRetrofitService().getRoute(it) }

    /**
     * The root id and name filter travel in the JSON body, while page is passed as a separate
     * argument to the interface method.
     */
    suspend fun getGroupsByParentGroup(
        groupId: Int,
        name: String?,
        page: Int
    ): BaseMetaElberexBean<GroupsDto, Any> =
        getRetrofitService().getGroupsByParentGroup(json {
            "root_id" to groupId
            "name" to name
        }, page)

    /**
     * A page is passed, but the response is typed as BaseElberexBean rather than the
     * BaseMetaElberexBean used by the other group listings.
     */
    suspend fun getChildGroups(
        rootId: Int, groupId: Int, page: Int
    ): BaseElberexBean<GroupsDto, Any> =
        getRetrofitService().getChildGroups(json {
            "root_id" to rootId
            "group_id" to groupId
        }, page)

    /**
     * The phone and company sent here must be sent again with the received code in
     * sendLoginSmsCode, which returns the login result.
     */
    suspend fun requestLoginSmsCode(
        phone: String?,
        companyId: Int
    ): BaseElberexBean<VerifyCodeBean, Any> =
        getRetrofitService().requestLoginSmsCode(
            json {
                "phone" to phone
                "company_id" to companyId
            }
        )

    suspend fun sendLoginSmsCode(
        phone: String?,
        code: String?,
        companyId: Int
    ): LoginRequestBean =
        getRetrofitService().sendLoginSmsCode(
            json {
                "phone" to phone
                "code" to code
                "company_id" to companyId
            }
        )

    /**
     * Returns the same interface type as the class's generic parameter, so getRetrofitService
     * gives back an AuthRetrofitInterface.
     */
    override fun getServiceClass(): Class<AuthRetrofitInterface> {
        return AuthRetrofitInterface::class.java
    }
}
