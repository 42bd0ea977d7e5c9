/*
 * Declares the auth module's HTTP endpoints for Retrofit, with paths relative to the base URL of
 * the Retrofit instance that implements it. The modules and licence calls return RxJava Singles,
 * whose threads the caller picks; LicenseInteractor subscribes on io and observes on the main
 * thread. The remaining calls are suspend functions for coroutines. POST bodies arrive as ready
 * JsonElement values, so their field names are fixed by the caller. Answers are parsed into
 * BaseElberexBean types, or BaseMetaElberexBean for most paged lists.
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
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.BaseMetaElberexBean
import com.elberex.core.services.configuration.data.ModulesResponse
import com.google.gson.JsonElement
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Sign-in, licence, restore and verification calls of the auth module; bodies are built by
 * AuthRetrofitInteractorService.
 */
interface AuthRetrofitInterface {

    /**
     * Returns the core ModulesResponse rather than an auth-module bean.
     */
    @GET("modules")
    fun getModules(): Single<ModulesResponse>

    @GET("license")
    fun getLicense(): Single<LicenseRequestBean>

    /**
     * The success data is an Int; LicenseInteractor marks the licence accepted only when the
     * answer's isError is false.
     */
    @POST("license/accept")
    fun acceptLicense(): Single<BaseElberexBean<Int, Any>>

    /**
     * The first suspend call here: Retrofit runs it asynchronously, and the caller's coroutine
     * receives the parsed bean.
     */
    @GET("verification/form")
    suspend fun form(): FormRequestBean

    /**
     * id fills the path, and a null redirect_uri is left out of the query; id 7 with a null uri
     * requests auth/oauth/7/uri.
     */
    @GET("auth/oauth/{id}/uri")
    suspend fun getOAuthUri(
        @Path("id") id: Int,
        @Query("redirect_uri") uri: String?
    ): BaseElberexBean<AuthUriDto, Any>

    /** Body {company_id, login, pass}. */
    @POST("auth/login")
    suspend fun loginPassword(@Body body: JsonElement): LoginRequestBean

    /**
     * Its body fields are not declared here; the answer is the same LoginRequestBean type as
     * password and SMS sign-in.
     */
    @POST("auth/oauth2")
    suspend fun oAuth2(@Body body: JsonElement): LoginRequestBean

    /** Body {company_id, login}. */
    @POST("auth/registration")
    suspend fun registration(@Body body: JsonElement): LoginRequestBean

    /** Body {phone, company_id}; the server sends the code by SMS. */
    @POST("auth/sms/request")
    suspend fun requestLoginSmsCode(@Body body: JsonElement): BaseElberexBean<VerifyCodeBean, Any>

    /** Body {phone, code, company_id}. */
    @POST("auth/sms/login")
    suspend fun sendLoginSmsCode(@Body body: JsonElement): LoginRequestBean

    /**
     * The answer carries a VerifyBean, the same data type as the phone and e-mail verification
     * calls.
     */
    @POST("auth/recovery/code")
    suspend fun getRecoveryCode(@Body body: JsonElement): BaseElberexBean<VerifyBean, Any>

    /**
     * The data type is Any, so only success or error can be read from the answer.
     */
    @POST("auth/recovery/validate")
    suspend fun validateRecoveryCode(@Body body: JsonElement): BaseElberexBean<Any, Any>

    @POST("auth/recovery/password")
    suspend fun saveRecoveryPassword(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /**
     * Answers come as VerifyRequestBean, like the e-mail variant below.
     */
    @POST("verification/phone")
    suspend fun verifyPhone(@Body body: JsonElement): VerifyRequestBean

    @POST("verification/email")
    suspend fun verifyEmail(@Body body: JsonElement): VerifyRequestBean

    @POST("verification/phone/code")
    suspend fun sendPhoneCode(@Body body: JsonElement): BaseElberexBean<Int, Any>

    @POST("verification/email/code")
    suspend fun sendEmailCode(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /**
     * Sent without a body; resendEmailCode below works the same way.
     */
    @POST("verification/phone/resend")
    suspend fun resendPhoneCode(): BaseElberexBean<Int, Any>

    @POST("verification/email/resend")
    suspend fun resendEmailCode(): BaseElberexBean<Int, Any>

    /**
     * The error part is typed as a Map keyed by String instead of Any, like verifyUserInfo below.
     */
    @POST("verification/info")
    suspend fun verifyInfo(@Body body: JsonElement): BaseElberexBean<Int, Map<String, Any>>

    @POST("verification/user-info")
    suspend fun verifyUserInfo(@Body body: JsonElement): BaseElberexBean<Int, Map<String, Any>>

    @POST("verification/password")
    suspend fun setVerificationPassword(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /** Body {answers: [{id, value}]}. */
    @POST("verification/form")
    suspend fun sendForm(@Body body: JsonElement): BaseElberexBean<Int, Any>

    /**
     * Paged by page; a null search is dropped from the query, so page alone is sent.
     */
    @GET("verification/form/{id}/answers")
    suspend fun getFormDropDownItems(
        @Path("id") id: Int,
        @Query("page") page: Int,
        @Query("search") query: String?
    ): BaseMetaElberexBean<FormAvailableAnswersResponse, Any>

    /**
     * Each null query value, whether type, parent_id or search, is dropped from the URL; page is
     * sent every time.
     */
    @GET("groups")
    suspend fun getGroups(
        @Query("type") type: String?,
        @Query("parent_id") parentId: Int?,
        @Query("page") page: Int,
        @Query("search") query: String?
    ): BaseMetaElberexBean<GroupsDto, Any>

    /**
     * Only the page number is sent; there is no search or filter for root groups.
     */
    @GET("groups/root")
    suspend fun getRootGroups(@Query("page") page: Int): BaseMetaElberexBean<GroupsDto, Any>

    /** Body {group_id}. */
    @POST("groups/route")
    suspend fun getRoute(@Body body: JsonElement): BaseElberexBean<GroupRoute, Any>

    /** Body {root_id, name}. */
    @POST("groups/by-parent")
    suspend fun getGroupsByParentGroup(
        @Body body: JsonElement,
        @Query("page") page: Int
    ): BaseMetaElberexBean<GroupsDto, Any>

    /** Body {root_id, group_id}. */
    @POST("groups/children")
    suspend fun getChildGroups(
        @Body body: JsonElement,
        @Query("page") page: Int
    ): BaseElberexBean<GroupsDto, Any>
}
