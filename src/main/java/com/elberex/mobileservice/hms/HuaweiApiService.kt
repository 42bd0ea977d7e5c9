/*
 * Sends the Huawei push token to the backend through the Retrofit PushApiService, built from the
 * base URL, OkHttp client and event bus taken from the application assembly.
 */
package com.elberex.mobileservice.hms

import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.utils.json
import com.elberex.mobileservice.api.PushApiService
import okhttp3.OkHttpClient

class HuaweiApiService : RetrofitInteractorService<PushApiService>(
    BaseApp.getApplication().assembly.getNamedInstance(
        String::class.java,
        BaseUrl::class.java
    ),
    BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
    BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
) {
    /**
     * Posts one JSON body holding the token, the app id, fixed service and OS names, and the
     * Android release.
     */
    suspend fun sendToken(appId: String, token: String) {
        // A release string with no dot gets ".0" appended, so "10" is sent as "10.0" while "8.1"
        // goes unchanged.
        retrofitService.sendToken(
            (json {
                "token" to token
                "app_id" to appId
                "service" to "huawei"
                "os" to "android"
                "version" to if (Build.VERSION.RELEASE.contains(".")) Build.VERSION.RELEASE else "${Build.VERSION.RELEASE}.0"
            })
        )
    }

    override fun getServiceClass(): Class<PushApiService> = PushApiService::class.java
}
