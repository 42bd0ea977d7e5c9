/*
 * Declares the Retrofit endpoints for events, each returning the server's BaseElberexBean
 * envelope. Several endpoints exist in more than one flavour: an RxJava Single, a coroutine
 * suspend function, or a Call for callers that execute requests themselves. GET events lists by
 * scope, filters, offset and text query, while POST events with a body fetches specific ids.
 */
package com.elberex.core.services.events

import com.elberex.core.data.api.BaseElberexBean
import io.reactivex.Single
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface EventsApi {

    /**
     * Retrofit omits null query values and repeats the filters[] key once per list element, for
     * example filters[]=1&filters[]=3.
     */
    @GET("events")
    fun events(@Query("scope") scope: String?,
               @Query("filters[]") filters: List<Int>? = null,
               @Query("offset") offset: Int? = null,
               @Query("text_query") textQuery: String? = null
    ): Single<BaseElberexBean<EventsResponse, Any>>

    /**
     * Unlike the other query values, limit is not nullable, so limit=0 is sent whenever the caller
     * gives none.
     */
    @GET("events")
    suspend fun eventWithLimit(@Query("limit") limit : Int = 0,
                               @Query("scope") scope: String?,
                               @Query("filters[]") filters: List<Int>? = null,
                               @Query("offset") offset: Int? = null,
                               @Query("text_query") textQuery: String? = null)
            : BaseElberexBean<EventsResponse, Any>

    /**
     * A Call lets the caller choose between synchronous execute and asynchronous enqueue.
     */
    @GET("events")
    fun eventsCall(@Query("scope") scope: String?,
                   @Query("filters[]") filters: List<Int>? = null)
            : Call<BaseElberexBean<EventsResponse, Any>>

    @POST("events/{id}/join")
    fun join(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

    @POST("events/{id}/leave")
    fun leave(@Path("id") id: Int): Single<BaseElberexBean<EventResponse, Any>>

    /**
     * Same path as the listing, but a POST whose body names the wanted event ids.
     */
    @POST("events")
    fun getEvents(@Body body: EventsRequest): Single<BaseElberexBean<EventsResponse, Any>>

    @POST("events")
    suspend fun getEventsSuspend(@Body body: EventsRequest): BaseElberexBean<EventsResponse, Any>

    /**
     * Both clear-is-new variants send the ids whose new flag the server should reset.
     */
    @POST("events/clear-is-new")
    fun eventsDropNewCall(@Body body: EventsDropNewRequest): Call<BaseElberexBean<Any, Any>>

    @POST("events/clear-is-new")
    fun dropIsNew(@Body body: EventsDropNewRequest): Single<BaseElberexBean<Any, Any>>

    /**
     * Returns the meeting settings needed to join an event held over Zoom.
     */
    @GET("events/{id}/zoom/configuration")
    suspend fun getZoomConfig(@Path("id") id: Int): BaseElberexBean<ZoomConfigResponse, Any>
}
