/*
 * Posts a Firebase push token to the backend through a Retrofit PushApiService. Its base URL,
 * OkHttp client and event bus are read from the app's dependency assembly when the object is
 * constructed.
 */
package com.elberex.mobileservice.gms

import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.mobileservice.api.PushApiService
import okhttp3.OkHttpClient

class GmsApiService : RetrofitInteractorService<PushApiService>(
    BaseApp.getApplication().assembly.getNamedInstance(String::class.java, BaseUrl::class.java),
    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
    BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
) {

    override fun getServiceClass(): Class<PushApiService> = PushApiService::class.java

    /**
     * Sends the project id as app_id and the token, with the fixed values service firebase and os
     * android; the response is ignored.
     */
    suspend fun sendToken(projectId: String, token: String) {
        // A version with no dot gets ".0" appended, so release 11 is sent as 11.0, while 8.1.0 is
        // sent unchanged.
        retrofitService.sendToken(json {
            "app_id" to projectId
            "token" to token
            "service" to "firebase"
            "os" to "android"
            "version" to Build.VERSION.RELEASE.run { if (!contains(".")) "$this.0" else this }
        })
    }
}
