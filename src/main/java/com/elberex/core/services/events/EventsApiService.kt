/*
 * Exposes the events endpoints as an injectable singleton built on RetrofitInteractorService,
 * which receives the base URL, HTTP client and event bus. getServiceClass names EventsApi as the
 * interface behind retrofitService, and each public method forwards to it. The wrappers add two
 * things: a null scope becomes "all", and id collections are packed into IntArray request bodies.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Call
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class EventsApiService @Inject constructor(
        @BaseUrl baseUrl: String,
        client: OkHttpClient,
        appEventBus: AppEventBus
) : RetrofitInteractorService<EventsApi>(baseUrl, client, appEventBus) {

    /**
     * Names the interface matching the type argument given to RetrofitInteractorService.
     */
    override fun getServiceClass(): Class<EventsApi> {
        return EventsApi::class.java
    }

    fun events(scope: String? = null,
               filters: List<Int>? = null,
               offset: Int? = null,
               textQuery: String? = null
    ): Single<BaseElberexBean<EventsResponse, Any>> {
        // Without the "all" fallback a null scope would be dropped from the query; events() with
        // no arguments therefore sends scope=all.
        return retrofitService.events(scope ?: "all", filters, offset, textQuery)
    }

    suspend fun eventWithLimit(limit: Int = 0,
                               scope: String? = null,
                               filters: List<Int>? = null,
                               offset: Int? = null,
                               textQuery: String? = null): BaseElberexBean<EventsResponse, Any> {
        // The limit default of 0 passes through unchanged, so it is always sent.
        return retrofitService.eventWithLimit(limit,scope ?: "all", filters, offset, textQuery)
    }

    fun eventsCall(scope: String? = null,
                   filters: List<Int>? = null):  Call<BaseElberexBean<EventsResponse, Any>> {
        // Only scope and filters are offered here; there is no offset or text query.
        return retrofitService.eventsCall(scope ?: "all", filters)
    }

    fun join(id: Int): Single<BaseElberexBean<EventResponse, Any>> {
        return retrofitService.join(id)
    }

    fun leave(id: Int): Single<BaseElberexBean<EventResponse, Any>> {
        return retrofitService.leave(id)
    }

    fun getEvents(vararg ids: Int): Single<BaseElberexBean<EventsResponse, Any>> {
        // getEvents(3, 7) posts a body whose events array is [3, 7]; calling it with no ids sends
        // an empty array.
        return retrofitService.getEvents(EventsRequest(ids))
    }

    suspend fun getEventsSuspend(ids: IntArray): BaseElberexBean<EventsResponse, Any> {
        return retrofitService.getEventsSuspend(EventsRequest(ids))
    }

    /**
     * Despite the different name, this posts to the same clear-is-new endpoint as dropIsNew, but
     * returns a Call.
     */
    fun eventIsNewCall(ids: List<Int>): Call<BaseElberexBean<Any, Any>> {
        return retrofitService.eventsDropNewCall(EventsDropNewRequest(ids.toIntArray()))
    }

    /**
     * Converts the list to an IntArray because the request body field is an IntArray.
     */
    fun dropIsNew(ids: List<Int>): Single<BaseElberexBean<Any, Any>> {
        return retrofitService.dropIsNew(EventsDropNewRequest(ids.toIntArray()))
    }

    suspend fun getZoomConfig(id: Int): BaseElberexBean<ZoomConfigResponse, Any> {
        return retrofitService.getZoomConfig(id)
    }
}
