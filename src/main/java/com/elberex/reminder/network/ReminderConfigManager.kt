/*
 * Fetches the notification configuration through Retrofit on the IO dispatcher and passes the
 * result to a caller-supplied listener.
 */
package com.elberex.reminder.network

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

class ReminderConfigManager @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    eventBus: AppEventBus
) : RetrofitInteractorService<ReminderRetrofitInterface>(baseUrl, client, eventBus),
    CoroutineScope {

    override fun getServiceClass(): Class<ReminderRetrofitInterface> {
        return ReminderRetrofitInterface::class.java
    }

    /**
     * The context holds only Dispatchers.IO with no Job, so launched requests run on IO threads
     * and have no parent that could cancel them.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO

    /**
     * Returns at once. On success the listener gets the response tagged Source.NETWORK on an IO
     * thread, and on any failure it is never called.
     */
    fun loadConfigs(listener: EmitListener<ReminderResponse>){
        launch {
            try {
                val response = retrofitService.getNotificationsConfig()
                listener.onSuccess(response, Source.NETWORK)
            } catch (exception: Throwable) {
                exception.printStackTrace()
            }
        }
    }
}
