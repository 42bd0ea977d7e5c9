/*
 * Fetches the raw content of a URL through the web Retrofit service for the sign-in screen.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.authorization.services.WebRetrofitService
import com.elberex.core.app.BaseApp
import com.elberex.screens.types.base.interactor.Interactor

class OAuth2Interactor : Interactor() {

    /**
     * The service is looked up once, when the interactor is created.
     */
    private val api = BaseApp.application.assembly.getInstance(WebRetrofitService::class.java)

    /**
     * Suspends while the service call runs; its return type comes from WebRetrofitService.
     */
    suspend fun getContent(url: String) = api.getContent(url)
}
